/*
 * Shows a paged list of items fetched from BAOLIAO_URL with sort_id 1, twenty per page, and opens
 * an item's detail screen when a row is tapped. onCreate wires the views and requests the first
 * page. The refresh listener either restarts from offset 0 or moves offset on by 20. Both paths go
 * through loadHours, which parses the JSON array into Hours objects, appends them to hoursList and
 * rebuilds the adapter over the whole list. The upload icon leads to login, a mobile-binding
 * screen or the photo screen, depending on session and preference values.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.adapter.CommentListAdapter;
import com.example.sdtz.smapull.adapter.HoursAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaoliaoActivity extends MainActivity2 implements View.OnClickListener{

    private ImageView backButton;
    private ImageView uploadButton;
    private ListView listView;
    private List<Hours> hoursList;
    private CommentListAdapter hoursLoader;
    private BaseAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Start index of the most recently requested page: 0 for the first page, then 20, 40 and so
     * on. It is also the row the list scrolls to once that page arrives.
     */
    private int offset=0;

    private UserPrefs session;


    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao);

        session = UserPrefs.getInstance(getBaseContext());
        prefs = getSharedPreferences("wfconfig",MODE_PRIVATE);
        prefsEditor = prefs.edit();

        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);

        uploadButton = (ImageView)findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);


        listView = (ListView)findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.smart);

        // refresh and load-more options of the list
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);

        hoursList = new ArrayList<>();

        // The first page is requested before the listener is attached, so the list fills without
        // any user gesture.
        loadHours(offset);

        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h layout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void a(d_2 header, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void b(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, boolean isDragging) {

            }

            @Override
            public void a(e_2 footer, boolean isDragging) {

            }

            @Override
            public void b(h layout) {
                // b starts over with a fresh empty hoursList and offset 0, so the reply to
                // loadHours(0) builds the list from scratch instead of appending to the old rows.
                hoursList = new ArrayList<Hours>();
                offset = 0;
                loadHours(offset);

            }

            @Override
            public void a(h layout) {
                // a moves to the next page; after two calls offset is 40, and the request asks for
                // items from index 40.
                offset = offset+20;
                loadHours(offset);
            }
        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // After b swaps in an empty hoursList, the adapter keeps showing the old rows
                // until the reply arrives; this guard stops a tap on one of them from indexing
                // past the end of the new list.
                if (position >= hoursList.size()) {
                    return;
                }
                Intent intent = new Intent(getBaseContext(), BaoliaoContentActivity.class);
                intent.putExtra("id",hoursList.get(position).getId());
                Log.d("==","id+++++++"+hoursList.get(position).getId());
                startActivity(intent);

            }
        });

    }
    /**
     * The parameter shadows the field, so the callback's setSelection uses the offset this request
     * was made with. Each reply appends to whatever hoursList holds when it arrives.
     */
    public void loadHours(final int offset){


        UrlConfig urlConfig = new UrlConfig();
        Log.d("==",urlConfig.BAOLIAO_URL+"&offset="+offset+"&sort_id="+1);
        HttpHelper helper = new HttpHelper();
        urlConfig = new UrlConfig();
        // For offset 20 the request URL is BAOLIAO_URL followed by "&offset=20&sort_id=1".
        String url = urlConfig.BAOLIAO_URL+"&offset="+offset+"&sort_id="+1+"";

        helper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("==",response);
                JSONArray array = new JSONArray(response);
                for(int i=0;i<array.length();i++){
                    Hours hours = new Hours();
                    JSONObject obj = (JSONObject) array.get(i);
                    List<String> urls = new ArrayList<String>();
                    // Each item is parsed inside its own try, and hoursList.add is its last step.
                    // An item with a missing field or a bad value is therefore skipped whole,
                    // while the rest of the page still loads.
                    try{
                        hours.setId(obj.getString("id").toString());
                        hours.setTitle(obj.getString("title").toString());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//yyyy-MM-dd HH:mm:ss
                        // The current time in the same pattern is passed, together with the
                        // server's create_time, to formatTime; its result is the time the row
                        // shows.
                        String date = sdf.format(new Date());//获取当前时间
                        CommonUtils commonUtils = new CommonUtils();
                        hours.setCreate_time(commonUtils.formatTime(date,obj.getString("create_time").toString()));

                        // the avatar is either an object or an array without a picture
                        Object userAvatar= new JSONTokener(obj.get("avatar").toString()).nextValue();
                        if (userAvatar instanceof JSONObject){
                            JSONObject userAvatarObj = obj.getJSONObject("avatar");
                            // The picture URL is the four parts joined with nothing between them,
                            // so host "h/", dir "d/", filepath "p/" and filename "a.jpg" give
                            // "h/d/p/a.jpg".
                            hours.setUserPic(userAvatarObj.getString("host").toString()+userAvatarObj.getString("dir").toString()+userAvatarObj.getString("filepath").toString()+userAvatarObj.getString("filename").toString());
                        }else if(userAvatar instanceof JSONArray){

                        }

                        hours.setCommon(obj.getString("comm_num").toString());
                        hours.setClick(obj.getString("click_num").toString());
                        hours.setUserName(obj.getString("user_name").toString());
                        hours.setContent(obj.getString("brief").toString());


                        Object videoObj = obj.get("videolog");
                        // A JSON null prints as "null", so only a real value reaches parseInt, and
                        // a non-numeric value drops the item through the catch. Only 1 marks a
                        // video, whose cover uses indexpic's file_path and file_name keys.
                        if(!videoObj.toString().equals("null")){
                            if(Integer.parseInt(videoObj.toString())==1){
                                hours.setVideoLogo("1");
                                JSONObject videoPicObj = obj.getJSONObject("indexpic");
                                hours.setVideoUrl(videoPicObj.getString("host").toString()+videoPicObj.getString("dir").toString()+videoPicObj.getString("file_path").toString()+videoPicObj.getString("file_name").toString());
                            }
                        }


                        Object userAlones= obj.get("pics");
                        // obj.get throws when "pics" is absent, so such an item is dropped; a JSON
                        // null passes with no pictures.
                        if(!(userAlones==null)){
                            if(!userAlones.toString().equals("null")){
                                JSONArray userAloneArray=obj.getJSONArray("pics");
                                for(int j=0;j<userAloneArray.length();j++){
                                    JSONObject alone = (JSONObject) userAloneArray.get(j);
                                    urls.add(alone.getString("host").toString()+alone.getString("dir").toString()+alone.getString("filepath").toString()+alone.getString("filename").toString());
                                }
                            }
                        }

                        hours.setType("0");

                        // The URLs are stored as the list's printed form, e.g. "[u1, u2]", or "[]"
                        // when there are none.
                        hours.setContentPics(urls.toString());
                        hoursList.add(hours);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // A new adapter over the full list replaces the old one on every reply, and
                // setSelection then scrolls to the first row of the page just loaded.
                adapter = new HoursAdapter(getBaseContext(),hoursList);
                listView.setAdapter(adapter);
                listView.setSelection(offset);
                refreshLayout.o();
                refreshLayout.p();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.upload:


                // With no nick_name the user goes to login; a nick_name without access_token only
                // gets the toast asking to log out and in again; a full session goes on to the
                // mobile-binding check.
                if(session.getValue("nick_name")!=null){
                    if(session.getValue("access_token")==null){
                        CommonUtils commonUtils = new CommonUtils();
                        commonUtils.showToast("登录状态异常，请退出账号重新登录",getBaseContext());
                        return;
                    }else{
                        // Only the stored string "0" leads to SendMessageActivity; when the key
                        // was never written, the default "no" fails the test and the photo screen
                        // opens.
                        if(prefs.getString("is_bind_mobile","no").equals("0")){
                            Intent intent = new Intent(getBaseContext(), SendMessageActivity.class);
                            startActivity(intent);
                            return;
                        }else{
                            Intent intent = new Intent(getBaseContext(), PhotoActivity.class);
                            startActivity(intent);
                            return;
                        }
                    }
                }else{
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }


        }

    }
}
