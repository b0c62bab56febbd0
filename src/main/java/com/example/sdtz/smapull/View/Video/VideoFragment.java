/*
 * Shows a scrolling list of Dianshi video items for channel "81", with inline playback and pull
 * gestures that each ask the presenter for a further offset. onActivityCreated wires everything:
 * it registers a broadcast receiver, resets the lists and offset, configures a GSYVideoHelper,
 * installs scroll, refresh and click listeners and requests the first page. The presenter answers
 * through the DianshiView methods; the show methods that change videoList rebuild the adapter over
 * it, and all three call o() and p() on the refresh layout. The scroll listener writes the visible
 * row range that the video callback reads. The static context lets handleBackKey and
 * showDianshiError work once onActivityCreated has stored it.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.BroadcastHelper;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.adapter.VideoListAdapter;
import com.example.sdtz.smapull.presenter.VideoDetailPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.c_2;
import com.shuyu.gsyvideoplayer.d.b_2;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DianshiView so the VideoDetailPresenter made in the constructor can call back into
 * it; adapter and context are static, so every instance shares them.
 */
public class VideoFragment extends Fragment implements DianshiView {

    /**
     * The list the current adapter is built over; the show methods replace the reference, and item
     * clicks and the scroll listener index into it by row position.
     */
    private List<Dianshi> videoList;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private static VideoListAdapter adapter;

    GSYVideoHelper videoHelper;
    GSYVideoHelper.GSYVideoHelperBuilder videoHelperBuilder;

    private VideoDetailPresenter presenter;

    /**
     * The item last put at index 0 by showDianshi or showDianshiDetail, kept so the next non-empty
     * detail result can take that copy out again.
     */
    private Dianshi tempItem;
    private List<Dianshi> cacheList;
    private List<Dianshi> newList;

    private List<Dianshi> mergedList;
    /**
     * A new Dianshi made in onActivityCreated; the b() refresh callback removes it from mergedList
     * only when the list holds an element equal to it.
     */
    private Dianshi placeholderItem;

    private static Context context;

    /**
     * Row range last reported by onScroll, read by the video callback to decide whether the
     * playing row is off screen.
     */
    int firstVisibleIndex;
    int lastVisibleIndex;
    /**
     * Raised by 20 before every pull and set back to 0 when the view is built again. It is used both
     * as the request offset and to restore the scroll position.
     */
    private int offset = 0;
    /**
     * Static, so the double-press window spans instances; it starts at 0, so the first press is
     * always outside the window.
     */
    private static long lastBackPressTime;

    private VideoReceiver receiver;

    /**
     * The presenter exists before any view; the show methods dereference listView and
     * refreshLayout, so results must not arrive before onActivityCreated has found them.
     */
    public VideoFragment() {
        presenter = new VideoDetailPresenter(this);
    }

