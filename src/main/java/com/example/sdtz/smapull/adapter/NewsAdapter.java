/*
 * Turns a list of News items into list rows of four layouts, picked per item from its type string:
 * one image, two images, three images, or text only. getItemViewType maps the type to an index
 * from 0 to 3. getView inflates the matching layout once, keeps its children in a holder stored as
 * the view's tag, and refills that holder from the item on every bind, recycled views included.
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
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    /**
     * Stored by reference, not copied; getCount, getItem and getView all read it directly.
     */
    private List<News> newsList;
    private Context context;
    /**
     * Must exceed the largest index getItemViewType returns, which is 3, since the recycler keeps
     * a separate pool per type index.
     */
    private final int typeCount = 4;

    public NewsAdapter(List<News> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every row, so ids do not identify rows.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return this.typeCount;

    }

    @Override
    public int getItemViewType(int position) {
        String type = newsList.get(position).getType();
        if (type.equals("1")) {
            return 0;
        } else if (type.equals("2")) {
            return 1;
        } else if (type.equals("3")) {
            return 2;
        } else {
            return 3;
        }

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Because recycled views come only from the pool of the same type, the tag cast in the
        // reuse branch always matches the holder built on inflation.
        int type = getItemViewType(i);


        OneImageHolder oneImageHolder = null;
        TwoImageHolder twoImageHolder = null;
        MultiImageHolder multiImageHolder = null;
        NoImageHolder noImageHolder = null;


        News news = newsList.get(i);


        // The first time a row of this type is needed, its layout is inflated and its children are
        // found once, then kept in the tag.
        if (view == null) {
            switch (type) {
                case 0:
                    // 单张图片列表项
                    view = LayoutInflater.from(context).inflate(R.layout.article_one_image, null);
                    oneImageHolder = new OneImageHolder();
                    oneImageHolder.f = view.findViewById(R.id.hot);
                    oneImageHolder.g = view.findViewById(R.id.zhi);
                    oneImageHolder.c = view.findViewById(R.id.read);
                    oneImageHolder.a = view.findViewById(R.id.title);
                    oneImageHolder.e = view.findViewById(R.id.classImg);
                    oneImageHolder.b = view.findViewById(R.id.time);
                    oneImageHolder.d = view.findViewById(R.id.comment_num);
                    view.setTag(oneImageHolder);
                    break;
                case 1:
                    // 两张图
                    view = LayoutInflater.from(context).inflate(R.layout.article_two, null);
                    twoImageHolder = new TwoImageHolder();
                    twoImageHolder.h = view.findViewById(R.id.isvideo);
                    twoImageHolder.f = view.findViewById(R.id.hot);
                    twoImageHolder.g = view.findViewById(R.id.zhi);
                    twoImageHolder.d = view.findViewById(R.id.comment_num);
                    twoImageHolder.c = view.findViewById(R.id.read);
                    twoImageHolder.a = view.findViewById(R.id.title);
                    twoImageHolder.e = view.findViewById(R.id.classImg);
                    twoImageHolder.b = view.findViewById(R.id.time);
                    view.setTag(twoImageHolder);
                    break;
                case 2:
                    // 多图
                    view = LayoutInflater.from(context).inflate(R.layout.article_no, null);
                    multiImageHolder = new MultiImageHolder();
                    multiImageHolder.d = view.findViewById(R.id.comment_num);
                    multiImageHolder.h = view.findViewById(R.id.hot1);
                    multiImageHolder.i = view.findViewById(R.id.zhi1);
                    multiImageHolder.e = view.findViewById(R.id.image1);
                    multiImageHolder.f = view.findViewById(R.id.image2);
                    multiImageHolder.g = view.findViewById(R.id.image3);
                    multiImageHolder.c = view.findViewById(R.id.read);
                    multiImageHolder.a = view.findViewById(R.id.title);
                    multiImageHolder.b = view.findViewById(R.id.time);
                    view.setTag(multiImageHolder);
                    break;
                case 3:
                    view = LayoutInflater.from(context).inflate(R.layout.article_no_image, null);
                    noImageHolder = new NoImageHolder();
                    noImageHolder.f = view.findViewById(R.id.hot_no);
                    noImageHolder.e = view.findViewById(R.id.zhi_no);
                    noImageHolder.d = view.findViewById(R.id.comment_num_no);
                    noImageHolder.c = view.findViewById(R.id.read_no);
                    noImageHolder.a = view.findViewById(R.id.title_no);
                    noImageHolder.b = view.findViewById(R.id.time_no);
                    view.setTag(noImageHolder);
            }

        } else {
            // Only the holder for the current type is filled in here; the bind switch below
            // touches only that one.
            switch (type) {
                case 0:
                    oneImageHolder = (OneImageHolder) view.getTag();
                    break;
                case 1:
                    twoImageHolder = (TwoImageHolder) view.getTag();
                    break;
                case 2:
                    multiImageHolder = (MultiImageHolder) view.getTag();
                    break;
                case 3:
                    noImageHolder = (NoImageHolder) view.getTag();
                default:
                    break;
            }
        }

        // Each branch sets every view it uses to both its shown and hidden states, so a recycled
        // row keeps nothing from its previous item.
        switch (type) {
            case 0:
                // The R.id.zhi view appears only on the row at position 0 and is hidden on all
                // others.
                if (i == 0) {
                    oneImageHolder.g.setVisibility(View.VISIBLE);
                } else {
                    oneImageHolder.g.setVisibility(View.GONE);
                }
                // getIsHot() must not be null; only "1" makes the hot view visible.
                if (news.getIsHot().equals("1")) {
                    oneImageHolder.f.setVisibility(View.VISIBLE);
                } else {
                    oneImageHolder.f.setVisibility(View.GONE);
                }
                oneImageHolder.d.setText(news.getComment_num());
                oneImageHolder.c.setText(news.getRead());
                oneImageHolder.a.setText(news.getTitle());
                oneImageHolder.b.setText(news.getTime());
                Glide.with(context).load(news.getClassImg()).error(R.drawable.icon_launchimage_cz).into(oneImageHolder.e);
                break;
            // 如果是两张图片就设置
            case 1:
                if (i == 0) {
                    twoImageHolder.g.setVisibility(View.VISIBLE);
                } else {
                    twoImageHolder.g.setVisibility(View.GONE);
                }
                if (news.getIsHot().equals("1")) {
                    twoImageHolder.f.setVisibility(View.VISIBLE);
                } else {
                    twoImageHolder.f.setVisibility(View.GONE);
                }
                // Only "1" shows the R.id.isvideo view; a null value would throw here.
                if(news.getIs_have_video().equals("1")){
                    twoImageHolder.h.setVisibility(View.VISIBLE);
                }else{
                    twoImageHolder.h.setVisibility(View.GONE);
                }
                twoImageHolder.d.setText(news.getComment_num());
                twoImageHolder.a.setText(news.getTitle());
                twoImageHolder.c.setText(news.getRead());
                twoImageHolder.b.setText(news.getTime());
                // getClassImg() must not be null. An empty string clears the image.
                if (!news.getClassImg().equals("")) {

                    Glide.with(context).load(news.getClassImg()).error(R.drawable.icon_launchimage_cz).into(twoImageHolder
                            .e);
                } else {
                    // Loading null cancels any request still bound to the ImageView and clears it,
                    // so the previous row's picture does not stay.
                    Glide.with(context).load((String) null).into(twoImageHolder.e);
                }

                break;
            // 多张图
            case 2:
                if (i == 0) {
                    multiImageHolder.i.setVisibility(View.VISIBLE);
                } else {
                    multiImageHolder.i.setVisibility(View.GONE);
                }
                if (news.getIsHot().equals("1")) {
                    multiImageHolder.h.setVisibility(View.VISIBLE);
                } else {
                    multiImageHolder.h.setVisibility(View.GONE);
                }
                // The three image loads below read getImgs() at indices 0, 1 and 2, so every item
                // of type "3" needs at least three entries.
                multiImageHolder.d.setText(news.getComment_num());
                multiImageHolder.a.setText(news.getTitle());
                multiImageHolder.b.setText(news.getTime());
                multiImageHolder.c.setText(news.getRead());
                //设置图片，需要写三个
                Glide.with(context).load(news.getImgs().get(0)).error(R.drawable.icon_launchimage_cz).into(multiImageHolder
                        .e);
                Glide.with(context).load(news.getImgs().get(1)).error(R.drawable.icon_launchimage_cz).into(multiImageHolder
                        .f);
                Glide.with(context).load(news.getImgs().get(2)).error(R.drawable.icon_launchimage_cz).into(multiImageHolder
                        .g);
                break;
            case 3:
                // In text-only rows, e holds R.id.zhi_no and f holds R.id.hot_no, so these checks
                // mirror the image layouts.
                if (i == 0) {
                    noImageHolder.e.setVisibility(View.VISIBLE);
                } else {
                    noImageHolder.e.setVisibility(View.GONE);
                }
                if (news.getIsHot().equals("1")) {
                    noImageHolder.f.setVisibility(View.VISIBLE);
                } else {
                    noImageHolder.f.setVisibility(View.GONE);
                }
                noImageHolder.d.setText(news.getComment_num());
                noImageHolder.a.setText(news.getTitle());
                noImageHolder.c.setText(news.getRead());
                noImageHolder.b.setText(news.getTime());
            default:
                break;
        }


        return view;
    }

    /**
     * Per getView, e holds R.id.classImg, f holds R.id.hot and g holds R.id.zhi.
     */
    private class OneImageHolder {
        /**
         * 标题
         */
        TextView a;
        /**
         * 时间
         */
        TextView b;
        /**
         * 阅读量
         */
        TextView c;
        /**
         * 评论数
         */
        TextView d;
        /**
         * 类型图片
         */
        ImageView e, f, g;
    }

    /**
     * Per getView, e holds R.id.classImg, f holds R.id.hot, g holds R.id.zhi and h holds
     * R.id.isvideo.
     */
    private class TwoImageHolder {
        /**
         * 标题
         */
        TextView a;
        /**
         * 时间
         */
        TextView b;
        /**
         * 阅读量
         */
        TextView c;
        /**
         * 评论数
         */
        TextView d;
        /**
         * 类型图片
         */
        ImageView e, f, g, h;
    }

    private class NoImageHolder {
        /**
         * 标题
         */
        TextView a;
        /**
         * 时间
         */
        TextView b;
        /**
         * 阅读量
         */
        TextView c;
        /**
         * 评论数
         */
        TextView d;
        /**
         * 类型图片
         */
        ImageView e, f;
    }

    /**
     * Per getView, e, f and g hold R.id.image1 to image3, h holds R.id.hot1 and i holds R.id.zhi1.
     */
    private class MultiImageHolder {
        /**
         * 标题
         */
        TextView a;
        /**
         * 时间
         */
        TextView b;
        /**
         * 阅读量
         */
        TextView c;
        /**
         * 评论数
         */
        TextView d;
        /**
         * 类型图片
         */
        ImageView e, f, g, h, i;
    }
}
