/*
 * Shows one category's on-demand video items in a ListView with pull-to-refresh and load-more,
 * using the category id and title from the launching Intent. Each page request passes newsList,
 * the vodUrl address, the category id and pageOffset to a ContentPresenter. Pages come back
 * through showNews, which rebuilds the adapter, jumps to the row at the current offset and ends
 * the refresh indicators. Load-more adds 15 to the offset and reuses the list, while refresh
 * resets the offset and starts a new list. A scroll listener records the visible row range, and
 * both it and the player callback use that range to stop playback once the playing row leaves
 * view.
 */
package com.example.sdtz.smapull.View.DianboContent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.DianboContentAdapter;
import com.example.sdtz.smapull.presenter.ContentPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.c_2;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the on-demand videos of one category, 15 per page (vodUrl's count), with pull-to-refresh and load-more. A
 * single inline player is released when its row scrolls off screen.
 */
public class DianboContentActivity extends BaseActivity implements View.OnClickListener,DianboContentView {
    private TextView headTextView;
    private ImageView backButton;
    /**
     * Category id from the launching Intent's "id" extra; it is sent with every page request.
     */
    private String categoryId;
    private String headTitle,systemVersion,systemModel;
    private MyAplication app;//获取application参数集合
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private DianboContentAdapter adapter;
    private List<News> newsList;
    /**
     * Offset of the next page request. It steps by 15 on load-more and returns to 0 on refresh.
     */
    private int pageOffset=0;
    /**
     * Built during field initialization with this activity as its view, so it exists before
     * initView asks for the first page.
     */
    private ContentPresenter presenter=new ContentPresenter(this);
    GSYVideoHelper.GSYVideoHelperBuilder playerBuilder ;
    GSYVideoHelper  player;
    /**
     * Visible row range written by the scroll listener and read by the player callback.
     * lastVisibleItem is the first row plus the visible count, one past the last visible row: rows
     * 3 to 7 on screen give 3 and 8. Both stay 0 until onScroll first runs.
     */
    int lastVisibleItem;
    int firstVisibleItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianbo_content);
        initView();
    }
    public void initView(){
        //接收传过来的栏目名称及栏目id
        Intent intent=getIntent();
        categoryId=intent.getStringExtra("id");
        headTitle=intent.getStringExtra("head");
        //获取系统信息
        app=MyAplication.getMyAplication();
        systemVersion=app.getSystemVersion();
        systemModel=app.getSystemModel();
        //设置头部
        headTextView=findViewById(R.id.headText);
        headTextView.setText(headTitle);

        backButton=findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //获取刷新对象
        refreshLayout=findViewById(R.id.smart);
        //获取listview对象
        listView=findViewById(R.id.list);
        //创建list对象
        newsList=new ArrayList<>();
        //是否启用上.下拉刷新
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        //取消越界回弹功能
        refreshLayout.g(false);
        // The helper gets its options from playerBuilder, which is configured next and attached
        // with setGsyVideoOptionBuilder.
        player = new GSYVideoHelper(this);
        playerBuilder = new GSYVideoHelper.GSYVideoHelperBuilder();
        playerBuilder
                .setHideStatusBar(true)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.d.b_2() {
                    @Override
                    public void a(String url, Object... objects) {
                        super.a(url, objects);
                        // Compares the playing row with the range onScroll last recorded. With
                        // rows 3 to 7 visible the range is 3..8, so a video at row 10 is released
                        // and the list redrawn, while one at row 8 is kept.
                        if (player.getPlayPosition() >= 0) {
                            //当前播放的位置
                            int position = player.getPlayPosition();
                            //判断滑出去播放的position
                            if ((position < firstVisibleItem || position > lastVisibleItem)) {
                                //释放掉视频
                                player.releaseVideoPlayer();

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        player.setGsyVideoOptionBuilder(playerBuilder);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                DianboContentActivity.this.firstVisibleItem = firstVisibleItem;
                DianboContentActivity.this.lastVisibleItem = lastVisibleItem;
                //大于等于0说明有播放
                if (f_2.a().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = f_2.a().getPlayPosition();
                    if (position < firstVisibleItem || position > lastVisibleItem) {
                        // After a refresh, newsList is a new list that may still be empty, so the
                        // index is checked before the row's status is reset to "0". The release
                        // below runs in either case.
                        if (position < newsList.size()) {
                            newsList.get(position).setStatus("0");
                        }
                        //释放掉视频
                        f_2.b();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        //加载页面数据
        presenter.loadContent(newsList,new UrlConfig().vodUrl,categoryId,pageOffset);
        //设置上拉加载和下拉刷新监听事件
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            //上拉加载
            @Override
            public void a(h refreshLayout) {
                // After three load-mores the request uses offset 45.
                pageOffset=pageOffset+15;
                presenter.loadContent(newsList,new UrlConfig().vodUrl,categoryId,pageOffset);
            }
            //下拉刷新
            @Override
            public void b(h refreshLayout) {
                pageOffset=0;
                // Starts a new, empty list for the refreshed page instead of clearing the one
                // already passed to the presenter.
                newsList=new ArrayList<>();
                presenter.loadContent(newsList,new UrlConfig().vodUrl,categoryId,pageOffset);
            }
            // The remaining callbacks are empty; only the load-more and refresh handlers above
            // act.
            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int headerHeight, int extendHeight) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, boolean isDragging) {
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int headerHeight, int extendHeight) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, int headerHeight, int extendHeight) {
            }

            @Override
            public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {
            }

            @Override
            public void a(e_2 footer, boolean isDragging) {
            }

            @Override
            public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {
            }

            @Override
            public void a(e_2 footer, int footerHeight, int extendHeight) {
            }

            @Override
            public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes the same call the scroll listener makes when the playing row leaves view.
        f_2.b();
    }

    @Override
    public void showNews(List<News> newses) {
        // A new adapter is built from the returned items for every page received, instead of
        // updating the existing one.
        adapter=new DianboContentAdapter(this, newses);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // Selects the row whose index equals pageOffset, for example row 30 after two load-mores,
        // or row 0 after a refresh.
        listView.setSelection(pageOffset);
        //结束刷新
        refreshLayout.o();
        refreshLayout.p();

    }
}
