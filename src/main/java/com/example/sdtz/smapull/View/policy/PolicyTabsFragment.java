/*
 * Builds the region tab screen: a scrollable TabLayout bound to a ViewPager, with one
 * PolicyListFragment page per region title. Each page gets its title in a "title" argument, which
 * that fragment turns into the keyword for its news requests.
 */
package com.example.sdtz.smapull.View.policy;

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

public class PolicyTabsFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter adapter;
    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_zheng_wu,container,false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        tabLayout=(TabLayout)getView().findViewById(R.id.zhibo);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        titles=new ArrayList<>();
        fragments=new ArrayList<>();
        // The first title has no case in PolicyListFragment's switch, so it is sent as its own
        // keyword. The other sixteen become short/full name pairs.
        titles.add("潍坊市");
        titles.add("奎文区");
        titles.add("潍城区");
        titles.add("坊子区");
        titles.add("寒亭区");
        titles.add("青州市");
        titles.add("寿光市");
        titles.add("诸城市");
        titles.add("安丘市");
        titles.add("高密市");
        titles.add("昌邑市");
        titles.add("昌乐县");
        titles.add("临朐县");
        titles.add("高新区");
        titles.add("滨海区");
        titles.add("峡山区");
        titles.add("保税区");
        // fragments and titles are filled in the same order, so index j pairs each page with its
        // tab label.
        for (int j=0;j<titles.size();j++){
            Fragment fragment=new PolicyListFragment();
            Bundle bundle=new Bundle();
            bundle.putString("title",titles.get(j));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter=new FragmentTabAdapter(getChildFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        // This is called after setAdapter so that TabLayout creates its tabs from the pager's
        // adapter.
        tabLayout.setupWithViewPager(viewPager);

    }
}
