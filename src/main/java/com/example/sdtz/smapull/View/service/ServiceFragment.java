/*
 * Builds a page with two tabs, 生活消费 showing XiaofeiFragment and 政务服务 showing FuwuFragment. The
 * titles and fragments lists are paired by index in FragmentTabAdapter, and the TabLayout is
 * linked to the ViewPager so each tab switches its page.
 */
package com.example.sdtz.smapull.View.service;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.fuwu.FuwuFragment;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private List<String> titles;
    private List<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fu_wu, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        titles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        titles.add("生活消费");
        titles.add("政务服务");
        XiaofeiFragment tempF1 = new XiaofeiFragment();
        fragments.add(tempF1);
        FuwuFragment tempF2 = new FuwuFragment();
        fragments.add(tempF2);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // titles and fragments must keep the same length and order.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(),fragments,titles);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // A height of 0 hides the selected-tab underline.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // getTabAt(0) only returns a tab after setupWithViewPager has created the tabs, so this
        // line must stay after it.
        tabLayout.getTabAt(0).select();
    }

}
