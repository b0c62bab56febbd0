/*
 * Shows two tabs of live TV channels, each a LiveTvFragment told its group by the "style"
 * argument: "zy" for the first and "xi" for the second. The fragments and titles lists are built
 * in matching order and given to FragmentTabAdapter, which backs the ViewPager that the TabLayout
 * follows.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class RmZhiboTabActivity extends MainActivity2 {

    private FragmentTabAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> titles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_zhibo_tab);

        backButton = (ImageView) findViewById(R.id.back);

        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.pst);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        // Titles are index-matched to the fragments below, with index 0 for "zy" and index 1 for
        // "xi", so adding a tab needs an entry in both lists.
        titles.add("中央、省、市频道");
        titles.add("县、市、区频道");


        LiveTvFragment fragment = new LiveTvFragment();
        Bundle bundle = new Bundle();
        bundle.putString("style","zy");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        LiveTvFragment fragment1 = new LiveTvFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("style","xi");
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // This runs after setAdapter so the tabs are made from the pager's adapter; selecting tab
        // 0 opens the screen on the first group.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).select();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
