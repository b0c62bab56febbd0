/*
 * Hosts the history and favorites tabs: a ViewPager of two CollectionFragment pages linked to a
 * TabLayout, plus back and clear buttons. Both pages use the same fragment class, so each reads
 * the same "coll" list from ConfigStore. Clear removes that list and closes the screen.
 */
package com.example.sdtz.smapull.User;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ConfigStore;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class collectionActivity extends AppCompatActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentTabAdapter pagerAdapter;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private ImageView backButton;
    private TextView clearButton;
    private ConfigStore cache;
    private UserPrefs prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initViews();
    }

    public void initViews(){
        // The translucent status flag lets the layout draw under the status bar. The action bar is
        // hidden because the layout has its own back image.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        cache = new ConfigStore(this.getBaseContext());
        prefs = UserPrefs.getInstance(this.getBaseContext());

        clearButton = (TextView) this.findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        backButton = (ImageView) this.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
        // Fixed mode gives the two tabs equal width, and a zero indicator height hides the
        // selection underline.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Titles and fragments are added in matching order: index 0 is "历史" with cf1, index 1 is
        // "收藏" with cf2.
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTitles.add("历史");
        tabTitles.add("收藏");
        CollectionFragment cf1 = new CollectionFragment();
        fragments.add(cf1);
        CollectionFragment cf2 = new CollectionFragment();
        fragments.add(cf2);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments,tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's page titles and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.clear:
                    // Removing "coll" discards the stored list. Finishing right after keeps the
                    // open pages from showing the removed items, and the next visit gets the
                    // empty-list toast.
                    cache.remove("coll");
                    this.finish();
                break;
        }
    }
}
