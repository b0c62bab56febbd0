/*
 * Binds Dianshi channel items to rows that combine text labels, two images and a lazily prepared
 * video player for the item's URL. The player's built-in title and back button are hidden, and its
 * fullscreen button opens a fullscreen window. Each bind rebinds everything on the row, listener
 * included, because rows are recycled.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class DianshiVideoAdapter extends BaseAdapter {

    private Context context;
    private List<Dianshi> dianshiList;

    public DianshiVideoAdapter(Context context,List<Dianshi> dianshiList){
        this.context = context;
        this.dianshiList = dianshiList;
    }

    @Override
    public int getCount() {
        return dianshiList.size();
    }

    @Override
    public Object getItem(int position) {
        return dianshiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DianshiViewHolder holder;
        // Only a new row inflates the layout and looks up its nine views. A recycled row takes
        // them from the holder in its tag.
        if (convertView == null){
            holder = new DianshiViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dianshi_list_video,null);
            holder.zhibo = (LinearLayout)convertView.findViewById(R.id.zhibo);
            holder.player = (StandardGSYVideoPlayer)convertView.findViewById(R.id.detail_player);
            holder.id = (TextView)convertView.findViewById(R.id.id);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.curProgram = (TextView)convertView.findViewById(R.id.cur_program);
            holder.nameButton = (Button)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else {
            holder = (DianshiViewHolder)convertView.getTag();
        }
        Dianshi dianshi = dianshiList.get(position);
        holder.title.setText(dianshi.getTitle());
        holder.time.setText(dianshi.getTime());
        // setText gets the value from getId as it stands. If that were an int, TextView would
        // treat it as a string resource id.
        holder.id.setText(dianshi.getId());
        holder.curProgram.setText(dianshi.getCur_program());
        // The current program text fills both the label and the button.
        holder.nameButton.setText(dianshi.getCur_program());
        // The same image URL is loaded into both image views. Each into call replaces that view's
        // earlier Glide request.
        Glide.with(context).load(dianshi.getImage()).into(holder.image);
        Glide.with(context).load(dianshi.getImage()).into(holder.img);

        // setUpLazy only records the URL and fixed title. Playback is prepared when the user
        // starts it. The title is never seen because its view is hidden on the next line.
        holder.player.setUpLazy(dianshi.getUrl(), true, null, null, "这是title");
        holder.player.getTitleTextView().setVisibility(View.GONE);
        holder.player.getBackButton().setVisibility(View.GONE);

        // The final copy gives the anonymous fullscreen listener access to this row's player.
        final DianshiViewHolder captured = holder;

        holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captured.player.startWindowFullscreen(context, false, true);
            }
        });

        // The player is tagged with its row position, which the player uses to track which row it
        // belongs to.
        holder.player.setPlayPosition(position);
        holder.player.setAutoFullWithSize(true);
        holder.player.setReleaseWhenLossAudio(true);
        holder.player.setShowFullAnimation(true);
        // Unlike the rows of DianboContentAdapter, this player accepts touch gestures in the small
        // view.
        holder.player.setIsTouchWiget(true);

        return convertView;
    }

    private class DianshiViewHolder{
        LinearLayout zhibo;
        TextView title;
        TextView time;
        ImageView img;
        TextView curProgram;
        Button nameButton;
        ImageView image;
        StandardGSYVideoPlayer player;
        TextView id;
    }
}
