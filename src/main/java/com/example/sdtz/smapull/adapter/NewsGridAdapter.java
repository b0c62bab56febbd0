/*
 * Shows News titles in grid cells, each with a rank number counted from 1 by position, and reuses
 * cell views through a tag-stored holder.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;

import java.util.List;

public class NewsGridAdapter extends BaseAdapter {
    private Context context;
    private List<News> newsList;
    public NewsGridAdapter(List<News> newses,Context context){
        this.newsList=newses;
        this.context=context;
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
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once for each inflated cell and restored from the tag when the cell
        // is recycled.
        if (null==convertView){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.grid_view,null);
            holder.title=(TextView)convertView.findViewById(R.id.coll_title);
            holder.countText=(TextView)convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        News news=newsList.get(position);
        // The rank comes from the position and not from the news data: position 0 shows "1" and
        // position 9 shows "10".
        holder.countText.setText(String.valueOf(position+1));
        holder.title.setText(news.getTitle());

        return convertView;
    }
    private class ViewHolder{
      TextView title;
      TextView countText;
    }
}
