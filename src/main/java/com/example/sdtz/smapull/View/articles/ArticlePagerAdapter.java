package com.example.sdtz.smapull.View.articles;

import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.t;

import java.util.List;

/**
 * Pages come from the list passed in, which is kept by reference rather than copied.
 */
public class ArticlePagerAdapter extends t {
    private List<VideoDetailFragment> fragments;
    private int pageIndex;

    public ArticlePagerAdapter(q fm, List<VideoDetailFragment> list) {
        super(fm);
        fragments= list;

    }

    @Override
    public Fragment a(int position) {
        // The position must lie within the fragment list.
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
