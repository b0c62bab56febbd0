/*
 * Lists the live channels of one node and ties inline video playback to what is on screen.
 * onCreate reads the title and node_id extras, registers ZhiboReceiver for the "Zhibo" action and
 * requests the channel feed. On success it builds one Dianshi per channel into both dianshiList
 * and the DianshiAdapter. A GSYVideoHelper is configured with fixed options, and a scroll listener
 * records the visible row range and resets the playing row once it leaves that range. onPause and
 * onDestroy call f_2.b(), and onDestroy also unregisters the receiver.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.BroadcastHelper;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.DianshiVideoAdapter;
import com.example.sdtz.smapull.adapter.DianshiAdapter;
import com.shuyu.gsyvideoplayer.d.b_2;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RmZhiboActivity extends MainActivity2 implements View.OnClickListener {
    private static Context appContext;
    private static long lastExitTime = 0;
    private Dianshi currentDianshi;
    private ImageView backButton;
    private List<Dianshi> dianshiList;
    private DianshiAdapter adapter;
    private DianshiVideoAdapter dianshiVideoAdapter;
    private TextView headText;
    private ListView listView;
    private String nodeId;
    GSYVideoHelper videoHelper;
    GSYVideoHelper.GSYVideoHelperBuilder videoOptionBuilder;
    /**
     * Inclusive row bounds written by the scroll listener and read by the video callback; both
     * stay 0 until the first scroll event.
     */
    int firstVisibleIndex;
    int lastVisibleIndex;
    private ZhiboReceiver receiver;
    private MyAplication app;
    private AVLoadingIndicatorView av;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_zhibo);
        av = (AVLoadingIndicatorView) findViewById(R.id.avloading);
        headText = (TextView) findViewById(R.id.headText);
        Intent intent = getIntent();
        headText.setText(intent.getStringExtra("title"));
        // node_id is appended as a query parameter; if the extra is missing, string concatenation
        // writes the text "null" into the URL.
        nodeId = intent.getStringExtra("node_id");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        app = MyAplication.getMyAplication();
        IntentFilter endisFilter = new IntentFilter();
        endisFilter.addAction("Zhibo");
        receiver = new ZhiboReceiver();
        // Registered here and removed in onDestroy through the same BroadcastHelper and the same
        // receiver object.
        BroadcastHelper.getInstance().registerReceiver(this, receiver, endisFilter);
        this.dianshiList = new ArrayList();
        listView = (ListView) findViewById(R.id.list);
        HttpHelper httpHelper = new HttpHelper();
        UrlConfig baseUrl = new UrlConfig();
        httpHelper.request(UrlConfig.channelUrl + "&node_id=" + nodeId, new HttpHelper.ResultCallback() {
            public void onSuccess(String response) throws JSONException {
                JSONArray array = new JSONArray(response);
                List<Dianshi> guanzhu = new ArrayList<Dianshi>();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        final JSONObject jsonObject2 = (JSONObject) array.get(i);
                        final Dianshi d = new Dianshi();
                        // The keys m3u8, id, name, logo, cur_program and channel_stream are all
                        // required: a missing one throws and the outer catch drops the whole
                        // channel.
                        d.setUrl(jsonObject2.getString("m3u8").toString());
                        d.setId(jsonObject2.getString("id").toString());
                        d.setTitle(jsonObject2.getString("name").toString());

                        JSONObject logo = jsonObject2.getJSONObject("logo");

                        try {
                            // square is turned back into text and re-parsed so its type can be
                            // tested. Only a JSON object yields an image URL, and any other value
                            // leaves the image unset. Failures here are caught locally, so the
                            // channel is still kept.
                            Object object = new JSONTokener(logo.get("square").toString()).nextValue();
                            if (object instanceof JSONObject) {
                                String image = ((JSONObject) object).getString("host").toString() + ((JSONObject) object).getString("dir").toString() +
                                        ((JSONObject) object).getString("filepath").toString() + ((JSONObject) object).getString("filename").toString();
                                d.setImage(image);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONObject cur_program = jsonObject2.getJSONObject("cur_program");

                        d.setTime(cur_program.getString("start_time").toString());
                        d.setCur_program(cur_program.getString("program").toString());
                        // Each channel starts with status "0" and isMenu "1", and the stream loop
                        // below may change isMenu to "0".
                        d.setStatus("0");
                        d.setIsMenu("1");
                        JSONArray chanel = jsonObject2.getJSONArray("channel_stream");
                        // When several streams match, the last matching one sets the head image;
                        // streams with other names change nothing.
                        for (int j = 0; j < chanel.length(); j++) {
                            JSONObject cdtvNmae = (JSONObject) chanel.get(j);
                            String Name = cdtvNmae.getString("name");
                            if (Name.equals("cctv")) {
                                d.setHeadImage(R.drawable.cctv);
                                d.setIsMenu("0");
                            } else if (Name.equals("sdtv1")) {
                                d.setHeadImage(R.drawable.shandong);
                                d.setIsMenu("0");
                            }
                        }
                        guanzhu.add(d);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The indicator is hidden here on success and in onFailure2 on failure.
                av.setVisibility(View.GONE);
                // dianshiList starts empty and receives the same objects in the same order as the
                // adapter list. A row position therefore indexes both, and setStatus in the scroll
                // listener changes the object the adapter draws.
                dianshiList.addAll(guanzhu);
                adapter = new DianshiAdapter(RmZhiboActivity.this, guanzhu);

                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }

            public void onFailure2(String response) {
                super.onFailure2(response);
                av.setVisibility(View.GONE);
                Log.d("==", response);
            }
        });

        videoHelper = new GSYVideoHelper(this);
        videoOptionBuilder = new GSYVideoHelper.GSYVideoHelperBuilder();
        videoOptionBuilder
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
                        if (videoHelper.getPlayPosition() >= 0) {
                            //当前播放的位置
                            int position = videoHelper.getPlayPosition();
                            if (position < firstVisibleIndex || position > lastVisibleIndex) {
                                videoHelper.releaseVideoPlayer();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        videoHelper.setGsyVideoOptionBuilder(videoOptionBuilder);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当前页面最后显示在屏幕的位置 = 当前页面显示的item的条数 + 当前页面显示在屏幕的位置
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                firstVisibleIndex = firstVisibleItem;
                lastVisibleIndex = lastVisibleItem - 1;
                //只有在播放中的时候处理
                if (f_2.a().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = f_2.a().getPlayPosition();
                    // lastVisibleItem is one past the last shown row. With first 3 and count 4,
                    // rows 3 to 6 are visible and lastVisibleItem is 7, so a row playing at 7 is
                    // stopped.
                    if (position < firstVisibleItem || position >= lastVisibleItem) {
                        // The lookup is inside try because the play position need not be a valid
                        // index of dianshiList; an exception is printed and scrolling continues.
                        try {
                            dianshiList.get(position).setStatus("0");
                            f_2.b();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate before calling f_2.b().
        BroadcastHelper.getInstance().unregisterReceiver(this, receiver);
        f_2.b();

    }

    @Override
    public void onPause() {
        // Pausing calls the same f_2.b() used when a playing row scrolls out of view, but does not
        // reset that row's status to "0".
        super.onPause();
        f_2.b();
    }


    class ZhiboReceiver extends BroadcastReceiver {
        /**
         * Any broadcast with the "Zhibo" action reaches this receiver, and its only work is the
         * call to f_2.c(); the intent's extras are not read.
         */
        public void onReceive(Context context, Intent intent) {
            f_2.c();
        }
    }
}
