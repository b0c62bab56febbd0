/*
 * Shows a paged list of videos for the column passed in the intent extra "channel", with one
 * pinned item at the top for every channel except "297". onCreate first fetches a single item from
 * column 287 into topVideo, and only inside that success callback requests the channel's first
 * page. Each response goes through parseVideoArray (a bare JSON array, channel "297") or
 * parseVideoList (an object holding "list"), into videos or moreVideos. showList then merges both
 * lists into displayVideos and rebuilds the adapter. The refresh layout's callbacks move offset by
 * 20 and call loadData, which repeats the same request-parse-show path; item clicks and the scroll
 * listener both index into displayVideos.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.Video.VideoContentActivity;
import com.example.sdtz.smapull.adapter.LittleVideoAdapter;
import com.example.sdtz.smapull.adapter.VideoListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c_2;
import com.shuyu.gsyvideoplayer.f_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * onClick reacts only to R.id.back, which finishes the activity; any other view id falls through
 * the switch and does nothing.
 */
public class DuanShiPinActivity extends MainActivity2 implements View.OnClickListener{
   private TextView titleText;
    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Takes the parsed items from the first page and from each load-more page, in arrival order;
     * nothing in this class clears it, so pages accumulate.
     */
    private List<Dianshi> videos ;
    /**
     * Filled only by the refresh path, loadData(false), and emptied at the start of each refresh,
     * so it holds at most the latest refreshed page.
     */
    private List<Dianshi> moreVideos;
    /**
     * Rebuilt by every showList call; the adapter, the item click listener and the scroll listener
     * all use its positions, so they agree only after showList has run.
     */
    private List<Dianshi> displayVideos;
    /**
     * Scratch slot shared by both parsers for the item being built; after a parse it refers to the
     * last item attempted, whether or not it was added.
     */
    private Dianshi currentVideo;
    private LittleVideoAdapter legacyAdapter;
    private VideoListAdapter adapter;
    private static long lastPressTime;
    /**
     * Paging offset sent as the "offset" query parameter. It goes up by 20 before each load and
     * back down by 20 when that load fails, so a failed page is asked for again next time (0 ->
     * 20, failure -> 0).
     */
    private int offset =0;
    /**
     * channel comes from the "channel" extra and must be present, because every branch calls
     * equals on it; requestUrl is rebuilt before each list request.
     */
    private String requestUrl,channel;
    /**
     * Pinned item from column 287; non-null only when its item parsed fully, and showList places
     * it at position 0 for channels other than "297".
     */
    private Dianshi topVideo;
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duan_shi_pin);
        // The header shows the "title" extra as is; without that extra the header gets null.
        titleText = (TextView) findViewById(R.id.headText);
        Intent intent = getIntent();
        titleText.setText(intent.getStringExtra("title"));
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.listview);
        refreshLayout = findViewById(R.id.smart);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart);
        //刷新控件的开关设置
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        // The lists must exist before any request goes out, because the callbacks add to them and
        // showList merges them.
        videos = new ArrayList<>();
        moreVideos = new ArrayList<>();
        displayVideos = new ArrayList<>();
        channel = intent.getStringExtra("channel");

        // The pinned-item request runs first, and the channel list is requested only from its
        // success callback, so topVideo is settled before the first showList. On failure
        // onFailure2 shows a toast, and onCreate does not request the channel list.
        HttpHelper helper = new HttpHelper();
        UrlConfig urlConfig = new UrlConfig();
        String urlTop = urlConfig.newsCountUrl + "&column_id=287&count=1&offset=0";
        helper.get(urlTop, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // Stays null, so nothing is pinned, when "list" is empty or its item fails to
                // parse.
                topVideo = null;
                JSONObject videoObject = new JSONObject(result);
                JSONArray videoArray = videoObject.getJSONArray("list");
                // The request asks for count=1. If more items come back, each one replaces
                // topVideo and the last one wins.
                for(int i=0;i<videoArray.length();i++) {
                    try {
                        JSONObject object =(JSONObject) videoArray.get(i);
                        // A fresh object each pass, so a failure part way through never leaves a
                        // half-filled item pinned; the catch block sets topVideo back to null.
                        topVideo = new Dianshi();
                        topVideo.setClick(object.getString("click_num").toString());
                        topVideo.setContentUrl(object.getString("content_url").toString());//设置内容地址
                        topVideo.setId(object.getString("id").toString());//设置id
                        topVideo.setTitle(object.getString("title").toString());//设置主题
                        topVideo.setChannel(object.getString("column_name").toString());//设置栏目
                        JSONObject indexpic = object.getJSONObject("indexpic");
                        // The cover URL is host, dir, filepath and filename joined with no
                        // separator, so each part must carry its own slashes; the video URL below
                        // adds "/" after host instead.
                        topVideo.setClassImage(indexpic.getString("host").toString()
                                +indexpic.getString("dir").toString()
                                +indexpic.getString("filepath").toString()
                                +indexpic.getString("filename").toString());//设置封面
                        // The device's current time, formatted as yyyy-MM-dd HH:mm:ss, goes with
                        // publish_time into CommonUtils.formatTimeDiff, and the returned text is
                        // stored as the display time.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        String serverTime = format.format(date);
                        CommonUtils commonUtils = new CommonUtils();
                        String time = commonUtils.formatTimeDiff(serverTime,object.getString("publish_time").toString());
                        topVideo.setTime(time);//设置日期
                        topVideo.setRead(object.getString("click_num").toString());//设置阅读量
                        JSONObject videoInfo = object.getJSONObject("video");
                        // Every new item starts with status "0", the same value the scroll
                        // listener writes back when the playing row leaves view.
                        topVideo.setStatus("0");
                        topVideo.setUrl(videoInfo.getString("host").toString() + "/" +videoInfo.getString("filepath").toString() + videoInfo.getString("filename").toString());//设置视频url
                    }catch (Exception e) {
                        topVideo = null;
                        Log.d("==",e.toString());
                        e.printStackTrace();
                    }
                }
                // Channel "297" uses sortedNewsListUrl with count=20. Other channels use
                // newsCountUrl, and this first request sends no count, while loadData does. With
                // offset 0 the "297" URL ends in "&count=20&column_id=297&offset=0".
                if (channel.equals("297")){
                    UrlConfig urlConfig3 = new UrlConfig();
                    requestUrl = urlConfig3.sortedNewsListUrl + "&count=20&column_id=" + channel + "&offset=" + offset;
                }else {
                    UrlConfig urlConfig3 = new UrlConfig();
                    requestUrl = urlConfig3.newsCountUrl + "&column_id=" + channel + "&offset=" + offset;
                }
                Log.d("==",requestUrl);
                // The first page always goes into videos, and showList(false) then selects row 0.
                new HttpHelper().get(requestUrl, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        Log.d("==",result);
                        if (channel.equals("297")){
                            parseVideoArray(videos,result);
                        }else{
                            parseVideoList(videos,result);
                        }
                        showList(false);
                    }
                });
            }
            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                Log.d("==",result);
                showToast(getBaseContext(),"获取视频失败");
            }
        });
        // Of all these overrides, only the load-more and refresh callbacks near the end have
        // bodies; the others leave header and footer movement to the layout.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            @Override
            public void b(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }
            @Override
            public void a(d_2 header, boolean isDragging) {

            }

            @Override
            public void a(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, int offset, int extendHeight) {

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
            public void a(e_2 footer, int offset, int extendHeight) {

            }

            //加载更多的回调
            @Override
            public void a(h refreshLayout) {
                // Load-more advances offset before loadData(true), so the page after the ones
                // already held is requested. From 0, the first load-more asks for offset 20 and
                // appends to videos.
                offset = offset + 20;
                loadData(true);
            }

            //刷新的回调
            @Override
            public void b(h refreshLayout) {
                // Refresh also advances offset by 20 rather than resetting it, and loadData(false)
                // puts the returned page into the freshly emptied moreVideos.
                moreVideos.clear();
                offset = offset + 20;
                loadData(false);
            }

            //刷新状态改变的回调
            @Override
            public void a(h refreshLayout, b_2 oldState, b_2 newState) {

            }
        });
        // position indexes displayVideos, the list the current adapter was built from, so row 0 is
        // the pinned item whenever one was added.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = new Intent(getBaseContext(),VideoContentActivity.class);
                // With FLAG_ACTIVITY_SINGLE_TOP, an instance of VideoContentActivity already at
                // the top of the stack is reused instead of a new one being started.
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent1.putExtra("title",displayVideos.get(position).getTitle());
                intent1.putExtra("time",displayVideos.get(position).getTime());
                intent1.putExtra("url",displayVideos.get(position).getUrl());
                intent1.putExtra("image",displayVideos.get(position).getClassImage());
                intent1.putExtra("click_num",displayVideos.get(position).getClick());
                intent1.putExtra("content",displayVideos.get(position).getContentUrl());
                intent1.putExtra("id",displayVideos.get(position).getId());
                // The "channel" extra is always "297" here, whatever this screen's own channel is.
                intent1.putExtra("content_id",displayVideos.get(position).getContent_id());
                intent1.putExtra("channel","297");
                startActivity(intent1);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // last is one past the final visible row, so a play position equal to last is
                // already out of view.
                int last = firstVisibleItem + visibleItemCount;
                // A negative play position means no row is playing, and the check keeps it from
                // being used as a list index.
                if (f_2.a().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = f_2.a().getPlayPosition();
                    //播放项滑出可见范围时停止播放
                    if (position < firstVisibleItem || position >= last) {
                        // Example: first visible 3, 4 rows visible, so last is 7 and rows 3 to 6
                        // show; a play position of 2 or 7 resets that item and calls f_2.b().
                        displayVideos.get(position).setStatus("0");
                        f_2.b();
                        // adapter is replaced on every showList. It stays null until the first
                        // list is shown.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    //返回按钮事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();break;
        }
    }
    /**
     * Both branches send count=20 with the current offset. flag true parses into videos and keeps
     * the scroll position near the new page; flag false parses into moreVideos and jumps back to
     * the top.
     */
    public void loadData(boolean flag){
        if (channel.equals("297")){
            UrlConfig urlConfig3 = new UrlConfig();
            requestUrl = urlConfig3.sortedNewsListUrl + "&count=20&column_id=" + channel + "&offset=" + offset;
        }else {
            UrlConfig urlConfig3 = new UrlConfig();
            requestUrl = urlConfig3.newsCountUrl + "&count=20&column_id=" + channel + "&offset=" + offset;
        }
        if (flag){
            Log.d("==",requestUrl);
            // flag is read inside the callback, so it must stay effectively final; here showList
            // always gets true.
            new HttpHelper().get(requestUrl, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    if (channel.equals("297")){
                        parseVideoArray(videos,result);
                    }else{
                        parseVideoList(videos,result);
                    }
                    showList(flag);
                }
                @Override
                public void onFailure2(String result) {
                    super.onFailure2(result);
                    // Rolling offset back lets the same page be requested again; the two
                    // refreshLayout calls match the ones that end showList, so a failure finishes
                    // the load the same way a success does.
                    offset = offset - 20;
                    refreshLayout.o();
                    refreshLayout.p();
                }
            });
        }else{
            Log.d("==",requestUrl);
            new HttpHelper().get(requestUrl, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    if (channel.equals("297")){
                        parseVideoArray(moreVideos,result);
                    }else{
                        parseVideoList(moreVideos,result);
                    }
                    showList(false);
                }
                @Override
                public void onFailure2(String result) {
                    super.onFailure2(result);
                    offset = offset - 20;
                    refreshLayout.o();
                    refreshLayout.p();
                }
            });
        }
    }
    /**
     * The body must be a bare JSON array. If it doesn't parse, the outer catch logs it and list is
     * unchanged; each element has its own try, so an item missing any required key is skipped and
     * the rest are still added.
     */
    public void parseVideoArray(List list,String result){
        try {
            JSONArray videoArray = new JSONArray(result);
            for (int i = 0; i < videoArray.length(); i++) {
                //获取视频信息
                try {
                    // The required keys are content_id, click_num, content_url, id, title,
                    // column_name, indexpic, publish_time and video; getString or getJSONObject
                    // throws on a missing one.
                    JSONObject object = (JSONObject) videoArray.get(i);
                    currentVideo = new Dianshi();
                    currentVideo.setContent_id(object.getString("content_id"));
                    currentVideo.setClick(object.getString("click_num").toString());
                    currentVideo.setContentUrl(object.getString("content_url").toString());//设置内容地址
                    currentVideo.setId(object.getString("id").toString());//设置id
                    currentVideo.setTitle(object.getString("title").toString());//设置主题
                    currentVideo.setChannel(object.getString("column_name").toString());//设置栏目
                    JSONObject indexpic = object.getJSONObject("indexpic");
                    currentVideo.setClassImage(indexpic.getString("host").toString()
                            +indexpic.getString("dir").toString()
                            +indexpic.getString("filepath").toString()
                            +indexpic.getString("filename").toString());//设置封面
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    String serverTime = format.format(date);
                    CommonUtils commonUtils = new CommonUtils();
                    String time = commonUtils.formatTimeDiff(serverTime,object.getString("publish_time").toString());
                    currentVideo.setTime(time);//设置日期
                    currentVideo.setRead(object.getString("click_num").toString());//设置阅读量
                    JSONObject videoInfo = object.getJSONObject("video");
                    currentVideo.setUrl(videoInfo.getString("host").toString()+"/" + videoInfo.getString("filepath").toString() + videoInfo.getString("filename").toString());//设置视频url
                    currentVideo.setStatus("0");
                    list.add(currentVideo);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike parseVideoArray, a body that isn't an object, or one without "list", throws out of
     * this method, so the calling callback never reaches showList.
     */
    public void parseVideoList(List list,String result) throws JSONException {
        JSONObject videoObject = new JSONObject(result);
        JSONArray videoArray = videoObject.getJSONArray("list");
        for(int i=0;i<videoArray.length();i++) {
            //获取视频信息
            try {
                JSONObject object =(JSONObject) videoArray.get(i);
                currentVideo = new Dianshi();
                currentVideo.setContent_id(object.getString("content_id"));
                currentVideo.setClick(object.getString("click_num").toString());
                currentVideo.setContentUrl(object.getString("content_url").toString());//设置内容地址
                currentVideo.setId(object.getString("id").toString());//设置id
                currentVideo.setTitle(object.getString("title").toString());//设置主题
                currentVideo.setChannel(object.getString("column_name").toString());//设置栏目
                JSONObject indexpic = object.getJSONObject("indexpic");
                currentVideo.setClassImage(indexpic.getString("host").toString()
                        +indexpic.getString("dir").toString()
                        +indexpic.getString("filepath").toString()
                        +indexpic.getString("filename").toString());//设置封面
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String serverTime = format.format(date);
                CommonUtils commonUtils = new CommonUtils();
                String time = commonUtils.formatTimeDiff(serverTime,object.getString("publish_time").toString());
                currentVideo.setTime(time);//设置日期
                currentVideo.setRead(object.getString("click_num").toString());//设置阅读量
                JSONObject videoInfo = object.getJSONObject("video");
                currentVideo.setUrl(videoInfo.getString("host").toString() + "/" +videoInfo.getString("filepath").toString() + videoInfo.getString("filename").toString());//设置视频url
                currentVideo.setStatus("0");
                list.add(currentVideo);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void showList(boolean flag){
        CommonUtils commonUtils = new CommonUtils();
        // Builds the display list from moreVideos and videos via CommonUtils.mergeLists, replacing
        // the previous displayVideos entirely.
        displayVideos = commonUtils.mergeLists(moreVideos,videos);
        if (!channel.equals("297")){
            // Removing before inserting keeps the pinned item from appearing twice when the merged
            // list already contains an element equal to it; it then always sits at index 0.
            if (topVideo != null&&displayVideos.contains(topVideo)){
                displayVideos.remove(topVideo);
            }
            if (topVideo != null) {
                displayVideos.add(0,topVideo);
            }
        }
        // A new adapter is made each time, and the field is what the scroll listener
        // notifies.
        adapter = new VideoListAdapter(this,displayVideos);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // After a load-more, the selection is offset-20 when offset is over 20 and offset
        // otherwise. Offset 20 selects row 20, offset 40 selects row 20, offset 60 selects row 40.
        if (flag == false){
            listView.setSelection(0);
        }else{
            if (offset>20){
                listView.setSelection(offset-20);
            }else{
                listView.setSelection(offset);
            }
        }
        //结束刷新状态
        refreshLayout.o();
        refreshLayout.p();
    }
    //解析请求的json
    private void parseCachedVideos(String result) throws JSONException {
        // Expects a bare array; a body that doesn't parse, or an element that isn't an object (the
        // cast is outside the try), throws out of the method before the adapter is set.
        JSONArray videoArray = new JSONArray(result);
        for(int i=0;i<videoArray.length();i++) {
            Dianshi video = new Dianshi();
            // Items here carry avatar, videolog and create_time in place of the video block, so no
            // URL or content_id is set.
            JSONObject object =(JSONObject) videoArray.get(i);
            List<String> list = new ArrayList<>();
            try {
                video.setId(object.getString("id").toString());//设置id
                video.setTitle(object.getString("title").toString());//设置主题
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String serverTime = format.format(date);
                CommonUtils commonUtils = new CommonUtils();
                String time = commonUtils.formatTimeDiff(serverTime,object.getString("create_time").toString());
                video.setTime(time);//设置日期
                Object camera = object.get("avatar");
                // Re-parsing avatar's string form tells an object from an array; only an object
                // gives a cover, and an array leaves the cover unset.
                Object tag = new JSONTokener(camera.toString()).nextValue();
                if (tag instanceof JSONObject) {
                    JSONObject cameraobject = object.getJSONObject("avatar");
                    video.setClassImage(cameraobject.getString("host").toString()
                            +cameraobject.getString("dir").toString()
                            +cameraobject.getString("filepath").toString()
                            +cameraobject.getString("filename").toString());//设置封面
                } else if (tag instanceof JSONArray) {

                }
                // A JSON null prints as "null" and is skipped. Any other value must parse as an
                // integer, or NumberFormatException drops the item through the catch below.
                Object videoflag = object.get("videolog");
                if(!videoflag.toString().equals("null")){
                    // When videolog is 1, indexpic replaces any avatar cover and is read with the
                    // keys file_path and file_name, not filepath and filename as in the other
                    // parsers.
                    if (Integer.parseInt(videoflag.toString()) == 1) {
                        JSONObject cameraobject = object.getJSONObject("indexpic");
                        video.setClassImage(cameraobject.getString("host").toString()
                                +cameraobject.getString("dir").toString()
                                +cameraobject.getString("file_path").toString()
                                +cameraobject.getString("file_name").toString());//设置封面
                    }
                }
                video.setRead(object.getString("click_num").toString());//设置阅读量
                video.setStatus("0");
                videos.add(video);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Appends to videos and shows them with LittleVideoAdapter, not the
        // VideoListAdapter that the scroll listener uses.
        legacyAdapter = new LittleVideoAdapter(getBaseContext(),videos);
        legacyAdapter.notifyDataSetChanged();
        listView.setAdapter(legacyAdapter);
        // Selects the row at offset directly, with none of the offset-20 adjustment that showList
        // applies.
        listView.setSelection(offset);
        refreshLayout.o();
        refreshLayout.p();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Makes the same static f_2.b() call the scroll listener makes for a row that scrolled
        // away, so leaving the screen goes through that call as well.
        f_2.b();
    }
}
