/*
 * Shows a list of photo paths as image cells, each with a delete badge. A null entry is drawn as
 * the jia drawable. Clicks and deletes are passed to the ItemActionListener as indexes into the
 * photos list, mapped back from the reversed display order. setPhotoClickListener must be called
 * before any cell is tapped, since every handler calls the listener directly.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ItemActionListener;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    /**
     * Receives item clicks and deletes. It is null until setPhotoClickListener runs.
     */
    private ItemActionListener listener;
    private Context context;
    private List<String> photos;
    public PhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null){
            holder = new PhotoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_burst_photo,null);
            holder.image = (ImageView)convertView.findViewById(R.id.im_img);
            holder.deleteImage = (ImageView)convertView.findViewById(R.id.im_delect);
            convertView.setTag(holder);
        }else {
            holder = (PhotoViewHolder)convertView.getTag();
        }
        // photos are shown in reverse order; a null entry is the "add" slot
        String image = photos.get(photos.size() - position -1);
        // The null slot hides the delete badge, and its click always reports index 0, whatever its
        // place in the list.
        if (image == null){
            Glide.with(context).load(R.drawable.jia).into(holder.image);
            holder.deleteImage.setVisibility(View.INVISIBLE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(0);
                }
            });
        }else {
            Glide.with(context).load(image).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is mapped back to the list index the same way as the bind, e.g. with
                    // 3 photos position 0 gives index 2 and position 2 gives index 0.
                    listener.onItemClick(photos.size() - position - 1);
                }
            });
            // The badge is made visible again here because a recycled row may last have shown the
            // null slot, which hid it.
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete handler reports the same list index as the click handler.
                    // Removing the entry and refreshing the list is left to the listener.
                    listener.onItemDelete(photos.size() - position - 1);
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces any earlier listener. Handlers read the field when clicked, so rows already bound
     * use the new one.
     */
    public void setPhotoClickListener(ItemActionListener listener){
        this.listener = listener;
    }

    private class PhotoViewHolder{
        ImageView image;
        ImageView deleteImage;
    }
}
