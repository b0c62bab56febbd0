/*
 * Serves a fixed list of ImageFragment pages to a ViewPager, one page for each list entry in list
 * order.
 */
package com.example.sdtz.smapull.adapter;

import android.support.v4.app.Fragment;

import com.example.sdtz.smapull.ImageLook.ImageFragment;

import java.util.List;

public class ImagePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * ImageFragment is returned through the Fragment-typed getItem, so it must be a support
     * Fragment.
     */
    private List<ImageFragment> fragments;
    public ImagePagerAdapter(android.support.v4.app.FragmentManager fm, List<ImageFragment>fragments) {
        super(fm);
        this.fragments=fragments;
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
