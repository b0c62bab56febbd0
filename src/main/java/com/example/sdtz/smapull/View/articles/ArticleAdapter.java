/*
 * Fills a list of News items into a ListView-style list using six row layouts, picked from each
 * item's type string. getItemViewType turns that string into one of six constants. getView
 * inflates the matching layout only when no recycled view is passed, caches its child views in a
 * holder stored as the view's tag, then fills the holder from the item on every call. Video rows
 * rebuild one tile per video on each bind and send taps to the listener given through setListener.
 * Images load through Glide with a fallback drawable on error.
 */
package com.example.sdtz.smapull.View.articles;

import android.content.Context;
import android.graphics.Color;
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

public class ArticleAdapter extends BaseAdapter {

    /**
     * Row kinds returned by getItemViewType; BaseAdapter recycling needs each value to lie in 0 to
     * viewTypeCount - 1, so a new kind needs a new number here and a larger count.
     */
    private static final int type_one_image = 0;
    private static final int type_two_image = 1;//一大图
    private static final int type_three_image = 2;//三小图
    private static final int type_no = 3;//无图
    private static final int type_video = 4;//视频列表
    private static final int type_address = 5;//栏目
    /**
     * Must equal the number of distinct row kinds above (six, values 0 to 5).
     */
    private final int viewTypeCount = 6;
    /**
     * Held as the caller's list, not copied, so count and positions are read from it on every
     * call.
     */
    private List<News> items;
    private Context context;
    /**
     * Null until setListener is called; video tile and more-link clicks call it directly, so it
     * must be set before those rows are tapped.
     */
    private DianshiListener listener;
    /**
     * One flag for the whole adapter, not one per row. Each bind of a video row clears that row's
     * old tiles and sets the flag again, so the tiles are rebuilt from the current data.
     */
    private boolean videoPending = true;//视频列表是否尚未添加

    public ArticleAdapter(List<News> items, Context context) {
        this.items = items;
        this.context = context;

    }

    public DianshiListener getListener() {
        return listener;
    }

    public void setListener(DianshiListener listener) {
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
        return 0;
    }

