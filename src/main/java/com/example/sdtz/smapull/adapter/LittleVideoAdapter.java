/*
 * Binds Dianshi entries to short-video list rows showing title, time, read count, channel name and
 * a class-image thumbnail, and reuses row views through a tag-stored holder.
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
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;

import java.util.List;

public class LittleVideoAdapter extends BaseAdapter{
    private Context context;
    private List<Dianshi> dianshis;
    public LittleVideoAdapter(Context context,List<Dianshi>dianshisList){
        this.context=context;
        // The caller's list is kept by reference, so any changes to it appear on the next refresh.
        this.dianshis=dianshisList;
    }
    @Override
    public int getCount() {
        return dianshis.size();
    }

    @Override
    public Object getItem(int position) {
        return dianshis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only once for each inflated row; recycled rows take their holder
        // from the tag.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.little_video_layout,null);
            holder.thumbImage=(ImageView)convertView.findViewById(R.id.thumb_image);
            holder.title=(TextView)convertView.findViewById(R.id.title);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            holder.share=(ImageView)convertView.findViewById(R.id.share);
            holder.channelName=(TextView)convertView.findViewById(R.id.channelName);
            holder.ping=(TextView)convertView.findViewById(R.id.ping);
            holder.read=(TextView)convertView.findViewById(R.id.read);
           convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        Dianshi dianshi=dianshis.get(position);
        holder.title.setText(dianshi.getTitle());
        // The time and read values are shown as they are stored, with no formatting.
        holder.time.setText(dianshi.getTime());
        holder.read.setText(dianshi.getRead());
        holder.channelName.setText(dianshi.getChannel());
        // The thumbnail uses the entry's class image rather than its main image. When that image
        // fails to load, the generic pic drawable is shown.
        Glide.with(context).load(dianshi.getClassImage())
                .error(R.drawable.pic)//加载过程中显示的图片
                .into(holder.thumbImage);
        return convertView;
    }
    /**
     * Caches the views of a row; the share and ping views are looked up along with the others, but
     * getView does not set them.
     */
    private class ViewHolder{
        ImageView thumbImage;
        TextView title;
        TextView time;
        ImageView share;
        TextView channelName;
        TextView ping;
        TextView read;

    }
}
