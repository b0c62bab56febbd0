/*
 * Supplies a ViewPager with a fixed list of fragments and a parallel list of tab titles, where
 * both are indexed by page position.
 */
package com.example.sdtz.smapull.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentTabAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<Fragment>fragments;
    private List<String>titles;

    /**
     * Leaves fragments and titles null, so getCount and getItem depend on the three-argument
     * constructor.
     */
    public FragmentTabAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }
    public FragmentTabAdapter(android.support.v4.app.FragmentManager fm, List<Fragment>fragments, List<String>titles){
        super(fm);
        this.fragments=fragments;
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    /**
     * Titles are looked up by the same index as fragments, so the titles list needs at least as
     * many entries as the fragments list.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
