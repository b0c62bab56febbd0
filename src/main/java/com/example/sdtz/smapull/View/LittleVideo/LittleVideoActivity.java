/*
 * Pages through short videos, one LittleVideoFragment per id in the "dianshiList" extra, each
 * given the thumbnail at the same index in "imagesList". The pager opens on the tapped "id". A
 * page listener records whether the last page is showing. The scroll-state listener combines that
 * flag with reachedEnd, so that settling on the last page either opens LittleVideoGradActivity
 * (when the "state" extra is "sy") or shows a toast. The back button finishes the activity.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.adapter.LittleVideoPagerAdapter;
import com.example.sdtz.smapull.adapter.VideoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LittleVideoActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private boolean ready = true;
    private VideoPagerAdapter videoPagerAdapter;
    private LittleVideoPagerAdapter pageData;
    private VideoDetailFragment detailFragment;
    private ImageView backView;
    private VideoBroadcastReceiver broadcastReceiver;
    private String videoId;
    private String state;
    private List<String> dianshiIds;
    private List<String> imageUrls;
    private List<VideoDetailFragment> fragments;

    public List<VideoDetailFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<VideoDetailFragment> fragments) {
        this.fragments = fragments;
    }

    private String url;
    private LittleVideoFragment currentVideo;
    private List<LittleVideoFragment> videoFragments;
    /**
     * Set by both onPageScrolled and onPageSelected, and read only in the idle branch of
     * onPageScrollStateChanged.
     */
    private boolean atLastPage = false;
    private boolean reachedEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_viddeo);
        initView();
    }

    public void initView() {

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("LittleVideo");
        broadcastReceiver = new VideoBroadcastReceiver();


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        getSupportActionBar().hide();// 隐藏ActionBar
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        videoFragments = new ArrayList<>();
        dianshiIds = new ArrayList<>();
        imageUrls= new ArrayList<>();
        Intent intent = getIntent();
        // These extras replace the empty lists made above. dianshiIds must be non-null, and
        // imageUrls must be at least as long, because the loop indexes both by i.
        dianshiIds = intent.getStringArrayListExtra("dianshiList");//分类内所有视频的id
        imageUrls= intent.getStringArrayListExtra("imagesList");//这个分类内所有视频的缩略图
        videoId = intent.getStringExtra("id");              //点击视频的ID
        state = intent.getStringExtra("state");
        url = intent.getStringExtra("url");
        for (int i = 0; i < dianshiIds.size(); i++) {
            currentVideo = new LittleVideoFragment();
            Bundle bundle=new Bundle();
            bundle.putString("id", dianshiIds.get(i));
            bundle.putString("url", imageUrls.get(i));
            currentVideo.setArguments(bundle);
            videoFragments.add(currentVideo);
        }
        videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), videoFragments);
        videoPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(videoPagerAdapter);

        // findPosition returns index plus one, so subtracting 1 gives the page index. Example: ids
        // [a, b, c] with id c gives 3, so page 2 opens. An id that is not found opens page 0.
        viewPager.setCurrentItem(findPosition(dianshiIds, videoId)-1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                Log.d("==", "post:"+position);
                // onPageScrolled gives the position of the first page being displayed, so the flag
                // can change mid-drag. onPageSelected then sets it for the page that is chosen.
                if (position ==dianshiIds.size()-1){
                    atLastPage = true;
                }else{
                    atLastPage = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("==","po:"+ position);
                if (position ==dianshiIds.size()-1){
                    atLastPage = true;
                }else{
                    atLastPage = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                    Log.d("==", "state:"+state);
                    // Only state 1 clears reachedEnd, and states 0 and 2 set it. So the 0 branch
                    // acts, on the last page, on the very first 0, or on a 0 that comes straight
                    // after a 1.
                    switch (state) {
                        case 0:
                            //已经到底
                            if (!reachedEnd && atLastPage){//已经到底
                                // This reads the activity's "state" extra, not the listener's int
                                // parameter of the same name, so the extra must be present for
                                // equals to be called.
                                if (LittleVideoActivity.this.state.equals("sy")) {
                                    Log.d("==","跳转");
                                    Intent intent = new Intent(getBaseContext(), LittleVideoGradActivity.class);
                                    intent.putExtra("state", "0");
                                    startActivity(intent);
                                } else {
                                    new CommonUtils().showToast("已到底部", getBaseContext());//提示
                                }
                            }
                            reachedEnd=true;
                            break;
                        case 1:
                            reachedEnd=false;
                            break;
                        case 2:
                            reachedEnd=true;
                            break;
                        default:
                            break;
                   }
                 }
              });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回按钮
                finish();
                break;
        }
    }
    /**
     * Returns the first matching index plus one. It returns 1 both for a match at index 0 and for
     * no match, so callers cannot tell these cases apart. Each element must be non-null, since
     * equals is called on it.
     */
    public int findPosition(List<String> ids, String id) {
        int a = 0;
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).equals(id)) {
                a = i;
                break;
            }
        }
        return (a+1);
    }
    class VideoBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs the "id" extra of any intent it receives.
            Log.d("==","广播："+intent.getStringExtra("id"));

        }
    }
}
