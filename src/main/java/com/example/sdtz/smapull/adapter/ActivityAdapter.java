/*
 * Binds a list of News activity entries to list rows, showing title, start time, read count,
 * place, thumbnail and remaining places, and reuses row views through a tag-stored holder.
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
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list show on the next refresh.
     */
    private List<News>newsList;
    public ActivityAdapter(List<News>newses,Context context){
        this.newsList=newses;
        this.context=context;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position rather than the News entry; getView reads newsList
        // directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the row views only for a new row; a recycled row gets its holder
        // back from the tag, which saves repeated findViewById calls.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.huodong_list_layout,null);
            holder.thumbImage=(ImageView)convertView.findViewById(R.id.thumb_image);
            holder.title=(TextView)convertView.findViewById(R.id.title);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            holder.read=(TextView)convertView.findViewById(R.id.read);
            holder.address=(TextView)convertView.findViewById(R.id.address);
            holder.remainingText=(TextView)convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        News news=newsList.get(position);
        holder.title.setText(news.getTitle());
        // The prefix reads "Start time:" and the one below reads "Location:".
        holder.time.setText("开始时间:"+news.getStart_time());
        holder.read.setText(news.getRead());
        holder.address.setText("地点："+news.getAd());
        // The class image field may hold several URLs separated by commas, and only the first one
        // becomes the thumbnail; for "a.jpg,b.jpg" Glide loads "a.jpg".
        Glide.with(context).load(news.getClassImg().split(",")[0])
                .error(R.drawable.pic)//加载过程中显示的图片
                .into(holder.thumbImage);
        // A count of 3 shows "3 places left"; a count of zero or below shows that the activity has
        // ended.
        if (news.getNum()>0){
            holder.remainingText.setText("还剩"+news.getNum()+"个名额");
        }else {
            holder.remainingText.setText("活动已结束");
        }
        return convertView;
    }
    private class ViewHolder{
        ImageView thumbImage;
        TextView title;
        TextView time;
        TextView read;
        TextView address;
        TextView remainingText;
    }
}
