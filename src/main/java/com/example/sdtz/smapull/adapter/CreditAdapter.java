/*
 * Binds a list of Crdeit records to list rows that show title, time, remark and a credit value.
 * Rows are reused through a view holder kept in each row's tag.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Crdeit;
import com.example.sdtz.smapull.R;

import java.util.List;

public class CreditAdapter extends BaseAdapter {

    private Context context;
    private List<Crdeit> creditList;

    public CreditAdapter(List<Crdeit> creditList,Context context){
        this.creditList = creditList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return creditList.size();
    }

    @Override
    public Object getItem(int position) {
        return creditList.get(position);
    }

    /**
     * Every position reports id 0, so row ids cannot tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreditViewHolder holder;
        // A new row is inflated and its four text views are cached in the holder. A recycled row
        // reads them back from its tag instead.
        if (convertView == null){
            holder = new CreditViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.crdeit_view,null);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            // The remark text goes to the view whose layout id is remake.
            holder.remark = (TextView)convertView.findViewById(R.id.remake);
            holder.credit1 = (TextView)convertView.findViewById(R.id.credit1);
            convertView.setTag(holder);
        }else {
            holder = (CreditViewHolder)convertView.getTag();
        }

        // All four texts are overwritten on each bind, so a reused row shows only the current
        // record. An index outside the list throws from get.
        Crdeit crdeit = creditList.get(position);
        holder.title.setText(crdeit.getTitle());
        holder.time.setText(crdeit.getTime());
        holder.remark.setText(crdeit.getRemark());
        holder.credit1.setText(crdeit.getCredit1());
        return convertView;
    }

    private class CreditViewHolder{
        TextView title;
        TextView time;
        TextView remark;
        TextView credit1;
    }
}
