/*
 * Shows a list of videos from column 297, fetched 20 at a time as JSON arrays and parsed into
 * Dianshi items. The first page and every loadPage(true) page collect in videos, and every
 * loadPage(false) page collects in pendingVideos. showVideos merges the two into sortedVideos,
 * which backs a fresh adapter and which the click and scroll listeners index by position.
 * onActivityCreated must run first: it creates the lists, stores the activity in the static
 * appContext and sends the first request. The statics appContext and adapter let the static
 * handleBackKey and the scroll listener reach this screen, and onDestroy may clear them.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.LittleVideoAdapter;
import com.example.sdtz.smapull.adapter.VideoListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.shuyu.gsyvideoplayer.f_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserVideoListFragment extends Fragment {
    private ListView listView;
    /**
     * Items from the first page and from every loadPage(true) call, appended in arrival order.
     */
    private List<Dianshi> videos;
    /**
     * Items from loadPage(false) calls; showVideos and loadPage both reverse it in place, so its
     * order flips on each such call.
     */
    private List<Dianshi> pendingVideos;
    /**
     * Merged list rebuilt by each showVideos call; the adapter shows it, and item clicks and the
     * scroll listener index it by position, so it must always be replaced together with the
     * adapter.
     */
    private List<Dianshi> sortedVideos;
    /**
     * Both load-more and pull-down add 20; a recreated view starts again from 0.
     */
    private int offset = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * Scratch item shared by parseVideoArray and parseVideoObject; each parsed element gets a new
     * instance before it is added.
     */
    private Dianshi currentVideo;
    private LittleVideoAdapter listAdapter;

    /**
     * Static so the scroll listener can reach the latest adapter; showVideos replaces it on every
     * call and onDestroy may set it to null, hence the null check before use.
     */
    private static VideoListAdapter adapter;
    /**
     * Last request address, rebuilt from offset before every request.
     */
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_video_list, container, false);
    }

    /**
     * Static so the static handleBackKey can reach it. It must be set in onActivityCreated() before any back key
     * arrives, and must be an Activity for the casts there.
     */
    private static Context appContext;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // Clears the statics only when they still point at this fragment's activity and that
        // activity is finishing or being recreated, so values stored by another instance are kept.
        if (activity != null && appContext == activity
                && (activity.isFinishing() || activity.isChangingConfigurations())) {
            appContext = null;
            adapter = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assigned on every view creation, so the newest activity replaces any earlier one.
        appContext = getActivity();
        listView = (ListView) getView().findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        offset = 0;
        videos = new ArrayList<>();
        pendingVideos = new ArrayList<>();
        sortedVideos = new ArrayList<>();
        // Example: with offset 0 the query ends in &count=20&column_id=297&offset=0; 297 is also
        // the channel sent with each clicked item.
        url = new UrlConfig().SORTED_NEWS_LIST_URL + "&count=20&column_id=297&offset="+offset;

        new HttpHelper().get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String jsonData) throws JSONException {
                Log.d("==",jsonData);
                // The first page goes into videos, and showVideos(false) reverses pendingVideos,
                // still empty here, and scrolls to the top.
                parseVideoArray(videos,jsonData);
                showVideos(false);
            }
        });

        // Both callbacks that take the layout advance offset by 20 before fetching, so each
        // request asks for the next 20 items whichever list it fills; the other overrides are
        // empty.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h refreshlayout) {
                // Fetches into videos and, once shown, selects a row near the page that was
                // reached.
                offset = offset+20;
                loadPage(true);
            }

            @Override
            public void b(h refreshlayout) {
                // Fetches into pendingVideos; offset is shared with the other callback, so the two
                // kinds of page never request the same offset.
                offset = offset+20;
                loadPage(false);
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 header, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.e_2 footer, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 footer, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void a(h refreshlayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 refreshLayout, boolean success) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 refreshLayout, boolean success) {

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes sortedVideos, the list given to the adapter in the latest
                // showVideos call.
                Intent intent = new Intent(getActivity(),VideoContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title",sortedVideos.get(position).getTitle());
                intent.putExtra("time",sortedVideos.get(position).getTime());
                intent.putExtra("url",sortedVideos.get(position).getUrl());
                intent.putExtra("image",sortedVideos.get(position).getClassImage());
                intent.putExtra("click_num",sortedVideos.get(position).getClick());
                intent.putExtra("content",sortedVideos.get(position).getContentUrl());
                intent.putExtra("id",sortedVideos.get(position).getId());
                intent.putExtra("content_id",sortedVideos.get(position).getContent_id());
                // Same column id as in the request URLs.
                intent.putExtra("channel","297");
                startActivity(intent);
            }
        });

        //取出状态为playing的item进行暂停
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible row and i1 the count of visible rows, so now is one past
                // the last visible row.
                int first = i;
                int now = i+i1;
                int temp = f_2.a().getPlayPosition();
                // Only a non-negative play position is looked at. Example: first 5 with 4 rows
                // visible gives now 9; a play position of 3 is below 5, so that item's status goes
                // back to "0", f_2.b() is called and the list redraws.
                if (temp>=0) {
                    int position = f_2.a().getPlayPosition();
                    // The size check keeps a position left from an earlier, longer list from
                    // indexing past the end of sortedVideos.
                    if (position < sortedVideos.size() && (position<first||position>now)) {
                        sortedVideos.get(position).setStatus("0");
                        f_2.b();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Builds the request from the offset already advanced by the caller; b picks the target: true
     * fills videos and keeps the scroll near the new page, false fills pendingVideos and scrolls
     * to the top.
     */
    public void loadPage(boolean b){
        url = new UrlConfig().SORTED_NEWS_LIST_URL + "&count=20&column_id=297&offset="+offset;
        if(b){
            boolean finalB = b;
            new HttpHelper().get(url, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String jsonData) throws JSONException {
                    parseVideoArray(videos,jsonData);
                    showVideos(finalB);
                }
            });
        }else {
            new HttpHelper().get(url, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String jsonData) throws JSONException {
                    // Back to arrival order, so the page joins its end and showVideos reverses all of it once.
                    Collections.reverse(pendingVideos);
                    parseVideoArray(pendingVideos,jsonData);
                    showVideos(false);
                }
            });
        }
    }

    /**
     * Expects a JSON array of objects and appends one Dianshi per element to the given list. Each
     * element is parsed in its own try and added last, so an element missing any key is dropped
     * whole while the rest still load; a body that is not an array adds nothing.
     */
    public void parseVideoArray(List videos,String jsonData){
        try {
            JSONArray essays = new JSONArray(jsonData);
            for(int i=0; i<essays.length(); i++){
                try{
                    JSONObject essay = (JSONObject)essays.get(i);
                    currentVideo = new Dianshi();
                    currentVideo.setContent_id(essay.getString("content_id"));
                    // click_num is stored twice, as the click count here and as the read count
                    // further down.
                    currentVideo.setClick(essay.getString("click_num").toString());
                    currentVideo.setContentUrl(essay.getString("content_url").toString());
                    currentVideo.setId(essay.getString("id").toString());
                    currentVideo.setTitle(essay.getString("title").toString());
                    currentVideo.setChannel(essay.getString("column_name").toString());

                    JSONObject indexpic = essay.getJSONObject("indexpic");
                    // The image address is the four parts joined with no separator, whereas the
                    // video address below puts "/" after its host.
                    String imageUrl = indexpic.getString("host").toString()+indexpic.getString("dir").toString()
                            +indexpic.getString("filepath").toString()+ indexpic.getString("filename").toString();

                    currentVideo.setClassImage(imageUrl);
                    SimpleDateFormat sdf= new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The current local time, in the same pattern, and publish_time are passed to
                    // formatTimeDiff; what it returns is stored as the item's time text.
                    String time = sdf.format(new Date());
                    String timeStamp = essay.getString("publish_time").toString();
                    String timeValue = new CommonUtils().formatTimeDiff(time,timeStamp);
                    currentVideo.setTime(timeValue);
                    currentVideo.setRead(essay.getString("click_num").toString());
                    //解析视频对象
                    JSONObject videoObject = essay.getJSONObject("video");
                    String videoUrl = videoObject.getString("host") + "/" + videoObject.getString("filepath")+videoObject.getString("filename");
                    currentVideo.setUrl(videoUrl);
                    // Every new item starts with status "0", the same value the scroll listener
                    // writes back when an item leaves view.
                    currentVideo.setStatus("0");
                    videos.add(currentVideo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same per-item parsing as parseVideoArray, but the body is an object holding a "list" array;
     * a body that is not such an object throws JSONException to the caller instead of adding
     * nothing.
     */
    public void parseVideoObject(List videoList,String jsonData) throws JSONException {
        JSONObject temp = new JSONObject(jsonData);
        JSONArray list = temp.getJSONArray("list");
        for (int i = 0;i<list.length();i++){
            try {
                JSONObject essay = (JSONObject)list.get(i);
                currentVideo = new Dianshi();
                currentVideo.setContent_id(essay.getString("content_id"));
                currentVideo.setClick(essay.getString("click_num").toString());
                currentVideo.setContentUrl(essay.getString("content_url").toString());
                currentVideo.setId(essay.getString("id").toString());
                currentVideo.setTitle(essay.getString("title").toString());
                currentVideo.setChannel(essay.getString("column_name").toString());
                JSONObject indexpic = essay.getJSONObject("indexpic");
                String imageUrl = indexpic.getString("host").toString()+indexpic.getString("dir").toString()
                        +indexpic.getString("filepath").toString()+ indexpic.getString("filename").toString();

                currentVideo.setClassImage(imageUrl);

                SimpleDateFormat sdf= new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(new Date());
                String timeStamp = essay.getString("publish_time").toString();
                String timeValue = new CommonUtils().formatTimeDiff(time,timeStamp);
                currentVideo.setTime(timeValue);

                currentVideo.setRead(essay.getString("click_num").toString());
                //解析视频对象
                JSONObject videoObject = essay.getJSONObject("video");
                String videoUrl = videoObject.getString("host") + "/" + videoObject.getString("filepath")+videoObject.getString("filename");
                currentVideo.setUrl(videoUrl);
                currentVideo.setStatus("0");
                videoList.add(currentVideo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Collections.reverse works in place on the whole accumulated pendingVideos, so a call with
     * b false shows the pulled-down pages newest first, each page reversed.
     */
    public void showVideos(boolean b){
        if (!b){
            //先反转，再合并。
            Collections.reverse(pendingVideos);
        }
        // mergeLists receives pendingVideos first and videos second; its result becomes the new
        // sortedVideos, so click and scroll positions follow it.
        sortedVideos = new CommonUtils().mergeLists(pendingVideos, videos);
        // A new adapter is made on each call, and the static field points at it for the scroll
        // listener.
        adapter = new VideoListAdapter(getActivity(),sortedVideos);
        adapter.notifyDataSetChanged();
        // setAdapter puts the list back at its top, so the selection is set after it.
        listView.setAdapter(adapter);
        if (!b){
            listView.setSelection(0);
        }else{
            // Example: offset 20 selects row 20, offset 40 selects row 20, offset 60 selects row
            // 40; offset also grows on loadPage(false) pages, which shifts these rows.
            if (offset>20){
                listView.setSelection(offset-20);
            }else {
                listView.setSelection(offset);
            }
        }
        refreshLayout.o();
        refreshLayout.p();
    }

    /**
     * Parses a different item layout (create_time, avatar, videolog) into videos and shows it
     * through a LittleVideoAdapter at row offset. Items are parsed in their own try and added
     * last, so a failing item is dropped; a body that is not an array, or an element that is not
     * an object, throws out of the method.
     */
    private void parseVideoList(String jsonData) throws JSONException {

        JSONArray essays = new JSONArray(jsonData);
        for(int i=0; i<essays.length(); i++){
            Dianshi dianshi = new Dianshi();
            JSONObject essay = (JSONObject)essays.get(i);

            List<String> images = new ArrayList<String>();
            try {
                dianshi.setId(essay.getString("id").toString());
                dianshi.setTitle(essay.getString("title").toString());

                SimpleDateFormat sdf= new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(new Date());
                String timeValue = new CommonUtils().formatTimeDiff(time,essay.getString("create_time").toString());
                dianshi.setTime(timeValue);

                // The avatar value is read again from its text to learn its JSON type; only an
                // object supplies the image, and an array leaves it unset.
                Object avatar = new JSONTokener(essay.get("avatar").toString()).nextValue();

                if  (avatar   instanceof  JSONObject) {
                    Object imageObject = essay.getJSONObject("avatar");
                    JSONObject imageObject1=((JSONObject) imageObject);
                    String image = imageObject1.getString("host").toString() +  imageObject1.getString("dir").toString()+ imageObject1.getString("filepath").toString()
                            + imageObject1.getString("filename").toString();
                    dianshi.setClassImage(image);
                }
                else  if  (avatar  instanceof  JSONArray){

                }
                Object videolog = essay.get("videolog");
                // A JSON null videolog prints as "null" and is skipped; a value of 1 replaces the
                // image with the indexpic one, built from file_path and file_name; a value that is
                // not a number fails parseInt and drops the item.
                if(!videolog.toString().equals("null")) {
                    if(Integer.parseInt(videolog.toString())==1){

                        Object imageObject = essay.getJSONObject("indexpic");
                        JSONObject imageObject1=((JSONObject) imageObject);
                        String image = imageObject1.getString("host").toString() +  imageObject1.getString("dir").toString()+ imageObject1.getString("file_path").toString()
                                + imageObject1.getString("file_name").toString();
                        dianshi.setClassImage(image);
                    }
                }
                dianshi.setRead(essay.getString("click_num").toString());

                dianshi.setStatus("0");
                videos.add(dianshi);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        listAdapter = new LittleVideoAdapter(getActivity(),videos);
        listAdapter.notifyDataSetChanged();
        listView.setAdapter(listAdapter);
        // Row offset is selected as is, unlike showVideos, which subtracts 20 once past the first
        // page.
        listView.setSelection(offset);
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls the same f_2.b() the scroll listener uses when the playing item leaves view.
        if (!isVisibleToUser) {
            f_2.b();
        }
    }

    /**
     * Starts at 0, so the first press always exceeds the 2000 ms window and shows the toast.
     */
    private static long lastBackPressTime;

    public static void handleBackKey(int keyCode, KeyEvent event) {
        // If f_2.a reports true for the activity, the press goes to f_2.a(appContext) and the exit
        // check is skipped. Otherwise, for example, a press at time t shows the toast and stores
        // t; a second press at t+1500 finishes the activity, while one at t+2500 shows the toast
        // again.
        if (f_2.a((Activity)appContext)) {
            f_2.a(appContext);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(appContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ((Activity)appContext).finish();
        }
    }
}
