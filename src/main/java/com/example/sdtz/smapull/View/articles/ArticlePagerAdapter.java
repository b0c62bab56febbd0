/*
 * Supplies a ViewPager with pages from a list of VideoDetailFragment instances: position n returns
 * list element n, and the page count follows the list size.
 */
package com.example.sdtz.smapull.View.articles;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ArticlePagerAdapter extends FragmentPagerAdapter {
    private List<VideoDetailFragment> fragments;
    private int pageIndex;

    public ArticlePagerAdapter(FragmentManager fm, List<VideoDetailFragment> list) {
        super(fm);
        // Kept by reference, so the list must hold every page before the pager asks for a count.
        fragments= list;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
