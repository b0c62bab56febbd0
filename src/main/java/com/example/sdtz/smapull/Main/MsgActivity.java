/*
 * Loads and lists the comments for one item, whose id comes from the launching Intent. The "type"
 * extra chooses between the news comment URL with cmid and the general comment URL with cid. The
 * response is read as a JSON array, and each entry becomes a News row shown through
 * BaoliaoAdapter. The write button opens the inherited comment dialog, passing the reply, source,
 * channel and module ids from the same Intent, and it does so only when UserPrefs holds an
 * access_token.
 */
package com.example.sdtz.smapull.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.adapter.BaoliaoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgActivity extends MainActivity2 implements View.OnClickListener {
    private String type;
    private String newsId;
    private List<News> newsList;
    private ListView listView;
    private BaoliaoAdapter adapter;
    private View writeButton;
    private ImageView backButton;
    private UserPrefs dataHelper;
    private String fromId;
    private String replyId;
    private String channelId;
    private String moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        loadComments();
    }

    /**
     * Besides fetching, this method hooks up the views and reads every extra, so it must run after
     * setContentView.
     */
    public void loadComments() {
        dataHelper = UserPrefs.getInstance(getBaseContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        writeButton = findViewById(R.id.write);
        writeButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.msg);
        Intent intent = getIntent();
        newsId = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        replyId = intent.getStringExtra("rid");
        fromId = intent.getStringExtra("content_fromid");
        channelId = intent.getStringExtra("channelid");
        moduleId = intent.getStringExtra("module_id");
        newsList = new ArrayList<News>();

        String url = null;
        // Requires the "type" extra, because a missing one leaves type null and equals throws.
        // Only the exact value "news" selects the news endpoint.
        if (type.equals("news")) {
            url = UrlConfig.newsCommentListUrl + "&cmid=" + newsId;
        } else {
            url = UrlConfig.commentListUrl + "&cid=" + newsId;
        }

        new HttpHelper().get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {

                // Each entry must have pub_time and content, or getString throws the JSONException
                // that onSuccess declares.
                JSONArray arr = new JSONArray(response);
                // When the array is empty, only a toast is shown and no adapter is set, so the
                // list stays blank.
                if (arr.length() == 0) {
                    new CommonUtils().showToast("暂无评论", MsgActivity.this.getBaseContext());
                } else {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject json = arr.getJSONObject(i);
                        News news = new News();
                        // Entries with member_info must also have username and an avatar object
                        // with host, dir, filepath and filename. These four are joined in that
                        // order to form the image URL, while entries without member_info get the
                        // fixed title "评论".
                        if (json.has("member_info")) {
                            news.setTitle(json.getString("username").toString());
                            JSONObject member_info = json.getJSONObject("member_info");
                            JSONObject avatar = member_info.getJSONObject("avatar");
                            news.setClassImg(avatar.getString("host").toString() + avatar.getString("dir").toString() + avatar.getString("filepath").toString() + avatar.getString("filename").toString());
                        } else {
                            news.setTitle("评论");
                        }
                        news.setTime(json.getString("pub_time").toString());
                        news.setContent(json.getString("content").toString());
                        newsList.add(news);
                    }
                    adapter = new BaoliaoAdapter(newsList, getBaseContext());
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.write:
                // A null access_token means the user is not logged in, so the dialog is not
                // opened.
                if (dataHelper.getValue("access_token") == null) {
                    Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    showCommentDialog(dataHelper, replyId, fromId, channelId, moduleId);
                }
                break;
        }
    }


}
