/*
 * Binds a list of Hours posts to ListView rows using two view types: posts whose type is "0" get
 * an inflated zuixin_list_view row filled through a CommentViewHolder, and other posts get a bare
 * View. getItemViewType picks the type, and getView uses it to decide how to build or recycle a
 * row and whether to fill it. Within a filled row, the contentPics string decides how many of the
 * three picture slots show. A video flag of "1" then overrides that layout.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private Context context;
    private List<Hours> hours;

    public CommentListAdapter(List<Hours> hours, Context context) {
        this.hours = hours;
        this.context = context;
    }

    @Override
    public int getCount() {
        return hours.size();
    }

    @Override
    public Object getItem(int position) {
        return hours.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This matches the two values getItemViewType returns, so ListView keeps separate recycle
        // pools and hands back a convertView built for the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact "0" gives the full row; any other string, including an empty one, gives
        // type 1.
        if (hours.get(position).getType().equals("0")) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CommentViewHolder holder = null;
        // Fresh rows are built per type. The holder is stored as the view's tag so recycled type-0
        // rows skip the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case 0:
                    holder = new CommentViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.zuixin_list_view, null);

                    holder.pingCount = (TextView) convertView.findViewById(R.id.ping);
                    holder.readCount = (TextView) convertView.findViewById(R.id.read);
                    holder.userName = (TextView) convertView.findViewById(R.id.userName);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.userPic = (ImageView) convertView.findViewById(R.id.userPic);
                    holder.pic1 = (ImageView) convertView.findViewById(R.id.pics1);
                    holder.pic2 = (ImageView) convertView.findViewById(R.id.pics2);
                    holder.pic3 = (ImageView) convertView.findViewById(R.id.pics3);
                    holder.videoLogo = (ImageView) convertView.findViewById(R.id.videoLogo);
                    holder.audioOn = (ImageView) convertView.findViewById(R.id.audio_on);
                    convertView.setTag(holder);
                    break;
                // Type 1 falls through to default and gets a bare View with nothing to bind.
                case 1:

                default:
                    convertView = new View(context);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    // Holder stays null for type 1, which the type == 0 guard below relies on.
                    holder = (CommentViewHolder) convertView.getTag();
                    break;
                case 1:

                default:
                    break;
            }
        }
        if (type == 0) {
            Hours hour = hours.get(position);
            holder.userName.setText(hour.getUserName());
            holder.time.setText(hour.getCreate_time());
            holder.content.setText(hour.getContent());
            // The counts get 评 or 阅 appended, so a common value of 5 shows as "5评".
            holder.pingCount.setText(hour.getCommon() + "评");
            holder.readCount.setText(hour.getClick() + "阅");
            Glide.with(context).load(hour.getUserPic()).error(R.drawable.wo).into(holder.userPic);
            // Brackets are stripped and the rest is split on commas. For "[a.jpg, b.jpg]" this
            // gives "a.jpg" and " b.jpg", which is why the later entries are trimmed before
            // loading.
            String[] pics = hour.getContentPics().trim().replace("[", "").replace("]", "").split(",");
            // The raw "[]" check must come first, because the split above turns it into one empty
            // entry that would otherwise take the single-picture branch.
            if (hour.getContentPics().equals("[]")) {
                holder.audioOn.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.GONE);
                holder.pic2.setVisibility(View.GONE);
                holder.pic3.setVisibility(View.GONE);
            } else if (pics != null && pics.length == 1 && !pics.toString().equals("")) {
                holder.audioOn.setVisibility(View.GONE);
                holder.videoLogo.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.GONE);
                holder.pic3.setVisibility(View.GONE);
                Glide.with(context).load(pics[0]).error(R.drawable.pic).into(holder.pic1);
            } else if (pics != null && pics.length == 2) {
                holder.audioOn.setVisibility(View.GONE);
                holder.videoLogo.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.GONE);
                Glide.with(context).load(pics[0]).error(R.drawable.pic).into(holder.pic1);
                Glide.with(context).load(pics[1].trim()).error(R.drawable.pic).into(holder.pic2);
            } else {
                holder.audioOn.setVisibility(View.GONE);
                holder.videoLogo.setVisibility(View.GONE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.VISIBLE);
                holder.pic3.setVisibility(View.VISIBLE);
                Glide.with(context).load(pics[0]).error(R.drawable.pic).into(holder.pic1);
                Glide.with(context).load(pics[1].trim()).error(R.drawable.pic).into(holder.pic2);
                Glide.with(context).load(pics[2].trim()).error(R.drawable.pic).into(holder.pic3);
            }
            // This runs after the picture branches, so a video post ends with only pic1 (loading
            // getVideoUrl) and the audio_on marker visible, whatever contentPics held.
            if (hour.getVideoLogo() != null && hour.getVideoLogo().equals("1")) {
                holder.audioOn.setVisibility(View.VISIBLE);
                holder.pic1.setVisibility(View.VISIBLE);
                holder.pic2.setVisibility(View.GONE);
                holder.pic3.setVisibility(View.GONE);
                Glide.with(context).load(hour.getVideoUrl()).into(holder.pic1);
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one type-0 row, looked up once when the row is inflated.
     */
    private class CommentViewHolder {
        TextView pingCount;
        TextView readCount;

        TextView userName;
        TextView time;
        TextView content;
        ImageView userPic;
        ImageView pic1;
        ImageView pic2;
        ImageView pic3;
        ImageView extraImage;
        ImageView videoLogo;
        ImageView audioOn;
    }

    private class ThumbHolder {
        ImageView image;
    }
}
