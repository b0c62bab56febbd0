/*
 * Serves a fixed list of fragments as ViewPager pages in list order, each page narrower than the
 * pager.
 */
package com.example.sdtz.smapull.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public float getPageWidth(int position) {
        // At 0.94, each page fills 94% of the pager width, so an edge of the next page shows
        // beside the current one.
        return 0.94f;
    }
}
