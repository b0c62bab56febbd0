/*
 * Binds a list of Dianshi entries to ListView rows, showing each entry's title as text and its
 * class image loaded through Glide, with R.drawable.pic shown if the load fails. Inflated rows are
 * reused, and a ViewHolder kept in each row's tag holds the looked-up child views, so a recycled
 * row skips the findViewById calls.
 */
package com.example.sdtz.smapull.View.video_zhibo;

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

public class ChannelListAdapter extends BaseAdapter {

    private List<Dianshi> items;

    private Context context;

    public ChannelListAdapter(List<Dianshi> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holds the two child views of one inflated row and is stored as that row's tag.
     */
    private class ViewHolder
    {
        TextView titleView;
        ImageView imageView;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.remen_video, null);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Dianshi item = items.get(i);
        holder.titleView.setText(item.getTitle());
        // Runs on every bind, recycled row or not, so a reused row gets a new image request for
        // this item.
        Glide.with(context).load(item.getClassImage()).error(R.drawable.pic).into(holder.imageView);
        return view;
    }
}