    /**
     * Uses the given list object itself as videoList and inserts dianshi at its front when
     * non-null, remembering it in tempItem (null when absent). Selection steps back one page:
     * offset 60 selects row 40, offset 20 selects row 0, and the fresh offset of 0 selects row 0.
     */
    @Override
    public void showDianshi(Dianshi dianshi, List<Dianshi> list) {
        videoList = list;
        if (dianshi != null) {
            videoList.add(0, dianshi);
        }
        tempItem = dianshi;
        adapter = new VideoListAdapter(getActivity(), videoList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        if (offset >= 20) {
            listView.setSelection(offset - 20);
        }else {
            listView.setSelection(offset);
        }
        refreshLayout.o();
        refreshLayout.p();
    }

    /**
     * mergeLists combines the new result with the current videoList and dianshi goes to the front;
     * this merge happens even for an empty result, but then nothing is rebound.
     */
    @Override
    public void showDianshiDetail(Dianshi dianshi, List<Dianshi> list) {
        newList = list;

        CommonUtils commonUtils = new CommonUtils();
        mergedList = commonUtils.mergeLists(newList, videoList);
        if (dianshi != null) {
            mergedList.add(0, dianshi);
        }

        // An empty result ends paging: the toast says there is no more data, videoList and the
        // adapter stay as they were, and only the refresh layout calls run.
        if (newList.size() == 0) {
            CommonUtils commonUti = new CommonUtils();
            commonUti.showToast("无更多数据", getActivity());
            refreshLayout.o();
            refreshLayout.p();
        } else {
            // 置顶项只留一份：移除上次放入的那一条
            mergedList.remove(tempItem);
            // The new front item becomes tempItem so the next detail result removes it; remove()
            // drops only the first element equal to the old item and does nothing when none
            // matches.
            tempItem = dianshi;
            videoList = mergedList;
            adapter = new VideoListAdapter(getActivity(), videoList);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // Jumps to row 0, unlike the other show methods, which go back to an offset-based row.
            listView.setSelection(0);
            refreshLayout.o();
            refreshLayout.p();
        }
    }

    /**
     * The parameters shadow the tempItem and newList fields; the tempItem parameter is never read,
     * so the field keeps its last front item. After this call mergedList and videoList are the
     * same object, so the placeholder removal in b() acts on the displayed list.
     */
    @Override
    public void showDianshiPlayback(Dianshi tempItem, List<Dianshi> newList) {
        CommonUtils commonUtils = new CommonUtils();
        videoList = commonUtils.mergeLists(videoList, newList);
        mergedList = videoList;
        // 更新数据
        adapter = new VideoListAdapter(getActivity(), videoList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // 滑动到刷新之前的位置
        if (offset > 20) {
            listView.setSelection(offset - 20);
        }else {
            listView.setSelection(offset);
        }
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showDianshiError(String msg) {
        // Uses the static context, so onActivityCreated must have run; msg is appended to the
        // fixed network-error text.
        Toast.makeText(context, "获取数据异常（网络异常）" + msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; every lookup and listener is set in onActivityCreated, when getView()
        // returns this view.
        View view = inflater.inflate(R.layout.fragment_video_new, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored statically for handleBackKey and showDianshiError, which have no fragment
        // instance to ask.
        context = getActivity();

        //创建广播接收者对象
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("VideoFragment");

        // A receiver left from an earlier call is unregistered before the field is replaced, since
        // the field holds the only reference to it.
        if (receiver != null) {
            BroadcastHelper.getInstance().unregisterReceiver(getActivity(), receiver);
        }
        receiver = new VideoReceiver();
        BroadcastHelper bd = BroadcastHelper.getInstance();
        bd.registerReceiver(getActivity(), receiver, intentFilter);

        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        listView = (ListView) getView().findViewById(R.id.list);

        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);

        // A recreated view starts again from the first page.
        offset = 0;
        // Fresh lists mean a recreated view shows only what the new first load returns.
        videoList = new ArrayList<Dianshi>();
        cacheList = new ArrayList<Dianshi>();
        newList = new ArrayList<Dianshi>();
        mergedList = new ArrayList<Dianshi>();

        placeholderItem = new Dianshi();

        videoHelper = new GSYVideoHelper(getActivity());
        videoHelperBuilder = new GSYVideoHelper.GSYVideoHelperBuilder();

        // All options are set on the builder before setGsyVideoOptionBuilder hands it to the
        // helper.
        videoHelperBuilder
                .setHideStatusBar(true)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setVideoAllCallBack(new b_2() {
                    @Override
                    public void a(String url, Object... objects) {

                        super.a(url, objects);
                        // A negative play position is skipped; otherwise a playing row outside the
                        // range saved by onScroll, such as position 9 with rows 2 to 6 visible,
                        // releases the player and redraws the list.
                        if (videoHelper.getPlayPosition() >= 0) {
                            //当前播放的位置
                            int position = videoHelper.getPlayPosition();
                            if ((position < firstVisibleIndex) || position > lastVisibleIndex) {
                                videoHelper.releaseVideoPlayer();
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                });

        videoHelper.setGsyVideoOptionBuilder(videoHelperBuilder);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //大于0说明有播放
                int lastVisible = firstVisibleItem + visibleItemCount - 1;
                firstVisibleIndex = firstVisibleItem;
                lastVisibleIndex = lastVisible;
                if (f_2.a().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = f_2.a().getPlayPosition();
                    // A playing row outside the range gets status "0" in videoList before f_2.b()
                    // and a redraw; position indexes videoList, so it must lie within that list.
                    if ((position < firstVisibleItem) || position > lastVisible) {
                        videoList.get(position).setStatus("0");
                        f_2.b();
                        adapter.notifyDataSetChanged();
                    }

                }

            }
        });

        // First page, sent with offset 0; the result returns through the DianshiView callbacks.
        presenter.loadVideoDetail("81", offset);

        // Both callbacks that take only the layout raise the same offset, so a b() after one a()
        // sends 40, not 20; the other callbacks are left empty.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            @Override
            public void a(h refreshlayout) {
                offset = offset + 20;
                presenter.loadRelatedVideos("81", offset);
            }

            @Override
            public void b(h h) {
                offset = offset + 20;
                // 移除占位项
                if (mergedList.contains(placeholderItem)) {
                    mergedList.remove(placeholderItem);
                }
                presenter.loadVideoComments("81", offset);
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 view, float percent, int value, int height, int extendHeight) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 view, int height, int extendHeight) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 view, boolean success) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 view, float percent, int value, int height, int extendHeight) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 view, int height, int extendHeight) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 view, boolean success) {
            }

