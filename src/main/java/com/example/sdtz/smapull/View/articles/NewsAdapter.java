/*
 * Binds a list of News entries to list rows. Each row shows the entry's title and loads its
 * getClassImg() image with Glide, showing R.drawable.pic if that load fails. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag, so inflation and the findViewById
 * lookups run only when a new row is created.
 */
package com.example.sdtz.smapull.View.articles;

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

public class NewsAdapter extends BaseAdapter {

    private Context context;
    private List<News> news;
    public NewsAdapter(List<News> news, Context context){
        this.news = news;
        this.context = context;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int i) {
        return news.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder attached with setTag; a recycled row gets its holder back from the tag and skips
        // the lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.little_video,null);
            holder.titleView = (TextView)convertView.findViewById(R.id.title);
            holder.coverView = (ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        News new1 = news.get(position);
        holder.titleView.setText(new1.getTitle());
        // Title and image are set on every bind, including recycled rows, so a reused row never
        // keeps the previous entry's content.
        Glide.with(context).load(new1.getClassImg()).error(R.drawable.pic).into(holder.coverView);
        return convertView;
    }

    private class ViewHolder{
        TextView titleView;
        ImageView coverView;
    }
}
