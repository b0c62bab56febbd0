/*
 * Lists saved search history entries by name, with a delete icon on each row. A tap on the icon
 * passes that entry's id to an IndexListener, and the listener decides what to remove and when to
 * refresh.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.SearchHistory;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.IndexListener;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<SearchHistory> histories;
    /**
     * Read only when a delete icon is tapped, so a listener set through setListener after binding
     * is still used.
     */
    private IndexListener listener;
    public SearchHistoryAdapter(Context context,List<SearchHistory> histories){
        this.context=context;
        this.histories=histories;
    }
    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setListener(IndexListener listener){
        this.listener=listener;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are cached; a recycled row reuses the holder from
        // its tag.
        if (null==convertView){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_searchhistory,null);
            holder.name=(TextView)convertView.findViewById(R.id.tv_historyname);
            holder.deleteIcon=(ImageView)convertView.findViewById(R.id.im_delect);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Final so that the delete listener captures the entry shown in this row.
        final SearchHistory history=histories.get(position);
        holder.name.setText(history.getName());
        // The listener is replaced on each bind, so a recycled icon reports the id of the entry it
        // now shows rather than the id of an earlier one.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChanged(history.getId());
            }
        });
        return convertView;
    }
    private class ViewHolder{
        TextView name;
        ImageView deleteIcon;
    }
}
