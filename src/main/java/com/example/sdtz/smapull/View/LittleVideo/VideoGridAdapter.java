/*
 * Adapts a list of Dianshi to grid cells inflated from R.layout.wlcw_grid. Each cell shows the
 * title and the getClassImage() picture loaded by Glide, with R.drawable.pic on error. Cells are
 * reused through a holder stored in the view tag. The list is read by reference at call time, so
 * items added to it appear after notifyDataSetChanged without a new adapter.
 */
package com.example.sdtz.smapull.View.LittleVideo;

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

public class VideoGridAdapter extends BaseAdapter {
    private List<Dianshi> videos;
    private Context context;
    public VideoGridAdapter(List<Dianshi> videos, Context context) {
        this.videos=videos;
        this.context=context;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every row, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VideoViewHolder holder=null;
        if (view==null){
            holder=new VideoViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.wlcw_grid,null);
            holder.titleView=(TextView)view.findViewById(R.id.title);
            holder.imageView=(ImageView)view.findViewById(R.id.image);
            view.setTag(holder);
        }else {
            holder=(VideoViewHolder)view.getTag();
        }
        Dianshi dianshi=videos.get(i);
        holder.titleView.setText(dianshi.getTitle());
        // A reused cell starts a new Glide load into the same ImageView, which replaces the
        // request made for the cell's previous row.
        Glide.with(context).load(dianshi.getClassImage()).error(R.drawable.pic).into(holder.imageView);
        return view;
    }
    private class VideoViewHolder{
        TextView titleView;
        ImageView imageView;
    }
}
