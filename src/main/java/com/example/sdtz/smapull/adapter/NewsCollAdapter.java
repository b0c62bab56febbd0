/*
 * Binds News items to list rows showing a title, a time and a class image loaded by Glide. Rows
 * are reused through a view holder stored in each row's tag.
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

public class NewsCollAdapter extends BaseAdapter {

    private List<News> newsList;
    private Context context;

    public NewsCollAdapter(List<News> newsList,Context context){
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
        NewsCollViewHolder holder;
        // A new row is inflated and its three views are cached. A recycled row gets its holder
        // back from the tag instead.
        if (convertView == null){
            holder = new NewsCollViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.coll_list_layout,null);
            holder.title = (TextView)convertView.findViewById(R.id.coll_title);
            holder.time = (TextView)convertView.findViewById(R.id.coll_time);
            holder.classImg = (ImageView)convertView.findViewById(R.id.coll_classImg);
            convertView.setTag(holder);
        }else {
            holder = (NewsCollViewHolder) convertView.getTag();
        }
        // get throws for an index outside the list. getCount keeps requests within the list size.
        News news = newsList.get(position);
        holder.title.setText(news.getTitle());
        holder.time.setText(news.getTime());
        // A failed image load shows the icon_launchimage_cz drawable. A recycled row therefore
        // never keeps the previous item's picture.
        Glide.with(context).load(news.getClassImg()).error(R.drawable.icon_launchimage_cz).into(holder.classImg);
        return convertView;
    }

    private class NewsCollViewHolder{
        TextView title;
        TextView time;
        ImageView classImg;
    }
}
