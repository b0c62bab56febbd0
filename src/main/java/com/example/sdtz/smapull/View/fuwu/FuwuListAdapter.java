/*
 * Shows one row per FuwuList: the column name above a NoScrollGridView whose cells come from a
 * FuwuAdapter over that group's entries. The listener set here is passed to every grid adapter, so
 * a cell click reaches the code that configured this adapter.
 */
package com.example.sdtz.smapull.View.fuwu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Fuwu.FuwuUrlListener;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.NoScrollGridView;

import java.util.List;

public class FuwuListAdapter extends BaseAdapter {
    private Context context;
    private List<FuwuList> groups;
    /**
     * This field and entries below keep only the values from the latest getView call; each row
     * gets its own grid adapter.
     */
    private FuwuAdapter adapter;//grid适配器
    private FuwuUrlListener callback;
    private List<FuwuEntry> entries;

    public FuwuListAdapter(List<FuwuList> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view1;
        ViewHolder viewHolder;
        if (view == null){
            viewHolder = new ViewHolder();
            view1 = LayoutInflater.from(context).inflate(R.layout.item_fuwulist,null);
            viewHolder.title = (TextView)view1.findViewById(R.id.tv_name);
            viewHolder.grid = (NoScrollGridView)view1.findViewById(R.id.grid_fuwu);
            view1.setTag(viewHolder);
        }else {
            view1 = view;
            viewHolder = (ViewHolder) view1.getTag();
        }
        FuwuList fuwuList = groups.get(i);
        viewHolder.title.setText(fuwuList.getName());
        entries = groups.get(i).getEntries();
        // A new grid adapter is built on every bind, even for a recycled row. That way the grid
        // always shows the entries of position i and the current callback.
        adapter = new FuwuAdapter(context, entries);
        viewHolder.grid.setAdapter(adapter);
        // The callback is copied when the row is bound, so a later setCallback affects only rows
        // bound after it.
        adapter.setCallback(callback);
        return view1;
    }

    public FuwuUrlListener getCallback() {
        return callback;
    }

    public void setCallback(FuwuUrlListener callback) {
        this.callback = callback;
    }

    private class ViewHolder{
        TextView title;
        NoScrollGridView grid;
    }
}
