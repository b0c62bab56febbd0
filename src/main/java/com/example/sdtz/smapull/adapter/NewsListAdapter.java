/*
 * Shows each News entry as a one-image row from zhuanti_list_layout. Its class image is loaded
 * with Glide, and rows are recycled through a holder stored as the view tag.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private Context context;
    private List<News> news;

    public NewsListAdapter(List<News> news, Context context) {
        this.news = news;
        this.context = context;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;
        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zhuanti_list_layout, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        News news1 = news.get(position);
        // Glide replaces whatever the recycled ImageView showed before. If loading fails,
        // icon_launchimage_cz is shown instead.
        Glide.with(context).load(news1.getClassImg()).error(R.drawable.icon_launchimage_cz).into(holder.image);
        return convertView;
    }

    private class NewsViewHolder {
        ImageView image;
    }
}
