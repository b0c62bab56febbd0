/*
 * Binds Article entries into grid cells of a title and icon, and forwards taps on an icon to a
 * FuwuUrlListener with that article's outbound link; FuwuClassAdapter creates one of these for
 * each category row.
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
import com.example.sdtz.smapull.Enty.Article;
import com.example.sdtz.smapull.Fuwu.FuwuUrlListener;
import com.example.sdtz.smapull.R;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {
    private Context context;
    private List<Article.ArticleEntiy> articles;
    /**
     * Set through setListener and read only when an icon is tapped, so a listener set after the
     * cells are bound still receives the clicks.
     */
    private FuwuUrlListener listener;
    public ArticleAdapter(Context context,List<Article.ArticleEntiy> articles){
        this.context=context;
        this.articles=articles;
    }
    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its views are cached in a holder; a recycled cell reuses the
        // holder stored in its tag.
        if (null==convertView){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.fuwu_layout,null);
            holder.title=(TextView)convertView.findViewById(R.id.tv_name);
            holder.icon=(ImageView)convertView.findViewById(R.id.im_ic);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Declared final so that the click listener below can capture this row's article.
        final Article.ArticleEntiy article=articles.get(position);
        holder.title.setText(article.getTitle());
        // The image URL comes from the article's index picture object, so the article must carry
        // one.
        String url=article.getIndexpic().getImgUrl();
        Glide.with(context).load(url)
                .into(holder.icon);
        // Each bind replaces the icon's listener, so a recycled icon always opens the link of the
        // article it currently shows.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUrlClick(article.getOutlink());
            }
        });

        return convertView;
    }
    public void setListener(FuwuUrlListener listener) {
        this.listener = listener;
    }
    private class ViewHolder{
        TextView title;
        ImageView icon;
    }
}
