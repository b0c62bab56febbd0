/*
 * Shows a list of live channels or videos fetched over HTTP through a DianshiAdapter, and manages
 * inline video playback inside that list. The "style" argument picks the source: "zy" or "wf"
 * loads channel entries with stream, logo and current-program data, and any other value loads a
 * plain video list tagged with that style. Each path parses a JSON array in its callback, replaces
 * the channels list, hides the loading indicator and installs a new adapter. A scroll listener
 * stores the visible row range in firstVisible and lastVisible, which the video callback also
 * reads, and calls f_2.b() once the playing position is off screen; the lifecycle methods call it
 * on hide, pause and destroy.
 */
package com.example.sdtz.smapull.View.video_zhibo;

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
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.DianshiAdapter;
import com.shuyu.gsyvideoplayer.d.b_2;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveTvFragment extends Fragment implements View.OnClickListener{

    /**
     * Replaced as a whole by each successful response, and null until the first one arrives.
     */
    private List<Dianshi> channels;

    /**
     * Created only inside the response callbacks, not in onActivityCreated.
     */
    private DianshiAdapter adapter;

    private AVLoadingIndicatorView loadingIndicator;
    private ListView listView;

    /**
     * Read from the fragment arguments under "style"; getArguments() must be non-null and hold
     * that key, because equals is called on the value directly.
     */
    private String style;

    // 视频管理
    GSYVideoHelper videoHelper;

    /**
     * Collects the playback options set below, which are then handed to videoHelper.
     */
    GSYVideoHelper.GSYVideoHelperBuilder videoOptionBuilder;

    /**
     * With firstVisible, the range of row positions on screen, inclusive at both ends, written by
     * onScroll and read by the video callback.
     */
    int lastVisible;

    int firstVisible;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rm_zhibo_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        style= getArguments().getString("style");
        loadingIndicator = (AVLoadingIndicatorView) getView().findViewById(R.id.avloading);
        listView = (ListView) getView().findViewById(R.id.list);

        // Only these two values use the channel endpoint with node_id=1; any other style falls
        // through to the video endpoint.
        if(style.equals("zy")||style.equals("wf")) {
            HttpHelper httpHelper=new HttpHelper();
            UrlConfig urlConfig=new UrlConfig();
            httpHelper.get(UrlConfig.channelUrl + "&node_id=1", new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {

                    // A malformed body throws JSONException out of onSuccess before channels is
                    // replaced, so the previous list and adapter stay; a bad single element only
                    // skips that element through the catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    channels = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonobject = (JSONObject) jsonArray.get(i);
                            Dianshi dianshi = new Dianshi();
                            dianshi.setUrl(jsonobject.getString("m3u8").toString());
                            dianshi.setId(jsonobject.getString("id").toString());
                            dianshi.setTitle(jsonobject.getString("name").toString());
                            // getJSONObject throws if logo is missing or not an object, which
                            // drops the whole entry, while a problem inside square only leaves the
                            // image unset because of the inner catch.
                            JSONObject logo = jsonobject.getJSONObject("logo");
                            try {
                                // square is parsed again from its string form so that only an
                                // object value builds an image URL; a plain string or other value
                                // leaves the image unset. The URL is host, dir, filepath and
                                // filename joined with no separators added.
                                Object json = new JSONTokener(logo.get("square").toString()).nextValue();
                                // 它是一个对象
                                if (json instanceof JSONObject) {
                                    JSONObject img = (JSONObject) json;
                                    dianshi.setImage(img.getString("host").toString() + img.getString("dir").toString() + img.getString("filepath").toString() + img.getString("filename").toString());
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // cur_program and its two fields are required; if any is missing the
                            // outer catch skips the entry.
                            JSONObject program = jsonobject.getJSONObject("cur_program");
                            dianshi.setTime(program.getString("start_time").toString());
                            dianshi.setCur_program(program.getString("program").toString());
                            dianshi.setStatus("0");
                            // Defaults to "1"; the stream scan below sets it to "0" when either
                            // known stream name is found.
                            dianshi.setIsMenu("1");

                            // Every stream is scanned; if both known names appear, the later one
                            // in the array sets the head image.
                            JSONArray channelstream=jsonobject.getJSONArray("channel_stream");
                            for(int j=0;j<channelstream.length();j++){
                                JSONObject stream=(JSONObject) channelstream.get(j);
                                String name="";
                                name=stream.getString("name");
                                if(name.equals("cctv")){
                                    dianshi.setHeadImage(R.drawable.cctv);
                                    dianshi.setIsMenu("0");
                                }else if(name.equals("sdtv1")) {
                                    dianshi.setHeadImage(R.drawable.shandong);
                                    dianshi.setIsMenu("0");
                                }
                            }
                            channels.add(dianshi);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Only fully parsed entries reach the adapter; an empty array still hides the
                    // indicator and shows no rows.
                    loadingIndicator.setVisibility(View.GONE);
                    adapter = new DianshiAdapter(LiveTvFragment.this.getActivity(), channels);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                }

                @Override
                public void onFailure2(String error) {
                    // On failure the error is only logged, and the indicator and list are left as
                    // they were.
                    super.onFailure2(error);
                    Log.d("==",error);
                }
            });
        }else{
            HttpHelper httpHelper=new HttpHelper();
            httpHelper.get(UrlConfig.videoUrl, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException, ParseException {

                    channels = new ArrayList<Dianshi>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonobject = (JSONObject) jsonArray.get(i);
                            Dianshi dianshi = new Dianshi();
                            // Each video entry records the style it was loaded under.
                            dianshi.setType(style);
                            dianshi.setUrl(jsonobject.getString("url").toString());
                            dianshi.setId(jsonobject.getString("id").toString());
                            dianshi.setTitle(jsonobject.getString("name").toString());
                            // The image field is a relative path here, so it is prefixed with
                            // UrlConfig.interfaceHost.
                            dianshi.setImage(UrlConfig.interfaceHost + jsonobject.getString("image"));
                            dianshi.setTime(jsonobject.getString("name").toString());
                            dianshi.setCur_program(jsonobject.getString("name").toString());
                            dianshi.setStatus("0");
                            dianshi.setIsMenu("0");
                            // Unlike the channel path, a bad element here is dropped without any
                            // log.
                            channels.add(dianshi);
                        } catch (Exception ex) {
                        }
                    }
                    loadingIndicator.setVisibility(View.GONE);
                    adapter = new DianshiAdapter(LiveTvFragment.this.getActivity(), channels);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                }
            });
        }

        // The helper and its options are set up right away, before any response arrives, so they
        // exist even if the request fails.
        videoHelper = new GSYVideoHelper(getActivity());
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
                        // A negative play position means nothing is playing, so there is nothing
                        // to compare.
                        if(videoHelper.getPlayPosition() >= 0) {
                            int position = videoHelper.getPlayPosition();
                            // Uses the inclusive range from onScroll. With firstVisible 3 and
                            // lastVisible 6, position 8 is released and the list rebound, while
                            // position 6 stays.
                            if (position < firstVisible || position > lastVisible) {
                                //如果划出去了，则释放资源
                                videoHelper.releaseVideoPlayer();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } );
        videoHelper.setGsyVideoOptionBuilder(videoOptionBuilder);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is one past the last visible row. First 3 and count 4 give 7 for rows 3 to
                // 6, so a player at position 7 counts as not visible.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // lastVisible is stored one less than lastVisibleItem, so the video callback
                // compares with >, while the check below uses >= on the exclusive value; both
                // treat the same rows as off screen.
                firstVisible = firstVisibleItem;
                lastVisible = lastVisibleItem - 1;
                // f_2.a() is queried once to test the position and again to read it.
                if (f_2.a().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = f_2.a().getPlayPosition();

                    //不可视的时候进行释放
                    if ((position < firstVisibleItem) || (position >= lastVisibleItem)) {
                        // Any exception from f_2.b() or from the rebind is logged here and does
                        // not escape the scroll callback.
                        try {
                            f_2.b();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.d("==",e.toString());
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can run before onActivityCreated, when style is still null; the log line then prints
        // null.
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("==",isVisibleToUser+":"+style);
        // f_2.b() runs only when the fragment becomes hidden, not when it becomes visible.
        if (!isVisibleToUser) {
            f_2.b();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls f_2.b() on every pause, as on hide, so nothing keeps playing while the fragment is
        // paused.
        f_2.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls f_2.b() once more when the fragment is destroyed.
        f_2.b();
    }

}
