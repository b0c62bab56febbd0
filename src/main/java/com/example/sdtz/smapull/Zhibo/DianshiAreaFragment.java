/*
 * Builds a scrollable pager of six fixed titles for the TV section. The fragment reads an "id"
 * argument, gives it to a DianshiFragment in the first tab and to ErrorFragment placeholders in
 * the other five, and passes titles and fragments to FragmentTabAdapter in the same order, so tab
 * i shows fragments.get(i).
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

public class DianshiAreaFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> titles;
    private List<Fragment>  fragments;
    private FragmentTabAdapter adapter;

    public DianshiAreaFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dianshi_area, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout)getView().findViewById(R.id.zhibo);
        // Scrollable mode lets the six titles run past the screen width instead of being squeezed
        // together.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        titles.add("潍坊");
        titles.add("奎文");
        titles.add("寒亭");
        titles.add("坊子");
        titles.add("安丘");
        titles.add("高密");
        // The fragment must be created with arguments; without them getArguments() is null and
        // this call throws.
        String id = getArguments().getString("id");
        Fragment fra = new DianshiFragment();
        Bundle bun = new Bundle();
        bun.putString("id", id);
        fra.setArguments(bun);
        fragments.add(fra);

        // The loop starts at 1 because index 0 already holds the channel list; with six titles it
        // adds five placeholders, so both lists end up the same length.
        for (int i = 1; i < titles.size(); i++) {
            Fragment fragment = new ErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


    }
}