            @Override
            public void a(h refreshlayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.d_2 view, float percent, int value, int height, int extendHeight) {
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.e_2 view, float percent, int value, int height, int extendHeight) {
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes videoList directly, which matches the rows because every
                // adapter here is built over videoList; SINGLE_TOP reuses a VideoContentActivity
                // already on top of the task.
                Intent intent = new Intent(getActivity(), VideoContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("title", videoList.get(position).getTitle());
                intent.putExtra("time", videoList.get(position).getTime());
                intent.putExtra("url", videoList.get(position).getUrl());
                intent.putExtra("image", videoList.get(position).getClassImage());
                intent.putExtra("click_num", videoList.get(position).getClick());
                intent.putExtra("content", videoList.get(position).getContentUrl());

                intent.putExtra("id", videoList.get(position).getId());
                intent.putExtra("content_id", videoList.get(position).getContent_id());
                intent.putExtra("channel", "81");
                startActivity(intent);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hidden case calls f_2.b(); becoming visible does nothing beyond the superclass
        // call.
        if (!isVisibleToUser) {
            f_2.b();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause, onDestroy and a hidden visibility hint all call f_2.b(), so any of these ways
        // out of the fragment runs it.
        f_2.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播接收者
        if (receiver != null) {
            BroadcastHelper bd = BroadcastHelper.getInstance();
            bd.unregisterReceiver(getActivity(), receiver);
        }

        f_2.b();
    }

    //静态返回键监听事件处理
    public static void handleBackKey(int keyCode, KeyEvent event) {
        // Static, so it works only through the static context stored in onActivityCreated; keyCode
        // and event are not read. Otherwise a press at 0 ms shows the toast, one at 1500 ms
        // finishes the activity, and one at 2500 ms would show the toast again and restart the
        // window.
        if (f_2.a((Activity) context)) {
            f_2.a(context);
        } else {
            long currentBackPressTime = System.currentTimeMillis();
            if (currentBackPressTime - lastBackPressTime > 2000L) { // 如果当前时间与上一次按按键的时间差大于设定的阈值（ms）
                Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis(); // 更新上一次按返回键的时间点
            } else {
                // 退出程序
                ((Activity) context).finish();
            }
        }
    }

    //广播接收者
    class VideoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered under the "VideoFragment" action filter; calls f_2.c() on each broadcast
            // without reading the intent.
            f_2.c();
        }
    }

}
