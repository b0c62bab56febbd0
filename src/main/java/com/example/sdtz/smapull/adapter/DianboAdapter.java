/*
 * Binds Dianshi items to list rows that show a title, a time and an image loaded by Glide. Rows
 * are reused through a view holder cached in each row's tag. The adapter also stores a
 * DianshiClickListener that callers set and read back through its accessor pair.
 */
package com.example.sdtz.smapull.adapter;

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
import com.example.sdtz.smapull.View.Radio.DianshiClickListener;
import com.example.sdtz.smapull.View.Radio.ServiceGridAdapter;

import java.util.List;

public class DianboAdapter extends BaseAdapter {

    private Context context;
    private List<Dianshi> dianshiList;

    public DianboAdapter(Context context,List<Dianshi> dianshiList){
        this.context = context;
        this.dianshiList = dianshiList;
    }

    @Override
    public int getCount() {
        return dianshiList.size();
    }

    @Override
    public Object getItem(int position) {
        return dianshiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DianboViewHolder holder;
        // Inflation and the view lookups happen only for a new row. A recycled row returns its
        // holder from the tag.
        if (convertView == null){
            holder = new DianboViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dianbo_list_layout,null);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }else {
            holder = (DianboViewHolder)convertView.getTag();
        }
        // An index outside the list throws from get. getCount gives the list size, so the list
        // view asks only for valid positions.
        Dianshi dianshi = dianshiList.get(position);
        holder.title.setText(dianshi.getTitle());
        holder.time.setText(dianshi.getTime());
        // Glide ties the request to this image view, so loading into a recycled row replaces any
        // request it still had for an earlier item.
        Glide.with(context).load(dianshi.getImage()).into(holder.img);
        return convertView;
    }

    /**
     * The holder caches the row's child views so binding a reused row needs no lookups.
     */
    private  class DianboViewHolder{
        TextView title;
        TextView time;
        ImageView img;
        NoScrollGridView gridView;
    }

    /**
     * Listener supplied by the caller through setGridListener. It stays null until that is called.
     */
    private DianshiClickListener gridListener;
    private ServiceGridAdapter itemListener;

    public DianshiClickListener getGridListener() {
        return gridListener;
    }

    /**
     * Replaces any listener set earlier. Passing null clears it.
     */
    public void setGridListener(DianshiClickListener gridListener) {
        this.gridListener = gridListener;
    }

}
