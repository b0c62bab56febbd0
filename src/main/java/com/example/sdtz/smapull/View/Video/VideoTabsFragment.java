/*
 * Hosts three tabs in a ViewPager linked to a TabLayout, opening on the second, and an upload
 * button that opens the upload screen when an access token is stored and the login screen
 * otherwise. The statics appContext and currentFragment let the static handleBackKey route a back
 * press. It first hands the press to VideoFragment or UserVideoListFragment by the type of
 * currentFragment, then runs its own press-twice-to-exit check. showFragment is the only code here
 * that sets currentFragment.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.Radio.DianboListFragment;
import com.example.sdtz.smapull.View.video_zhibo.VideoZhiboFragment;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;
import com.example.sdtz.smapull.Tool.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoTabsFragment extends Fragment implements View.OnClickListener{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentTabAdapter pagerAdapter;
    private List<String> titles;
    private UserPrefs sessionManager;
    private ImageView uploadView;
    private int selectedTab = 0;

    /**
     * Set only by showFragment; handleBackKey picks its delegate from its type, and showFragment
     * hides it first.
     */
    private static Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still holds this fragment's activity, so another instance's value
        // stays; a null appContext makes handleBackKey stop after delegating.
        if (appContext == getActivity()) {
            appContext = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //上传
            case R.id.upload:
                // Any non-null access_token counts as logged in here.
                if(sessionManager.getString("access_token")!=null){
                    startActivity(new Intent(getActivity(),UploadVideoActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Set in initViews; handleBackKey needs it for the toast and for finishing the activity.
     */
    private static Context appContext;

    private void initViews(){
        appContext = getActivity();
        sessionManager = UserPrefs.getInstance(getContext());
        viewPager = (ViewPager)getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout)getView().findViewById(R.id.tabLayout);
        uploadView = (ImageView)getView().findViewById(R.id.upload);
        uploadView.setOnClickListener(this);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        titles.add("看电视");
        titles.add("直播");
        titles.add("听广播");

        KanDianShiFragment kanDianShiFragment = new KanDianShiFragment();
        fragments.add(kanDianShiFragment);
        VideoZhiboFragment videoZhiboFragment = new VideoZhiboFragment();

        fragments.add(videoZhiboFragment);
        // The third tab's list gets type "gb" as an argument.
        Fragment dianboListFragment=new DianboListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type","gb");
        dianboListFragment.setArguments(bundle);

        fragments.add(dianboListFragment);

        // Tabs and titles pair by index, so the two lists must keep the same length and order.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Index 1 opens the screen on the second tab rather than the first.
        tabLayout.getTabAt(1).select();

    }

    private void showFragment(FragmentTransaction transaction,
                              Fragment fragment) {
        // Returns early when the fragment is already current, so no transaction is committed and
        // no broadcast is sent.
        if (currentFragment == fragment) {
            return;
        }
        if (!fragment.isAdded()) {
            // currentFragment is hidden first, so it must already hold a fragment; a fragment not
            // yet added goes into layout_content, an added one is just shown.
            transaction.hide(currentFragment).add(R.id.layout_content, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // A "VideoFragment" action is broadcast on each switch, before currentFragment is updated.
        Intent intent = new Intent();
        intent.setAction("VideoFragment");
        BroadcastHelper.getInstance().sendBroadcast(getActivity(),intent);
        currentFragment = fragment;
    }

    private static long lastBackPressTime;

    public static void handleBackKey(int keyCode, KeyEvent event) {

        // The delegate runs first, and the check below still runs for the same press, so both
        // handlers may toast or finish.
        if (currentFragment instanceof VideoFragment){
            VideoFragment.handleBackKey(keyCode,event);
        } else if (currentFragment instanceof UserVideoListFragment) {
            UserVideoListFragment.handleBackKey(keyCode, event);
        }

        if (appContext == null) {
            return;
        }
        // Same 2000 ms window as UserVideoListFragment: the first press toasts and stores its
        // time, and a second within the window finishes the activity.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(appContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ((Activity)appContext).finish();
        }
    }
}
