/*
 * Hosts a ViewPager of VideoDetailFragment pages, one for each id in the "dianshiList" intent
 * extra, each paired by index with a cover URL from "imagesList". The pager opens on the page
 * whose id matches the "id" extra, and the back button finishes the activity.
 */
package com.example.sdtz.smapull.View.articles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.sdtz.smapull.R;

import java.util.ArrayList;
import java.util.List;

public class WlcmVideoActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private ArticlePagerAdapter pagerAdapter;

    private BroadcastLogReceiver receiver;
    private ImageView backButton;
    private String videoId;
    private List<String> videoIds,imageUrls;
    private List<com.example.sdtz.smapull.View.LittleVideo.LittleVideoFragment> videoItems;
    private List<VideoDetailFragment> fragments;
    private com.example.sdtz.smapull.View.LittleVideo.LittleVideoFragment currentVideo;
    private VideoDetailFragment currentFragment;
    private boolean started = true;
    private  boolean finished = false;
    private String state,url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlcm_video);
        initViews();

    }

    private boolean selected;
    public void initViews(){


        IntentFilter intentFilter = new IntentFilter();
        String passBundle = "LittleVideo";
        intentFilter.addAction(passBundle);
        receiver = new BroadcastLogReceiver();
        // The translucent status bar and the hidden action bar let the video layout fill the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        videoItems = new ArrayList<>();
        fragments = new ArrayList<>();
        videoIds =new ArrayList<>();
        imageUrls=new ArrayList<>();

        Intent i = getIntent();
        // These lists replace the empty ones created above; imageUrls is read at the same index as
        // videoIds, so it must be at least as long.
        videoIds=i.getStringArrayListExtra("dianshiList");
        imageUrls=i.getStringArrayListExtra("imagesList");
        videoId =i.getStringExtra("id");
        state=i.getStringExtra("state");
        url=i.getStringExtra("url");

        // Each page gets its own id and cover URL as arguments and fetches its data only when it
        // becomes visible.
        for(int k=0;k<videoIds.size();k++){
            currentFragment = new VideoDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("id", videoIds.get(k));
            arguments.putString("url",imageUrls.get(k));
            currentFragment.setArguments(arguments);
            fragments.add(currentFragment);
        }


        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), fragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // findPosition is 1-based, so subtracting 1 gives the pager index: for ids [a, b, c] and
        // id "c" it returns 3, which opens item 2, and a missing id returns 1, which opens the
        // first page.
        viewPager.setCurrentItem(findPosition(videoIds,videoId) - 1);
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    // 1-based position of videoId in videoIds; 1 when it is absent
    public int findPosition(List<String> videoIds,String videoId){
        int position=0;
        // With duplicate ids the loop stops at the first match.
        for(int i=0;i<videoIds.size();i++){
            if(videoIds.get(i).equals(videoId)){
                position=i;
                break;
            }
        }
        return position+1;
    }



    /**
     * Only logs the "id" extra of each broadcast it receives.
     */
    class BroadcastLogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("==", "广播：" + intent.getStringExtra("id"));
        }
    }

}
