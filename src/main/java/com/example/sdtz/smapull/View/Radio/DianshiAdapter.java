/*
 * Adapts a list of Dianshi items to ListView rows that show a title, a time and an image. A row
 * whose item has a child menu list also shows its key text and an embedded grid backed by a new
 * ServiceGridAdapter, which receives this adapter's click listener. Other rows show a play button
 * instead. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.example.sdtz.smapull.View.Radio;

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
import com.example.sdtz.smapull.Tool.NoScrollGridView;

import java.util.List;

public class DianshiAdapter extends BaseAdapter {
    private Context context;
    private List<Dianshi> items;
    private DianshiClickListener listener;
    /**
     * Reassigned for every row bound with a child menu, so it only ever refers to the adapter of
     * the most recently bound grid.
     */
    private  ServiceGridAdapter gridAdapter;

    public DianshiAdapter(Context context, List<Dianshi> items) {
        this.context = context;
        this.items = items;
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
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder vh = null;
        // Views are looked up once, when a row is first inflated; recycled rows reuse the holder
        // stored in their tag.
        if(view==null){
            vh = new ViewHolder();
            view=  LayoutInflater.from(context).inflate(R.layout.dianbo_list_layout, null);
            vh.title = (TextView) view.findViewById(R.id.title);
            vh.key = (TextView) view.findViewById(R.id.key);
            vh.time = (TextView) view.findViewById(R.id.time);
            vh.image = (ImageView) view.findViewById(R.id.img);
            vh.serviceGrid = (NoScrollGridView) view.findViewById(R.id.grid_fuwu);
            vh.playButton =  (ImageView) view.findViewById(R.id.playButton);
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }

        final Dianshi bean  = items.get(i);
        vh.title.setText(bean.getTitle());
        vh.time.setText(bean.getTime());
        Glide.with(context).load( bean.getImage()).into(vh.image);
        // Items with a child menu show a grid of sub-entries instead of a play button
        if(bean.getChildMenulist() != null){
            vh.playButton.setVisibility(View.GONE);
            vh.key.setVisibility(View.VISIBLE);
            vh.key.setText(bean.getKey());
            vh.serviceGrid.setVisibility(View.VISIBLE);
            // A fresh grid adapter is made on each bind, because a recycled row may have shown
            // another item's children.
            gridAdapter = new  ServiceGridAdapter(context,bean.getChildMenulist());
            gridAdapter.notifyDataSetChanged();
            vh.serviceGrid.setAdapter(gridAdapter);
            // The listener is copied at bind time, so rows bound before setListener keep the
            // earlier value until they are bound again.
            gridAdapter.setListener(listener);
        }  else{
            // A recycled row may come from the grid branch, so all three views are reset here too.
            vh.playButton.setVisibility(View.VISIBLE);
            vh.key.setVisibility(View.GONE);
            vh.serviceGrid.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder{
        TextView title;
        TextView time;
        TextView key;
        ImageView image;
        ImageView playButton;
        NoScrollGridView serviceGrid;
    }

    public DianshiClickListener getListener() {
        return listener;
    }

    public void setListener(DianshiClickListener listener) {
        this.listener = listener;
    }


}
