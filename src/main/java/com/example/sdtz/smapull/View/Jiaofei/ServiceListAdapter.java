/*
 * Lists service categories, one row per FuwuList, each with the category name over a
 * NoScrollGridView of that category's FuwuEntry items. Each getView call builds a new FuwuAdapter
 * for the row's entries and hands it whatever clickListener holds at that moment. Rows drawn
 * before setClickListener is called keep the earlier value until they are drawn again. Rows are
 * inflated once and reused through a ServiceViewHolder stored in the view's tag.
 */
package com.example.sdtz.smapull.View.Jiaofei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Fuwu.FuwuUrlListener;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.NoScrollGridView;
import com.example.sdtz.smapull.View.fuwu.FuwuAdapter;
import com.example.sdtz.smapull.View.fuwu.FuwuEntry;
import com.example.sdtz.smapull.View.fuwu.FuwuList;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter {
    private List<FuwuList> categories;
    private List<FuwuEntry> services;
    private FuwuAdapter gridAdapter;
    private Context context;
    private FuwuUrlListener clickListener;

    /**
     * The list is stored by reference, so getCount and getItem read whatever it holds at call
     * time.
     */
    public ServiceListAdapter(List<FuwuList> services,Context context) {
        this.categories = services;
        this.context=context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder=null;
        View view=convertView;
        if (convertView==null){
            holder=new ServiceViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.jiaofei_fuwulist,null);
            holder.titleView=(TextView)view.findViewById(R.id.tv_name);
            holder.gridView=(NoScrollGridView)view.findViewById(R.id.grid_fuwu);
            view.setTag(holder);
        }else{
            holder=(ServiceViewHolder)view.getTag();
        }
       FuwuList list=categories.get(position);
        holder.titleView.setText(list.getName());
        // services and gridAdapter are overwritten for every row drawn, so afterwards they belong
        // to the last row drawn, not to any fixed category.
        services=categories.get(position).getEntries();
        gridAdapter=new FuwuAdapter(context,services);
        holder.gridView.setAdapter(gridAdapter);
        gridAdapter.setCallback(clickListener);
        return view;
    }

    private class ServiceViewHolder{
        TextView titleView;
        NoScrollGridView gridView;
    }

    public FuwuUrlListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(FuwuUrlListener clickListener) {
        this.clickListener = clickListener;
    }
}
