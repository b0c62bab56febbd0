/*
 * Builds a scrollable tab strip over a ViewPager with one page per district name. The first page
 * is the local news feed, and every later page is a policy list keyed by its title. The view is
 * inflated first. The pager, tabs, titles and pages are set up once the activity exists, since
 * getView() is only usable after onCreateView has returned a view.
 */
package com.example.sdtz.smapull.View.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;
import com.example.sdtz.smapull.View.policy.PolicyListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 地方ContainerFragment
 */
public class ChannelTabFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> titles;//标题列表
    private List<Fragment> fragments;//Fragment列表
    private FragmentTabAdapter pagerAdapter;//ViewPager适配器

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bendi_new, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = getView().findViewById(R.id.viewpager);
        tabLayout =getView(). findViewById(R.id.zhibo);
        tabLayout.setTabMode( TabLayout.MODE_SCROLLABLE);
        // Titles and pages are paired by index. There are seventeen titles, and the loop below
        // fills pages 1 to 16 after page 0, so there are seventeen pages too.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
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

        // Page 0 is the feed rather than a policy list, and it gets the channel id in its
        // arguments instead of a title.
        RecommendFragment one = new RecommendFragment();
        Bundle postId =new Bundle();
        postId.putString("id","285");
        one.setArguments(postId );
        fragments.add(one);
        // The loop starts at 1 because page 0 is already filled. Starting at 0 would shift every
        // policy page one tab to the right of its title.
        for (int i = 1; i < titles.size(); i++) {
            Fragment mFragment = new PolicyListFragment();
            Bundle args =new Bundle();
            args.putString("title",titles.get(i));
            mFragment.setArguments(args);
            fragments.add(mFragment );
        }
        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(),fragments,titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
