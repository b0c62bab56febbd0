/*
 * Hosts a four-tab pager of video sections. onCreateView only inflates the layout.
 * onActivityCreated, which runs once the view exists, builds parallel title and fragment lists.
 * FragmentTabAdapter pairs the two lists by index to feed the ViewPager, and the TabLayout is then
 * bound to that pager.
 */
package com.example.sdtz.smapull.View.Video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Radio.DianboListFragment;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class KanDianShiFragment extends Fragment {
    private List<Fragment> fragments;
    private List<String> titles;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentTabAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_kan_dian_shi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取视图控件
        viewPager = (ViewPager)getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout)getView().findViewById(R.id.tabLayout);

        //初始化标题和fragment
        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        // Titles are matched to fragments by position. The first title goes with the
        // DianboListFragment, the second with VideoFragment, and so on. Adding or reordering an
        // entry in one list needs the same change in the other.
        titles.add("看电视");
        titles.add("视频新闻");
        titles.add("短视频");
        titles.add("小视频");

        //增加碎片
        DianboListFragment dianboListFragment = new DianboListFragment();
        Bundle dianboData = new Bundle();
        dianboData.putString("type","ds");
        // Arguments are set before the fragment is handed to the adapter, so the "ds" type is
        // present whenever the fragment is created.
        dianboListFragment.setArguments(dianboData);
        fragments.add(dianboListFragment);

        VideoFragment videoFragment = new VideoFragment();
        fragments.add(videoFragment);

        UserVideoListFragment userVideoFragment = new UserVideoListFragment();
        fragments.add(userVideoFragment);

        VideoGridFragment vodFragment = new VideoGridFragment();
        fragments.add(vodFragment);



        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than to the host activity's.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(),fragments,titles);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager has built them from the adapter's titles.
        // getTabAt(0) therefore has to stay after that call, or it would return null.
        tabLayout.getTabAt(0).select();
    }
}
