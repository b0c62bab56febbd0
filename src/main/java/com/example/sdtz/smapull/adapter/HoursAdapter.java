/*
 * Binds Hours posts to rows that show author, time, text, comment and read counts, and an avatar.
 * setContentPics fills a GridLayout with the post's pictures. The picture list arrives as one
 * bracketed comma-separated string, which is split into URLs, and each picture's grid cell comes
 * from its index. A post whose video flag is "1" shows instead one cover image with a play icon
 * laid over it in cell 0.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.SquareImageView;

import java.util.List;

public class HoursAdapter extends BaseAdapter {

    private Context context;
    private List<Hours> hoursList;

    public HoursAdapter(Context context,List<Hours> hoursList){
        this.context = context;
        this.hoursList = hoursList;
    }

    @Override
    public int getCount() {
        return hoursList.size();
    }

    @Override
    public Object getItem(int position) {
        return hoursList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoursViewHolder holder;
        // The GridLayout is cached with the other views. setContentPics clears it on every bind,
        // so a recycled row never keeps the previous post's pictures.
        if (convertView == null){
            holder = new HoursViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_burst,null);
            holder.commentCount = (TextView)convertView.findViewById(R.id.ping);
            holder.readCount = (TextView)convertView.findViewById(R.id.read);
            holder.userName = (TextView)convertView.findViewById(R.id.userName);
            holder.createTime = (TextView)convertView.findViewById(R.id.time);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.userPic = (ImageView)convertView.findViewById(R.id.userPic);
            holder.contentPicsLayout = (GridLayout)convertView.findViewById(R.id.gridlayout_post);
            convertView.setTag(holder);
        }else {
            holder = (HoursViewHolder)convertView.getTag();
        }
        Hours hours = hoursList.get(position);
        holder.userName.setText(hours.getUserName());
        holder.createTime.setText(hours.getCreate_time());
        holder.content.setText(hours.getContent());
        // The counts are joined with the labels 评 and 阅, e.g. 3 comments becomes "3评".
        holder.commentCount.setText(hours.getCommon() + "评");
        holder.readCount.setText(hours.getClick()+ "阅");
        Glide.with(context).load(hours.getUserPic()).error(R.drawable.wo).into(holder.userPic);
        setContentPics(holder.contentPicsLayout,hours);
        return convertView;
    }

    public void setContentPics(GridLayout contentPicsLayout,Hours hours){
        // The brackets are stripped and the rest is split on commas, e.g. "[a.jpg, b.jpg]" gives
        // "a.jpg" and " b.jpg". Each piece is trimmed when it is used. getContentPics must not be
        // null.
        String[] urls = hours.getContentPics().trim().replace("[","").replace("]","").split(",");
        contentPicsLayout.removeAllViews();
        // The column count comes from the layout, so the row-and-column arithmetic in addPicView
        // follows whatever the XML sets.
        int columnCount = contentPicsLayout.getColumnCount();
        int rightMargin = dpToPx(4);
        Log.d("==", "图片数量：" + hours.getContentPics().toString());
        // A null video flag falls through to the picture path. Only the exact text "1" selects the
        // video layout.
        if (hours.getVideoLogo() != null && hours.getVideoLogo().equals("1")){
            contentPicsLayout.setVisibility(View.VISIBLE);
            // The video URL is handed to Glide as the cover image for cell 0. The play icon is
            // then added over the same cell.
            addPicView(0,contentPicsLayout,columnCount,rightMargin,hours.getVideoUrl());
            addVideoView(contentPicsLayout,columnCount,rightMargin);
        }else {
            // This check must come first: splitting the empty remainder of "[]" still yields one
            // empty string, which would otherwise be added as a picture.
            if (hours.getContentPics().toString().equals("[]")){
                contentPicsLayout.setVisibility(View.GONE);
            }else if (urls.length != 0){
                contentPicsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < urls.length; i++) {
                    // A lone picture goes in cell 1 with a large right margin instead of cell 0:
                    // 500 divided by the density, which leaves the picture room on a phone.
                    if (urls.length == 1){
                        addPicView(1,contentPicsLayout, columnCount,(int)(500/context.getResources().getDisplayMetrics().density+0.5f),urls[i].trim());
                    }else {
                        addPicView(i, contentPicsLayout, columnCount,rightMargin,urls[i].trim());
                    }
                }
            }
        }
    }

    /**
     * Places one square, center-cropped picture in cell i. The row is i / columnCount and the
     * column is i % columnCount, e.g. with 3 columns i = 4 lands in row 1, column 1. Width 0 with
     * column weight 1.0 makes the cells in a row share its width equally. Top, left and bottom
     * margins are 4dp, and the right margin is given by the caller.
     */
    private void addPicView(int i, GridLayout gridLayout, int columnCount,int rightMargin, String url) {
        GridLayout.Spec rowSpec = GridLayout.spec(i / columnCount);
        GridLayout.Spec columnSpec = GridLayout.spec(i % columnCount, 1.0f);
        SquareImageView imageView = new SquareImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.rowSpec = rowSpec;
        layoutParams.columnSpec = columnSpec;
        layoutParams.setMargins(dpToPx(4), dpToPx(4), rightMargin, dpToPx(4));
        Glide.with(context).load(url).into(imageView);
        gridLayout.addView(imageView, layoutParams);
    }

    /**
     * The icon always goes to cell 0, where addPicView has just put the video cover. It is a fixed
     * 140 by 140 pixels, centered, with a 40-pixel left margin. These sizes are raw pixels, not
     * converted from dp.
     */
    private void addVideoView(GridLayout gridLayout, int columnCount,int rightMargin) {
        int index  = 0;
        GridLayout.Spec rowSpec = GridLayout.spec(index / columnCount);
        GridLayout.Spec columnSpec = GridLayout.spec(index % columnCount, 1.0f);
        SquareImageView imageView = new SquareImageView(context);
        Glide.with(context).load(R.drawable.play_icon).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(140,140));
        layoutParams.rowSpec = rowSpec;
        layoutParams.columnSpec = columnSpec;
        layoutParams.leftMargin = 40;
        layoutParams.setGravity(Gravity.CENTER);
        imageView.setLayoutParams(layoutParams);
        gridLayout.addView(imageView, layoutParams);
    }

    /**
     * Multiplies by density and rounds half up. At density 2.0, dpToPx(4) gives 8.
     */
    public int dpToPx(float dp){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = dp*displayMetrics.density;
        return (int)(px+0.5f);
    }

    private class HoursViewHolder{
        TextView userName;
        ImageView userPic;
        TextView createTime;
        TextView content;
        TextView commentCount;
        TextView readCount;
        GridLayout contentPicsLayout;
    }
}
