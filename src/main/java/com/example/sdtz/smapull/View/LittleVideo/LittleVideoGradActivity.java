/*
 * Shows a grid of videos fetched 20 at a time by offset, and opens LittleVideoActivity at the
 * tapped video with the id and thumbnail lists. loadVideos() requests the page at the current
 * offset. Its callback starts the lists anew when offset is 0 and appends otherwise. It builds one
 * Dianshi per JSON object and rebuilds the grid adapter after each one. The refresh layout's
 * callbacks a and b move offset (plus 20, or back to 0) before calling loadVideos(). The response
 * callback ends by calling o() and p() on the layout, even for an empty array.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.AppUtils;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LittleVideoGradActivity extends AppCompatActivity implements View.OnClickListener {

    private GridView gridView;
    private ImageView backView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Index of the first item to request. It steps by 20 to match count=20 in the query.
     */
    private int offset = 0;
    private List<Dianshi> videos;
    private VideoGridAdapter gridAdapter;
    private List<String> videoIds;
    private List<String> imageUrls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_little_video_grad);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        getSupportActionBar().hide();// 隐藏ActionBar
        gridView = (GridView) findViewById(R.id.list);
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart);
        refreshLayout.b( true);
        refreshLayout.a( true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        videoIds= new ArrayList<>();
        imageUrls= new ArrayList<>();
        videos = new ArrayList<>();
        loadVideos();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The new instance is used only to obtain the class for the Intent.
                LittleVideoActivity littleVideoActivity = new LittleVideoActivity();
                Intent intent = new Intent(getBaseContext(), littleVideoActivity.getClass());
                // LittleVideoActivity pairs the two lists by index, so both go as they are.
                intent.putStringArrayListExtra("dianshiList", new ArrayList<>(videoIds));
                intent.putStringArrayListExtra("imagesList", new ArrayList<>(imageUrls));
                intent.putExtra("id", videos.get(i).getId());
                intent.putExtra("state", "Grad");
                // Extra "int" is the tapped id's index in AppUtils().distinct(videoIds):
                // findPosition adds 1 and this subtracts it. Position i indexes videos, which the
                // grid adapter shows in order.
                intent.putExtra("int", findPosition(new AppUtils().distinct(videoIds),videos.get(i).getId())-1);
                startActivity(intent);
            }
        });
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h refreshLayout) {
                // offset is advanced before the request is sent. A non-zero offset makes the
                // callback append rather than start anew.
                offset += 20;
                loadVideos();
            }

            @Override
            public void b(h refreshLayout) {
                // The lists start anew when the page at offset 0 arrives.
                offset = 0;
                loadVideos();
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 component, float percent, int offsetPx, int height, int maxDragHeight) {}

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 component, int height, int maxDragHeight) {}

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 component, boolean success) {}

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 component, float percent, int offsetPx, int height, int maxDragHeight) {}

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 component, int height, int maxDragHeight) {}

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 component, boolean success) {}

            @Override
            public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {}

            @Override
            public void b(com.scwang.smartrefresh.layout.a.d_2 component, float percent, int offsetPx, int height, int maxDragHeight) {}

            @Override
            public void b(com.scwang.smartrefresh.layout.a.e_2 component, float percent, int offsetPx, int height, int maxDragHeight) {}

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

    public void loadVideos() {
        HttpHelper httpHelper = new HttpHelper();
        UrlConfig urlConfig = new UrlConfig();
        // Example: offset 40 asks for 20 items starting at 40, with sort_id 2.
        httpHelper.get(urlConfig.videoListUrl + "&offset=" + offset + "&sort_id=" + "2" + "&count=20", new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONArray jsonArray = new JSONArray(response);
                // The lists are replaced only when the offset-0 response arrives, so the grid
                // keeps its old items until then.
                if (offset == 0) {
                    videos = new ArrayList<>();
                    videoIds = new ArrayList<>();
                    imageUrls = new ArrayList<>();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    Dianshi dianshi = new Dianshi();
                    // Each array element must be a JSON object. This cast sits outside the
                    // per-item try, so a failure here leaves onSuccess.
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    List<String> urls = new ArrayList<>();
                    try {
                        // Anything thrown below ends this item in the catch. The id added to
                        // videoIds on the next line is kept even then, while imageUrls and videos
                        // get nothing for that item.
                        dianshi.setId(object.getString("id").toString());
                        videoIds.add(object.getString("id").toString());
                        dianshi.setTitle(object.getString("title").toString());
                        // The current time, in the same text pattern, is passed with create_time
                        // to formatTimeDiff, and the result becomes the item's time.
                        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        dianshi.setTime(new CommonUtils().formatTimeDiff(nowTime, object.getString("create_time").toString()));
                        // avatar is parsed again from its text form. Only an object gives an
                        // image, built by joining host, dir, filepath and filename. An array sets
                        // no image here.
                        Object objPen = new JSONTokener(object.get("avatar").toString()).nextValue();
                        if (objPen instanceof JSONObject) {

                            JSONObject logoJson = object.getJSONObject("avatar");

                            dianshi.setClassImage(logoJson.getString("host").toString() + logoJson.getString("dir").toString() + logoJson.getString("filepath").toString() +
                                    logoJson.getString("filename").toString());

                        } else {
                            boolean pen = objPen instanceof JSONArray;
                        }

                        Object objTv = object.get("videolog");
                        // A JSON null's toString is "null", so this skips a null videolog. A value
                        // that parses to 1 replaces any avatar image with indexpic's host, dir,
                        // file_path and file_name, which use different key names than avatar. A
                        // non-numeric value throws into the catch.
                        if (!objTv.toString().equals("null")) {

                            if (Integer.parseInt(objTv.toString()) == 1) {

                                JSONObject logoJson = object.getJSONObject("indexpic");
                                dianshi.setClassImage(logoJson.getString("host").toString() + logoJson.getString("dir").toString() + logoJson.getString("file_path").toString()
                                        + logoJson.getString("file_name").toString());

                            }
                        }
                       // Adds whatever getClassImage() holds, even when neither branch set an
                       // image, so this entry pairs with the videos entry added below.
                       imageUrls.add(dianshi.getClassImage());
                        dianshi.setRead(object.getString("click_num").toString());
                        dianshi.setStatus("0");
                        videos.add(dianshi);
                        // The adapter is rebuilt and reattached after every item, and the
                        // selection is set each time. Example: offset 40 selects position 20, the
                        // start of the previous page, while offsets 0 and 20 both select 0.
                        gridAdapter = new VideoGridAdapter(videos, getBaseContext());
                        gridAdapter.notifyDataSetChanged();
                        gridView.setAdapter(gridAdapter);
                        if (offset>=20){
                        gridView.setSelection(offset-20);}else{
                            gridView.setSelection(offset);
                        }
                    } catch (Exception e) {
                        Log.d("==", "首页 e：" + e.toString());
                        e.printStackTrace();
                    }

                }
                refreshLayout.o();
                refreshLayout.p();
            }

        });
    }
    /**
     * Same lookup as LittleVideoActivity.findPosition: first matching index plus one, and 1 when
     * id is absent.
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
}
