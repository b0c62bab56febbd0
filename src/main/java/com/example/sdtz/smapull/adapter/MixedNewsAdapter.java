/*
 * Turns a list of News items into list rows of six layouts, picked per item from its type string:
 * one image, two images, three images, text only, a sideways strip of video tiles, or a single
 * address image. getItemViewType maps the type string to a layout index. getView inflates that
 * layout once, caches its children in a holder stored as the view's tag, and fills the holder from
 * the item on every bind, recycled views included. Video tiles report taps through the
 * DianshiListener given to setClickListener, which must be set before the user taps a tile or the
 * refresh view.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.DianshiListener;
import com.example.sdtz.smapull.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class MixedNewsAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so every count, item lookup and bind reads the caller's list
     * as it is at that moment.
     */
    private List<News> newsList;
    private Context context;
    /**
     * Must stay greater than the largest index getItemViewType returns, which is 5, because the
     * list's recycler keeps one pool of views per type index.
     */
    private final int typeCount = 6;
    /**
     * Set at the start of every type-4 bind, which empties the strip, and cleared once the first
     * video frame is added.
     */
    private boolean videoBound = true;
    /**
     * The video tile and refresh click handlers call this without a null check.
     */
    private DianshiListener clickListener;

    public DianshiListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(DianshiListener clickListener) {
        this.clickListener = clickListener;
    }


    public MixedNewsAdapter(List<News> newsList, Context context) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return this.typeCount;
    }

    /**
     * Maps the type string to a layout index: "1" gives 0, "2" gives 1, "3" gives 2, "4" gives 4
     * and "address" gives 5, while any other string falls back to 3, the text-only layout.
     * getType() must not be null, because equals is called on it. getView switches on the same
     * indices, so the two methods must change together.
     */
    @Override
    public int getItemViewType(int position) {
        String type = newsList.get(position).getType();
        if (type.equals("1")) {
            return 0;
        } else if (type.equals("2")) {
            return 1;
        } else if (type.equals("3")) {
            return 2;
        } else if (type.equals("4")) {
            return 4;
        } else if (type.equals("address")) {
            return 5;
        } else {
            return 3;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The list only hands back a convertView that was built for the same type index, so the
        // tag cast in the reuse branch always finds the holder class created here.
        int type = getItemViewType(i);


        OneImageHolder oneImageHolder = null;
        TwoImageHolder twoImageHolder = null;
        MultiImageHolder multiImageHolder = null;
        NoImageHolder noImageHolder = null;
        VideoHolder videoHolder = null;
        AddressHolder addressHolder = null;


        News news = this.newsList.get(i);


        // A new view is inflated and its children are looked up once here; later binds reuse the
        // holder kept in the tag instead of calling findViewById again.
        if (view == null) {
            switch (type) {
                case 0:
                    // 单张图片列表项
                    view = LayoutInflater.from(this.context).inflate(R.layout.article_one_image, null);
                    oneImageHolder = new OneImageHolder();
                    oneImageHolder.d = view.findViewById(R.id.comment_num);
                    oneImageHolder.f = view.findViewById(R.id.hot);
                    oneImageHolder.g = view.findViewById(R.id.zhi);
                    oneImageHolder.c = view.findViewById(R.id.read);
                    oneImageHolder.a = view.findViewById(R.id.title);
                    oneImageHolder.e = view.findViewById(R.id.classImg);
                    oneImageHolder.b = view.findViewById(R.id.time);
                    view.setTag(oneImageHolder);
                    break;
                case 1:
                    // 两张图
                    view = LayoutInflater.from(this.context).inflate(R.layout.article_two, null);
                    twoImageHolder = new TwoImageHolder();
                    twoImageHolder.d = view.findViewById(R.id.comment_num);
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
                    view = LayoutInflater.from(this.context).inflate(R.layout.article_no, null);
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
                    view = LayoutInflater.from(this.context).inflate(R.layout.article_no_image, null);
                    noImageHolder = new NoImageHolder();
                    noImageHolder.f = view.findViewById(R.id.hot_no);
                    noImageHolder.e = view.findViewById(R.id.zhi_no);
                    noImageHolder.d = view.findViewById(R.id.comment_num_no);
                    noImageHolder.c = view.findViewById(R.id.read_no);
                    noImageHolder.a = view.findViewById(R.id.title_no);
                    noImageHolder.b = view.findViewById(R.id.time_no);
                    view.setTag(noImageHolder);
                    break;
                case 4:
                    // The video row caches only the strip container and the refresh trigger; the
                    // tiles are built fresh on each bind.
                    view = LayoutInflater.from(this.context).inflate(R.layout.article_video_layout, null);
                    videoHolder = new VideoHolder();
                    videoHolder.c = view.findViewById(R.id.moreVideo);
                    videoHolder.a = view.findViewById(R.id.group);
                    view.setTag(videoHolder);
                    break;
                case 5:
                    view = LayoutInflater.from(this.context).inflate(R.layout.article_address, null);
                    addressHolder = new AddressHolder();
                    addressHolder.a = view.findViewById(R.id.classImgAddress);
                    view.setTag(addressHolder);
            }
        } else {
            // After this switch, only the holder for the current type is non-null, and the bind
            // switch below reads only that holder.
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
                    break;
                case 4:
                    videoHolder = (VideoHolder) view.getTag();
                    break;
                case 5:
                    addressHolder = (AddressHolder) view.getTag();
                default:
                    break;
            }
        }

        // Each branch sets every view it uses to both its shown and hidden states, so a recycled
        // row keeps nothing from the item it showed before.
        switch (type) {
            case 0:
                // The R.id.zhi view is shown only for the row at position 0; every other row hides
                // it, which also resets a recycled view that once showed row 0.
                if (i == 0) {
                    oneImageHolder.g.setVisibility(View.VISIBLE);
                } else {
                    oneImageHolder.g.setVisibility(View.GONE);
                }
                // getIsHot() must not be null; only the exact string "1" shows the hot view.
                if (news.getIsHot().equals("1")) {
                    oneImageHolder.f.setVisibility(View.VISIBLE);
                } else {
                    oneImageHolder.f.setVisibility(View.GONE);
                }
                oneImageHolder.d.setText(news.getComment_num());
                oneImageHolder.c.setText(news.getRead());
                oneImageHolder.a.setText(news.getTitle());
                oneImageHolder.b.setText(news.getTime());
                Glide.with(this.context).load(news.getClassImg()).error(R.drawable.icon_launchimage_cz).into(oneImageHolder.e);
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
                // Only "1" shows the R.id.isvideo view; getIs_have_video() must not be null.
                if (news.getIs_have_video().equals("1")) {
                    twoImageHolder.h.setVisibility(View.VISIBLE);
                } else {
                    twoImageHolder.h.setVisibility(View.GONE);
                }
                twoImageHolder.d.setText(news.getComment_num());
                twoImageHolder.a.setText(news.getTitle());
                twoImageHolder.c.setText(news.getRead());
                twoImageHolder.b.setText(news.getTime());
                // getClassImg() must not be null. An empty string clears the image.
                if (!news.getClassImg().equals("")) {
                    Glide.with(this.context).load(news.getClassImg()).error(R.drawable.icon_launchimage_cz).into(twoImageHolder.e);
                } else {
                    // Loading null through Glide cancels any earlier request on this ImageView and
                    // clears it, so a recycled row does not keep the previous item's picture.
                    Glide.with(this.context).load((String) null).into(twoImageHolder.e);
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
                multiImageHolder.d.setText(news.getComment_num());
                multiImageHolder.a.setText(news.getTitle());
                multiImageHolder.b.setText(news.getTime());
                multiImageHolder.c.setText(news.getRead());
                //设置图片，需要写三个
                Glide.with(this.context).load(news.getImgs().get(0)).error(R.drawable.icon_launchimage_cz).into(multiImageHolder.e);
                Glide.with(this.context).load(news.getImgs().get(1)).error(R.drawable.icon_launchimage_cz).into(multiImageHolder.f);
                Glide.with(this.context).load(news.getImgs().get(2)).error(R.drawable.icon_launchimage_cz).into(multiImageHolder.g);
                break;
            case 3:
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
                break;
            case 4:
                // 视频列表在每次绑定时重新填充
                videoHolder.a.removeAllViews();
                // The flag is set again here, so the block below runs on every bind.
                videoBound = true;
                if (videoBound) {
                    // These lists gather each video's id and cover in list order. The click
                    // handlers capture both lists, and the loop fills them completely before any
                    // tap can run, so every handler sees the full set.
                    final List<String> ids = new ArrayList<>();
                    final List<String> images = new ArrayList<>();
                    Log.d("==", "适配器：" + news.toString());
                    // With an empty video list, the strip stays empty because it was just cleared,
                    // and no listeners are set.
                    if (news.getVideoList().size() > 0) {
                        for (int j = 0; j < news.getVideoList().size(); j++) {
                            //获取视频名称
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            // These margins and the 600 width below are in pixels; the title sits
                            // at the bottom of its tile and is cut off with an ellipsis after one
                            // line.
                            linearParams.setMargins(20, 10, 10, 20);
                            linearParams.gravity = Gravity.BOTTOM;
                            TextView textView = new TextView(context);
                            textView.setLayoutParams(linearParams);
                            textView.setGravity(Gravity.BOTTOM);
                            textView.setMaxLines(1);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            //视频图片
                            textView.setTextColor(0xffffffff);
                            // The text size is in scaled pixels, the TextView default unit, and
                            // the colour set above is opaque white.
                            textView.setTextSize(16f);
                            textView.setText(news.getVideoList().get(j).getTitle());
                            ImageView imageView = new ImageView(context);
                            // Each tile is 600 pixels wide and as tall as the strip. The same
                            // params object also goes to the frame below, so the frame and the
                            // image share width, height and margins.
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.MATCH_PARENT);
                            imageParams.setMargins(0, 10, 10, 10);
                            imageView.setLayoutParams(imageParams);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The cover loads asynchronously, and R.drawable.pic is shown if the
                            // load fails.
                            Glide.with(context).load(news.getVideoList().get(j).getClassImage()).error(R.drawable.pic).into(imageView);
                            FrameLayout frameLayout = new FrameLayout(context);
                            frameLayout.setLayoutParams(imageParams);
                            // The image is added first, so the title, added second, draws on top
                            // of it inside the frame.
                            frameLayout.addView(imageView);
                            frameLayout.addView(textView);
                            videoHolder.a.addView(frameLayout);
                            videoBound = false;
                            // Copied to a final local so the anonymous listener keeps this tile's
                            // index rather than the loop counter.
                            final int position = j;
                            ids.add(news.getVideoList().get(j).getId());
                            images.add(news.getVideoList().get(j).getClassImage());
                            frameLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Example: with three videos, tapping the second tile calls
                                    // showDianshi with entry 1, then showResult with all three ids
                                    // and covers plus entry 1's id and cover.
                                    clickListener.showDianshi(news.getVideoList().get(position));
                                    clickListener.showResult(ids, images, news.getVideoList().get(position).getId(), news.getVideoList()
                                            .get(position).getClassImage());
                                }
                            });
                            // This is set again on each pass with the same behaviour, so one
                            // handler remains; it is registered only when the list has at least
                            // one entry.
                            videoHolder.c.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickListener.onRefresh();
                                }
                            });
                        }
                    }
                }
                break;
            case 5:
                // An address row fills only its R.id.classImgAddress image, from getClassImg(),
                // with the launch drawable on failure.
                Glide.with(this.context).load(news.getClassImg()).error(R.drawable.icon_launchimage_cz).into(addressHolder.a);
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

    /**
     * a is the R.id.group strip that receives the tiles, and c is the R.id.moreVideo view whose
     * tap asks the listener to refresh.
     */
    private class VideoHolder {
        LinearLayout a;
        StandardGSYVideoPlayer b;
        TextView c;
    }

    private class AddressHolder {
        ImageView a;
    }

    /**
     * Per getView, e holds R.id.zhi_no and f holds R.id.hot_no.
     */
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
