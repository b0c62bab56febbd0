// Stand-in for Banner (com.youth.banner.Banner): a FrameLayout holding a support-library ViewPager whose pages
// are the images, shown through the app's image loader, with the current title below; it turns the pages
// itself when asked to, and a tap calls the click listener with the image's 1-based position.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.a.a_2;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final TextView titleView;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<Object>();
    private List<String> titles = new ArrayList<String>();
    private boolean autoPlay;
    private int delayTime = 2000;
    private a_2 listener;
    /**
     * Unlike the real banner, which loops through padded pages and pauses while touched, this
     * wraps from the last page to the first and keeps turning during touches. With 3 images, page
     * 2 turns to (2 + 1) % 3 = 0.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            }
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public Banner a(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    // 设置图片集合
    public Banner b(List<?> images) {
        this.images = images;
        return this;
    }

    // 设置标题集合
    public Banner a(List<String> titles) {
        this.titles = titles;
        return this;
    }

    // 轮播样式: the one style the app uses shows images and titles
    public Banner a(int style) {
        return this;
    }

    // 自动轮播
    public Banner a(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    // 轮播时间
    public Banner c(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    // indicator placement options of the real banner; there is no indicator here
    public Banner d(int value) {
        return this;
    }

    public Banner f(int value) {
        return this;
    }

    public Banner a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    // 开始: builds the pages from the images given so far
    public Banner a() {
        final List<?> shown = images;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(getContext(), shown.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.a(position + 1);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showTitle(0);
        removeCallbacks(turn);
        if (autoPlay) postDelayed(turn, delayTime);
        return this;
    }

    private void showTitle(int position) {
        titleView.setText(position < titles.size() ? titles.get(position) : "");
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
