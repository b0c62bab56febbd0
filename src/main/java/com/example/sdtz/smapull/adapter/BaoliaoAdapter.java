/*
 * Binds a list of News items to list rows that show title, time, content and a picture loaded by
 * Glide. getView reuses a row the list view hands back, taking its cached child views from the
 * row's tag instead of looking them up again. The adapter keeps the caller's list reference, so
 * changes to that list appear once the list view is told the data changed.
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

public class BaoliaoAdapter extends BaseAdapter {


    private List<News> newsList;
    private Context context;

    public BaoliaoAdapter(List<News> newsList,Context context){
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaoliaoViewHolder holder;
        // Only a brand-new row is inflated and searched for its views. The holder is stored as the
        // tag so a recycled row skips the findViewById calls.
        if (convertView == null){
            holder = new BaoliaoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_baoliao_content_list,null);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }else {
            holder = (BaoliaoViewHolder)convertView.getTag();
        }

        // Every field is rebound on each call, so a recycled row keeps nothing from the item it
        // showed before.
        News news = newsList.get(position);
        holder.name.setText(news.getTitle());
        holder.time.setText(news.getTime());
        holder.content.setText(news.getContent());
        // When the image cannot be loaded, the user_image drawable is shown instead, so a recycled
        // row never keeps another item's picture.
        Glide.with(context).load(news.getClassImg()).error(R.drawable.user_image).into(holder.image);
        return convertView;
    }

    private class BaoliaoViewHolder{
        TextView name;
        TextView time;
        TextView content;
        ImageView image;
    }
}
