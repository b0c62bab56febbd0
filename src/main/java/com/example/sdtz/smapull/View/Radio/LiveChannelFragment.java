/*
 * Loads the live channel list for node "2" over HTTP, parses each JSON channel into a Dianshi and
 * shows the results through ChannelListAdapter. A scroll listener records the first and last
 * visible positions, and the video helper's callback reads them to release a player whose row has
 * scrolled out of view. A receiver for the "Zhibo" broadcast is registered in onActivityCreated
 * and removed in onDestroy; onPause and onDestroy also call f_2.b(). Parsing runs inside the HTTP
 * success callback, so the list has no adapter until a response arrives.
 */
package com.example.sdtz.smapull.View.Radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.BroadcastHelper;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.video_zhibo.ChannelListAdapter;
import com.example.sdtz.smapull.adapter.DianshiVideoAdapter;
import com.shuyu.gsyvideoplayer.d.b_2;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveChannelFragment extends Fragment {
    private TextView headText;
    private ImageView headImage;
    private ListView listView;
    private List<Dianshi> dianshiList;
    private MyAplication app;
    private DianshiVideoAdapter presenter;
    private static long lastTime  ;
    private Dianshi selected;
    /**
     * Fixed node id appended to the channel request URL.
     */
    private String nodeId="2";
    private ChannelListAdapter adapter;
    private static Context appContext;
    /**
     * Written by the scroll listener and read by the video callback; together they hold the
     * inclusive range of visible rows.
     */
    int lastVisible;
    int firstVisible;
    GSYVideoHelper videoHelper;
    GSYVideoHelper.GSYVideoHelperBuilder helperBuilder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diaobo_add_new,container,false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headText=(TextView)getView().findViewById(R.id.headText);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("Zhibo");
        // The same receiver instance is unregistered in onDestroy(), so it must stay in this field.
        if (receiver == null) {
            receiver=new ZhiboReceiver();
            BroadcastHelper.getInstance().registerReceiver(getActivity(),receiver,intentFilter);
        }
        dianshiList = new ArrayList<>();
        listView = (ListView)getView().findViewById(R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
                // Inclusive last index: with firstVisibleItem 3 and visibleItemCount 5, rows 3
                // through 7 are visible, so lastVisible is 7.
                lastVisible = firstVisibleItem + visibleItemCount - 1;
            }
        });
        HttpHelper httpHelper=new HttpHelper();
        UrlConfig urlConfig=new UrlConfig();
        // Requests channelUrl with "&node_id=2" appended.
        httpHelper.get(urlConfig.channelUrl + "&node_id=" + nodeId, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The response has to be a top-level JSON array; otherwise the JSONException
                // propagates out of onSuccess before any adapter is set.
                JSONArray array=new JSONArray(result);
                List<Dianshi> chaneList=new ArrayList<>();
                for (int i=0;i<array.length();i++){
                    // Each channel is parsed in its own try, so a channel missing m3u8, id, name,
                    // logo, cur_program or channel_stream is dropped without stopping the rest.
                    try{
                        JSONObject object=(JSONObject) array.get(i);
                        Dianshi video=new Dianshi();
                        video.setUrl(object.getString("m3u8").toString());
                        video.setId(object.getString("id").toString());
                        video.setTitle(object.getString("name").toString());
                        JSONObject logo=object.getJSONObject("logo");
                        // Logo problems are caught separately, so a channel with a malformed
                        // square logo is still added, only without an image.
                        try {
                            Object jo = new JSONTokener(logo.get("square").toString()).nextValue();
                            if (jo instanceof JSONObject) {
                                // The image URL is the four parts joined with no separator: host
                                // "h/", dir "d/", filepath "p/" and filename "a.png" give
                                // "h/d/p/a.png".
                                video.setImage(((JSONObject) jo).getString("host").toString() + ((JSONObject) jo).getString("dir").toString() + ((JSONObject) jo).getString("filepath").toString() + ((JSONObject) jo).getString("filename").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject current=object.getJSONObject("cur_program");
                        video.setTime(current.getString("start_time").toString());
                        video.setCur_program(current.getString("program").toString());
                        // Defaults for every channel; isMenu is switched to "0" below when a
                        // recognized stream name is found.
                        video.setStatus("0");
                        video.setIsMenu("1");
                        // Known stream names get a channel logo and are not shown as menus
                        JSONArray array1=object.getJSONArray("channel_stream");
                        // Every stream is checked, so when a channel lists both names the later
                        // one wins: streams cctv then sdtv1 leave the shandong logo.
                        for (int j=0;j<array1.length();j++){
                            JSONObject object1=(JSONObject) array1.get(j);
                            String name=object1.getString("name");
                            if (name.equals("cctv")){
                                video.setHeadImage(R.drawable.cctv);
                                video.setIsMenu("0");
                            }else if (name.equals("sdtv1")){
                                video.setHeadImage(R.drawable.shandong);
                                video.setIsMenu("0");
                            }
                        }
                            chaneList.add(video);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Each successful load replaces the adapter; before the first one, adapter is
                // null.
                adapter=new ChannelListAdapter(chaneList,getActivity());
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                Log.d("==",result);
            }
        });
        videoHelper=new GSYVideoHelper(getActivity());
        helperBuilder=new GSYVideoHelper.GSYVideoHelperBuilder();
        helperBuilder.setHideStatusBar(true)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setVideoAllCallBack(new b_2(){
                    @Override
                    public void a(String url, Object... objects) {
                        super.a(url, objects);
                        // Release the player if the playing item is outside the visible range
                        if(videoHelper.getPlayPosition()>=0){
                            int position=videoHelper.getPlayPosition();
                            // The playing position is compared with the range saved by onScroll:
                            // position 2 with visible rows 5 to 9 releases the player, while
                            // position 6 keeps it.
                            if((position<firstVisible)||(position>lastVisible)){
                                videoHelper.releaseVideoPlayer();
                                // Rebinds the rows after the player is released.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        // Applies the configured options, including the out-of-view release callback, to the
        // helper.
        videoHelper.setGsyVideoOptionBuilder(helperBuilder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that onActivityCreated registered.
        BroadcastHelper.getInstance().unregisterReceiver(getActivity(), receiver);
        f_2.b();
    }

    @Override
    public void onPause() {
        super.onPause();
        f_2.b();
    }

    /**
     * Null until onActivityCreated; the null check there keeps a second call from registering
     * another receiver.
     */
    private ZhiboReceiver receiver;
    /**
     * Reacts to every "Zhibo" broadcast by calling f_2.c(); it holds no state of its own.
     */
    class ZhiboReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            f_2.c();
        }
    }

}