    /**
     * Compares the type string exactly: "2" gives type_two_image (1), "address" gives type_address
     * (5), and any other string such as "5" or "" falls to type_no (3); a null type throws at
     * equals.
     */
    @Override
    public int getItemViewType(int position) {
        News news = items.get(position);
        String type = news.getType();
        if (type.equals("1")) {
            return type_one_image;
        } else if (type.equals("2")) {
            return type_two_image;
        } else if (type.equals("3")) {
            return type_three_image;
        } else if (type.equals("4")) {
            return type_video;
        } else if (type.equals("address")) {
            return type_address;
        } else {
            return type_no;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Only one holder local is filled per call, the one for this row's type; the others stay null
     * and are never read in the bind switch below.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        final News news = items.get(position);
        ViewHolder oneViewHolder = null;
        TwoImageHolder twoImageHolder = null;
        ThreeImageHolder threeImageHolder = null;
        NoImageHolder noImageHolder = null;
        VideoHolder videoHolder = null;
        AddressHolder addressHolder = null;
        // A null view means nothing to recycle, so the layout for this type is inflated and its
        // children looked up once and kept in a tag holder.
        if (view == null) {
            switch (type) {
                case type_one_image:
                    // Inflated with no parent, so the layout root's own width and height
                    // attributes are not turned into LayoutParams here.
                    view = LayoutInflater.from(context).inflate(R.layout.article_one_image, null);
                    oneViewHolder = new ViewHolder();
                    oneViewHolder.commentNum = (TextView) view.findViewById(R.id.comment_num);
                    oneViewHolder.hot = (ImageView) view.findViewById(R.id.hot);
                    oneViewHolder.zhi = (ImageView) view.findViewById(R.id.zhi);
                    oneViewHolder.read = (TextView) view.findViewById(R.id.read);
                    oneViewHolder.title = (TextView) view.findViewById(R.id.title);
                    oneViewHolder.classImg = (ImageView) view.findViewById(R.id.classImg);
                    oneViewHolder.time = (TextView) view.findViewById(R.id.time);
                    view.setTag(oneViewHolder);
                    break;
                case type_two_image:
                    view = LayoutInflater.from(context).inflate(R.layout.wlcw_two, null);
                    twoImageHolder = new TwoImageHolder();
                    twoImageHolder.commentNum = (TextView) view.findViewById(R.id.comment_num);
                    twoImageHolder.isVideo = (ImageView) view.findViewById(R.id.isvideo);
                    twoImageHolder.hot = (ImageView) view.findViewById(R.id.hot);
                    twoImageHolder.zhi = (ImageView) view.findViewById(R.id.zhi);
                    twoImageHolder.commentNum = (TextView) view.findViewById(R.id.comment_num);
                    twoImageHolder.read = (TextView) view.findViewById(R.id.read);
                    twoImageHolder.title = (TextView) view.findViewById(R.id.title);
                    twoImageHolder.classImg = (ImageView) view.findViewById(R.id.classImg);
                    twoImageHolder.time = (TextView) view.findViewById(R.id.time);
                    view.setTag(twoImageHolder);
                    break;
                case type_three_image:
                    view = LayoutInflater.from(context).inflate(R.layout.wlcw_no, null);
                    threeImageHolder = new ThreeImageHolder();
                    threeImageHolder.commentNum = (TextView) view.findViewById(R.id.comment_num);
                    threeImageHolder.hot1 = (ImageView) view.findViewById(R.id.hot1);
                    threeImageHolder.zhi1 = (ImageView) view.findViewById(R.id.zhi1);
                    threeImageHolder.image1 = (ImageView) view.findViewById(R.id.image1);
                    threeImageHolder.image2 = (ImageView) view.findViewById(R.id.image2);
                    threeImageHolder.image3 = (ImageView) view.findViewById(R.id.image3);
                    threeImageHolder.read = (TextView) view.findViewById(R.id.read);
                    threeImageHolder.title = (TextView) view.findViewById(R.id.title);
                    threeImageHolder.time = (TextView) view.findViewById(R.id.time);
                    view.setTag(threeImageHolder);
                    break;
                case type_no:
                    view = LayoutInflater.from(context).inflate(R.layout.article_no_image, null);
                    noImageHolder = new NoImageHolder();
                    // The no-image layout uses ids with a _no suffix, so its lookups differ from
                    // the other text rows.
                    noImageHolder.hot = (ImageView) view.findViewById(R.id.hot_no);
                    noImageHolder.zhi = (ImageView) view.findViewById(R.id.zhi_no);
                    noImageHolder.commentNum = (TextView) view.findViewById(R.id.comment_num_no);
                    noImageHolder.read = (TextView) view.findViewById(R.id.read_no);
                    noImageHolder.title = (TextView) view.findViewById(R.id.title_no);
                    noImageHolder.time = (TextView) view.findViewById(R.id.time_no);
                    view.setTag(noImageHolder);
                    break;
                case type_video:
                    view = LayoutInflater.from(context).inflate(R.layout.article_video_layout, null);
                    videoHolder = new VideoHolder();
                    videoHolder.moreVideo = (TextView) view.findViewById(R.id.moreVideo);
                    videoHolder.group = (LinearLayout) view.findViewById(R.id.group);
                    view.setTag(videoHolder);
                    break;
                case type_address:
                    view = LayoutInflater.from(context).inflate(R.layout.article_address, null);
                    addressHolder = new AddressHolder();
                    addressHolder.addressImage = (ImageView) view.findViewById(R.id.classImgAddress);
                    view.setTag(addressHolder);
                    break;
            }
        } else {
            // A recycled view came from a row of the same type, because the list is told the type
            // count, so its tag is the holder set in the branch above.
            switch (type) {
                case type_one_image:
                    oneViewHolder = (ViewHolder) view.getTag();
                    break;
                case type_two_image:
                    twoImageHolder = (TwoImageHolder) view.getTag();
                    break;
                case type_three_image:
                    threeImageHolder = (ThreeImageHolder) view.getTag();
                    break;
                case type_no:
                    noImageHolder = (NoImageHolder) view.getTag();
                    break;
                case type_video:
                    videoHolder = (VideoHolder) view.getTag();
                    break;
                case type_address:
                    addressHolder = (AddressHolder) view.getTag();
                    break;
            }
        }
        // This step runs for both new and recycled views, so every visibility and image must be
        // set in both directions or a reused row keeps the last item's state.
        switch (type) {
            case type_one_image:
                // The zhi marker shows only on the first row: position 0 makes it VISIBLE,
                // position 3 makes it GONE.
                if (position == 0) {
                    oneViewHolder.zhi.setVisibility(View.VISIBLE);
                } else {
                    oneViewHolder.zhi.setVisibility(View.GONE);
                }
                // Only the exact string "1" shows the hot marker; "0", "" or anything else hides
                // it.
                if (news.getIsHot().equals("1")) {
                    oneViewHolder.hot.setVisibility(View.VISIBLE);
                } else {
                    oneViewHolder.hot.setVisibility(View.GONE);
                }
                oneViewHolder.commentNum.setText(news.getComment_num());
                oneViewHolder.read.setText(news.getRead());
                oneViewHolder.title.setText(news.getTitle());
                oneViewHolder.time.setText(news.getTime());
                // On a failed load Glide puts the fallback launch image in classImg instead.
                Glide.with(context).load(news.getClassImg())
                        .error(R.drawable.icon_launchimage_cz).into(oneViewHolder.classImg);
                break;
            case type_two_image:
                if (position == 0) {
                    twoImageHolder.zhi.setVisibility(View.VISIBLE);
                } else {
                    twoImageHolder.zhi.setVisibility(View.GONE);
                }
                if (news.getIsHot().equals("1")) {
                    twoImageHolder.hot.setVisibility(View.VISIBLE);
                } else {
                    twoImageHolder.hot.setVisibility(View.GONE);
                }
                // Only is_have_video equal to "1" shows the video marker over this row.
                if (news.getIs_have_video().equals("1")) {
                    twoImageHolder.isVideo.setVisibility(View.VISIBLE);
                } else {
                    twoImageHolder.isVideo.setVisibility(View.GONE);
                }
                twoImageHolder.commentNum.setText(news.getComment_num());
                twoImageHolder.title.setText(news.getTitle());
                twoImageHolder.read.setText(news.getRead());
                twoImageHolder.time.setText(news.getTime());
                // An empty classImg skips the load and clears this row's classImg.
                if (!news.getClassImg().equals("")) {
                    Glide.with(context).load(news.getClassImg())
                            .error(R.drawable.icon_launchimage_cz).into(twoImageHolder.classImg);
                } else {
                    // Without this clear, a recycled row would keep showing the previous item's
                    // picture.
                    twoImageHolder.classImg.setImageDrawable(null);
                }
                break;
            case type_three_image:

                if (position == 0) {
                    threeImageHolder.zhi1.setVisibility(View.VISIBLE);
                } else {
                    threeImageHolder.zhi1.setVisibility(View.GONE);
                }
                if (news.getIsHot().equals("1")) {
                    threeImageHolder.hot1.setVisibility(View.VISIBLE);
                } else {
                    threeImageHolder.hot1.setVisibility(View.GONE);
                }
                threeImageHolder.commentNum.setText(news.getComment_num());
                threeImageHolder.title.setText(news.getTitle());
                threeImageHolder.time.setText(news.getTime());
                threeImageHolder.read.setText(news.getRead());
                // Needs at least three entries in imgs; fewer throws IndexOutOfBoundsException,
                // and entries past the third are ignored.
                Glide.with(context).load(news.getImgs().get(0))
                        .error(R.drawable.icon_launchimage_cz).into(threeImageHolder.image1);
                Glide.with(context).load(news.getImgs().get(1))
                        .error(R.drawable.icon_launchimage_cz).into(threeImageHolder.image2);
                Glide.with(context).load(news.getImgs().get(2))
                        .error(R.drawable.icon_launchimage_cz).into(threeImageHolder.image3);
                break;
            // The no-image row binds only the two markers and the four text fields.
            case type_no:
                if (position == 0) {
                    noImageHolder.zhi.setVisibility(View.VISIBLE);
                } else {
                    noImageHolder.zhi.setVisibility(View.GONE);
                }
                if (news.getIsHot().equals("1")) {
                    noImageHolder.hot.setVisibility(View.VISIBLE);
                } else {
                    noImageHolder.hot.setVisibility(View.GONE);
                }
                noImageHolder.commentNum.setText(news.getComment_num());
                noImageHolder.title.setText(news.getTitle());
                noImageHolder.read.setText(news.getRead());
                noImageHolder.time.setText(news.getTime());
                break;
            case type_video:
                // Each bind clears the group and adds one tile per video of this row's item.
                videoHolder.group.removeAllViews();
                videoPending = true;
                if (videoPending) {//视频列表只添加一次
                    List<String> ids = new ArrayList<>();
                    List<String> classImages = new ArrayList<>();
                    Log.d("==", "适配器：" + news.toString());
                    // An empty video list leaves the group empty after the clear above, and the
                    // more link keeps whatever click listener it had before.
                    if(news.getVideoList().size()>0) {
                        // Each pass builds one tile: a FrameLayout with the cover image added
                        // first and the title TextView added second, so the title is drawn over
                        // the image.
                        for (int i = 0; i < news.getVideoList().size(); i++) {
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(20, 10, 10, 20);
                            // Bottom gravity on both the params and the text puts the one-line
                            // white title along the lower edge of the tile.
                            params.gravity = Gravity.BOTTOM;
                            TextView view1 = new TextView(context);
                            view1.setLayoutParams(params);
                            view1.setGravity(Gravity.BOTTOM);
                            // One line with an end ellipsis, so a long title is cut off with "…"
                            // instead of growing the tile.
                            view1.setMaxLines(1);
                            view1.setEllipsize(TextUtils.TruncateAt.END);
                            view1.setTextColor(Color.WHITE);
                            view1.setTextSize(16);
                            view1.setText(news.getVideoList().get(i).getTitle());
                            ImageView imageView = new ImageView(context);
                            // The 600 width and all margins here are raw pixels, not dp, so a
                            // tile's size on screen changes with display density.
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(600,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            params2.setMargins(0, 10, 10, 10);
                            imageView.setLayoutParams(params2);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Falls back to the pic drawable when a cover image fails to load.
                            Glide.with(context).load(news.getVideoList().get(i).getClassImage())
                                    .error(R.drawable.pic).into(imageView);
                            final FrameLayout layout = new FrameLayout(context);
                            layout.setLayoutParams(params2);
                            layout.addView(imageView);
                            layout.addView(view1);
                            videoHolder.group.addView(layout);
                            videoPending = false;
                            // Ids and cover images are added in list order; the click listeners
                            // hold these same lists, so by the time of a tap they contain every
                            // video of this bind.
                            ids.add(news.getVideoList().get(i).getId());
                            classImages.add(news.getVideoList().get(i).getClassImage());
                            // The anonymous listener can only capture an effectively final local,
                            // so the loop index is copied here.
                            final int finalI = i;
                            layout.setOnClickListener(new View.OnClickListener() {//点击获取视频
                                @Override
                                public void onClick(View view) {
                                    // With three videos and the second tapped: showDianshi gets
                                    // video 1, then showResult gets all three ids, all three
                                    // covers, and video 1's id and cover.
                                    listener.showDianshi(news.getVideoList().get(finalI));
                                    listener.showResult(ids, classImages, news.getVideoList().get(finalI).getId(), news.getVideoList().get(finalI).getClassImage());
                                }
                            });
                            // Set inside the loop, so the more link is only wired when the item
                            // has at least one video; each pass replaces the same listener.
                            videoHolder.moreVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The more link only calls the listener's onRefresh; what it
                                    // reloads is up to the listener.
                                    listener.onRefresh();
                                }
                            });
                        }
                    }
                }
                break;
            case type_address:
                // The address row shows a single image from classImg, with the launch image as
                // fallback.
                Glide.with(context).load(news.getClassImg())
                        .error(R.drawable.icon_launchimage_cz).into(addressHolder.addressImage);
                break;
        }
        // The same view is returned whether new or recycled, with its tag holder still attached
        // for later reuse.
        return view;
    }

    /**
     * Holds one-image row children, looked up once per inflated view so each bind skips
     * findViewById.
     */
    private class ViewHolder {
        ImageView classImg;//分类图片
        ImageView zhi;
        ImageView hot;
        TextView commentNum;
        TextView read;
        TextView title;
        TextView time;
    }

    /**
     * Same as the one-image holder plus isVideo, the marker toggled by is_have_video.
     */
    private class TwoImageHolder {
        ImageView classImg;//分类图片
        ImageView zhi;
        ImageView hot;
        ImageView isVideo;
        TextView commentNum;
        TextView read;
        TextView title;
        TextView time;
    }

    /**
     * Uses the hot1 and zhi1 ids and three fixed image slots filled from imgs positions 0 to 2.
     */
    private class ThreeImageHolder {
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView zhi1;
        ImageView hot1;
        TextView commentNum;
        TextView title;
        TextView time;
        TextView read;
    }

    /**
     * Text-only row holder; its fields come from the _no suffixed ids.
     */
    private class NoImageHolder {
        ImageView hot;
        ImageView zhi;
        TextView commentNum;
        TextView read;
        TextView title;
        TextView time;
    }

    /**
     * group holds the video tiles rebuilt on each bind, and moreVideo is the link wired to
     * onRefresh.
     */
    private class VideoHolder {
        StandardGSYVideoPlayer player;
        TextView moreVideo;
        LinearLayout group;
    }

    /**
     * Address rows keep only one image view.
     */
    private class AddressHolder {
        ImageView addressImage;
    }
}
