/*
 * Adapts a Dianshi child list to grid cells that each show a title and an icon loaded from a
 * drawable resource id. A tap on a cell's icon passes that cell's Dianshi to the
 * DianshiClickListener set on the adapter. Cell views are recycled through a ViewHolder kept in
 * the view tag.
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

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {
    private Context context;
    private List<Dianshi> items;
    private DianshiClickListener listener;


    public ServiceGridAdapter(Context context, List<Dianshi> items) {
        this.context = context;
        this.items = items;
    }

    public DianshiClickListener getListener() {
        return listener;
    }

    public void setListener(DianshiClickListener listener) {
        this.listener = listener;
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
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder vh = null;
        if(view==null){
            vh = new ViewHolder();
            view=  LayoutInflater.from(context).inflate(R.layout.item_gridfuwu, null);
            vh.title = (TextView) view.findViewById(R.id.tv_name);
            vh.icon= (ImageView) view.findViewById(R.id.im_ic);
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }

        final Dianshi bean  = items.get(i);
        vh.title.setText(bean.getTitle());
        // The head image is passed as an Integer, so Glide treats it as a resource id, such as the
        // drawable ids stored with setHeadImage.
        Glide.with(context).load(Integer.valueOf(bean.getHeadImage())).into(vh.icon);
        // A new click handler is set on each bind, so a recycled icon reports its current item.
        // The listener field is read at tap time, so a listener set after binding still applies.
        // Only the icon is clickable, not the title.
        vh.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelect(bean);
            }
        });
        return view;
    }

    private class ViewHolder{
        TextView title;
        ImageView icon;
    }
}
