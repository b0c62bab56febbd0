/*
 * Lists the TV channels of one node and plays them inline in the list. onActivityCreated reads the
 * node id from the arguments, starts an asynchronous channel request and sets up a GSYVideoHelper
 * and a scroll listener. The request's success callback parses the JSON array into Dianshi items
 * and installs a DianshiAdapter. The scroll listener and the helper callback share the adapter and
 * the channels list, and both release playback when the playing row leaves the visible range.
 */
package com.example.sdtz.smapull.Zhibo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.adapter.DianshiAdapter;
import com.example.sdtz.smapull.adapter.DianshiVideoAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 电视
 */
public class DianshiFragment extends Fragment {
    private ListView listView;
    private List<Dianshi> channels;
    private Dianshi channel;
    private DianshiAdapter adapter;
    private String nodeId;
    private DianshiVideoAdapter baseAdapter;
    GSYVideoHelper videoHelper;
    GSYVideoHelper.GSYVideoHelperBuilder helperBuilder;
    int firstVisible;

    int lastVisible;

    public DianshiFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("==", "121212");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dianshi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("==", "onActivityCreated");
        channels = new ArrayList<>();
        listView = (ListView) getView().findViewById(R.id.list);
        // The node id must be read before loadChannels, which appends it to the request URL.
        nodeId = getArguments().getString("id");
        Log.d("==", "node:" + nodeId);
        loadChannels();
        videoHelper = new GSYVideoHelper(getActivity());
        helperBuilder = new GSYVideoHelper.GSYVideoHelperBuilder();
        // Full-screen playback hides the status bar, locks to landscape without auto-rotation and
        // skips the transition animation, and video is cached while it plays.
        helperBuilder.setHideStatusBar(true)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.d.b_2() {
                    @Override
                    public void a(String url, Object... objects) {
                        // After the library's own handling, playback is released and the list
                        // redrawn if the helper's playing row lies outside firstVisible to
                        // lastVisible.
                        super.a(url, objects);
                        if (videoHelper.getPlayPosition() >= 0) {
                            int position = videoHelper.getPlayPosition();
                            if ((position < firstVisible || position > lastVisible)) {
                                videoHelper.releaseVideoPlayer();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        videoHelper.setGsyVideoOptionBuilder(helperBuilder);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //大于0说明有播放
                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                // A negative play position means nothing is playing. Example: firstVisibleItem 3
                // with 4 visible rows gives rows 3 to 6, so a video playing at row 8 is released.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    if ((position < firstVisibleItem || position > lastVisibleItem)) {
                        // the playing item scrolled out of view: stop it
                        channels.get(position).setStatus("0");
                        // Setting the row back to "0" and notifying the adapter redraws it with
                        // the status every channel starts with.
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * Fetches the channel list for nodeId; on success it replaces channels and the list adapter,
     * and on failure it only logs the response.
     */
    public void loadChannels() {
        HttpHelper httpHelper = new HttpHelper();
        UrlConfig urlConfig = new UrlConfig();
        httpHelper.get(urlConfig.channelUrl + "&node_id=" + nodeId, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                JSONArray array = new JSONArray(data);
                // A fresh list replaces the one made in onActivityCreated, so a repeated load does
                // not append duplicates.
                channels = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is parsed in its own try, so an entry missing m3u8, id, name,
                    // logo or cur_program is skipped without stopping the loop.
                    try {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        channel = new Dianshi();
                        channel.setUrl(jsonObject.getString("m3u8").toString());
                        channel.setId(jsonObject.getString("id").toString());
                        channel.setTitle(jsonObject.getString("name").toString());

                        // 设置logo
                        JSONObject logo = jsonObject.getJSONObject("logo");
                        try {
                            // The square value is parsed again from its text form, so both a
                            // nested object and a string holding JSON object text work. Any other
                            // value leaves the image unset, and an error here skips only the logo,
                            // not the channel.
                            Object json = new JSONTokener(logo.get("square").toString()).nextValue();
                            if (json instanceof JSONObject) {
                                // The image URL is host, dir, filepath and filename joined with no
                                // separator added.
                                channel.setImage(((JSONObject) json).getString("host").toString() + ((JSONObject) json).getString("dir").toString() + ((JSONObject) json).getString("filepath").toString() +
                                        ((JSONObject) json).getString("filename").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //设置节目
                        JSONObject programObj = jsonObject.getJSONObject("cur_program");
                        channel.setTime(programObj.getString("start_time").toString());
                        channel.setCur_program(programObj.getString("program").toString());
                        // Every channel starts with status "0", the same value the scroll listener
                        // restores.
                        channel.setStatus("0");
                        channels.add(channel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The adapter gets the same list instance that the scroll listener indexes by play
                // position.
                adapter = new DianshiAdapter(getContext(), channels);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure2(String data) {
                super.onFailure2(data);
                Log.d("==", data);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all players when the fragment is destroyed, so playback does not outlive the
        // list.
        GSYVideoManager.releaseAllVideos();
    }
}
