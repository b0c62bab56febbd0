/*
 * Binds one group's service entries to grid cells. Each cell shows an entry's title and an image
 * that Glide fetches from the entry's url. A recycled cell keeps its child views in a ViewHolder
 * tag, so findViewById runs only when a cell is first inflated. A click passes the entry's
 * outlink, and then the entry itself, to the listener set through setCallback.
 */
package com.example.sdtz.smapull.View.fuwu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Fuwu.FuwuUrlListener;
import com.example.sdtz.smapull.R;

import java.util.List;

public class FuwuAdapter extends BaseAdapter {
    private Context context;
    private List<FuwuEntry> entries;
    private FuwuUrlListener callback;

    public FuwuAdapter(Context context, List<FuwuEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view1;
        ViewHolder viewHolder;
        // A null view means no recycled cell is available, so a new one is inflated and its holder
        // is stored as the tag. Otherwise the holder saved by the earlier inflation is read back.
        if(view == null){
            viewHolder = new ViewHolder();
            view1 = LayoutInflater.from(context).inflate(R.layout.fuwu_layout,null);
            viewHolder.title = (TextView)view1.findViewById(R.id.tv_name);
            viewHolder.image = (ImageView)view1.findViewById(R.id.im_ic);
            view1.setTag(viewHolder);
        }
        else{
            view1 = view;
            viewHolder = (ViewHolder) view1.getTag();
        }
        final FuwuEntry entry = entries.get(i);
        viewHolder.title.setText(entry.getTitle());
        String imageUrl = entry.getImage();
        Glide.with(context).load(imageUrl).into(viewHolder.image);
        // The listener is replaced on every bind, so a recycled cell opens the entry it shows now
        // and not the one it showed before.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onUrlClick(entry.getOutlink());
                callback.onSelectItem(entry);
            }
        });
        return view1;
    }

    public FuwuUrlListener getCallback() {
        return callback;
    }

    /**
     * The listener is read only at click time, so it must be set before any cell is tapped.
     */
    public void setCallback(FuwuUrlListener callback) {
        this.callback = callback;
    }

    /**
     * listview优化
     */
    private class ViewHolder{
        TextView title;
        ImageView image;
    }
}
