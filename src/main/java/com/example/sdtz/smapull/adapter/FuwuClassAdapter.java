/*
 * Binds service categories to rows that each hold a title and a non-scrolling grid. Each bind
 * builds a new ArticleAdapter over that category's articles and hands it the current
 * FuwuUrlListener, so taps on grid icons reach the listener set here.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Article;
import com.example.sdtz.smapull.Enty.FuwuClassArticle;
import com.example.sdtz.smapull.Fuwu.FuwuUrlListener;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.NoScrollGridView;

import java.util.List;

public class FuwuClassAdapter extends BaseAdapter {
    private List<FuwuClassArticle>classes;
    private Context context;
    private FuwuUrlListener listener;
    /**
     * Holds only the adapter created by the most recent bind and is overwritten on each bind.
     */
    private ArticleAdapter articleAdapter;
    /**
     * Holds the article list of the most recently bound row and is overwritten on each bind.
     */
    private List<Article.ArticleEntiy> articles;
    public FuwuClassAdapter(Context context,List<FuwuClassArticle>classes){
        this.classes=classes;
        this.context=context;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null==convertView){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_fuwulist,null);
            holder.title=(TextView)convertView.findViewById(R.id.tv_name);
            // A grid that does not scroll on its own, nested inside this list row.
            holder.gridView=(NoScrollGridView)convertView.findViewById(R.id.grid_fuwu);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        FuwuClassArticle article=classes.get(position);
        holder.title.setText(article.getName());
        // A new ArticleAdapter is built on every bind, including for a recycled row, so the grid
        // always shows the articles of the category at this position.
        articles=classes.get(position).getList();
        articleAdapter=new ArticleAdapter(context,articles);
        holder.gridView.setAdapter(articleAdapter);
        // The listener is copied into the child adapter when the row binds. A later setListener
        // call therefore reaches a grid only after its row binds again.
        articleAdapter.setListener(listener);

        return convertView;
    }

    public void setListener(FuwuUrlListener listener) {
        this.listener = listener;
    }

    private class ViewHolder{
        TextView title;
        NoScrollGridView gridView;
    }
}
