/*
 * Shows a tab strip over a ViewPager with two pages, each a DianshiAreaFragment that is told which
 * list to load through its "id" argument. All setup runs in onActivityCreated, once the inflated
 * view exists: it finds the pager and tabs, builds matching title and fragment lists, passes them
 * to FragmentTabAdapter, then links the tabs to the pager.
 */
package com.example.sdtz.smapull.Zhibo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveTabsFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private FragmentTabAdapter pagerAdapter;
    private List<String> titles;
    private List<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_zhibo, container, false);
    }

    //获取滚动大标签
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout) getView().findViewById(R.id.zhibo);
        // Mode 1 is TabLayout.MODE_FIXED, so the two tabs share the strip's width instead of
        // scrolling.
        tabLayout.setTabMode(1);

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        Bundle bundle;

        // Titles and fragments are paired by index: the first title labels the page with id "1",
        // the second the page with id "2".
        titles.add("电视台");
        titles.add("电台");

        android.support.v4.app.Fragment f = new DianshiAreaFragment();
        bundle = new Bundle();
        bundle.putString("id", "1");
        f.setArguments(bundle);
        fragments.add(f);


        android.support.v4.app.Fragment f2 = new DianshiAreaFragment();
        bundle = new Bundle();
        bundle.putString("id", "2");
        f2.setArguments(bundle);
        fragments.add(f2);

        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // This must follow setAdapter, since setupWithViewPager builds the tabs from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(viewPager);

    }
}
