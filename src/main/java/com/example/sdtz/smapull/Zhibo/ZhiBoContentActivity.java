/*
 * Plays one channel's stream and, unless type is "xi", lists entries fetched for that channel
 * below the player. initView reads url, image, id, title and type from the launching intent, fills
 * the header and starts the player. The list callback builds Zhibo entries, records the index of
 * the last entry whose display flag is "1", and enables row taps that restart the player on that
 * entry's stream or an earlier one. Lifecycle methods pause, resume and release the shared GSY
 * video manager, and the back key first leaves landscape full screen.
 */
package com.example.sdtz.smapull.Zhibo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Zhibo;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.RoundImageView;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.adapter.LiveListAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiBoContentActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView menuList;
    private StandardGSYVideoPlayer player;
    private ImageView backButton;
    private String url, channelId, image, title, type;
    private TextView titleView;
    private int playableIndex = 0;
    private Zhibo currentChannel;
    private LiveListAdapter adapter;
    private RoundImageView imgView;
    private List<Zhibo> channels;
    private OrientationUtils orientationUtils;
    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_bo_content);
        initView();
    }

    public void initView() {
        // Translucent status and the hidden action bar let the layout reach the top of the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getSupportActionBar().hide();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        image = intent.getStringExtra("image");
        channelId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        backButton = (ImageView) findViewById(R.id.back);
        player = (StandardGSYVideoPlayer) findViewById(R.id.detail_player);
        backButton.setOnClickListener(this);
        menuList = (ListView) findViewById(R.id.menus);
        titleView = (TextView) findViewById(R.id.title_zhibo);
        imgView = (RoundImageView) findViewById(R.id.image);
        Log.d("==", "title:" + title);
        titleView.setText(title);
        // A failed image load shows the pic drawable instead.
        Glide.with(getBaseContext()).load(image).error(R.drawable.pic).into(imgView);
        // A null type counts as a type other than "xi", so the list is loaded by default.
        if (type == null || !type.equals("xi")) {
            loadPlayList();
        }
        // The intent url plays immediately; the list arrives later and does not change the stream
        // by itself.
        player.setUp(url, true, title);
        //设置返回按键功能
        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.VISIBLE);


        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, player);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        player.setIsTouchWiget(true);
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        player.startPlayLogic();


    }


    public void loadPlayList() {
        channels = new ArrayList<>();
        HttpHelper httpHelper = new HttpHelper();
        UrlConfig urlConfig = new UrlConfig();
        httpHelper.get(urlConfig.programUrl + "&channel_id=" + channelId + "&zone=0", new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    Log.d("==", data);
                    channels.clear();

                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        currentChannel = new Zhibo();
                        JSONObject obj = (JSONObject) array.get(i);
                        // id is optional, but the other five keys are required. A missing one
                        // throws JSONException, which ends the whole parse and leaves the list
                        // without an adapter.
                        if (obj.has("id")) {
                            currentChannel.setId(obj.getString("id").toString());
                        }
                        currentChannel.setTheme(obj.getString("theme").toString());
                        currentChannel.setSatrt(obj.getString("start").toString());
                        currentChannel.setNow_play(obj.getString("now_play").toString());
                        currentChannel.setDisplay(obj.getString("display").toString());
                        currentChannel.setM3u8(obj.getString("m3u8").toString());
                        channels.add(currentChannel);
                        // A later entry with display "1" overwrites an earlier one, so
                        // playableIndex ends at the last such entry; if no entry has it,
                        // playableIndex stays 0.
                        if (currentChannel.getDisplay().equals("1")) {
                            menuList.requestFocus();
                            menuList.setSelection(i);
                            playableIndex = i;
                        }
                        // The m3u8 of the last entry with now_play "1" is kept in currentUrl.
                        if (currentChannel.getNow_play().equals("1")) {
                            currentUrl = currentChannel.getM3u8();
                        }
                    }
                    adapter = new LiveListAdapter(channels, getBaseContext());
                    adapter.setSelectedPosition(playableIndex);
                    adapter.notifyDataSetChanged();
                    menuList.setAdapter(adapter);
                    // Far-down entries are scrolled to three rows above themselves so they stay
                    // off the top edge. With playableIndex 10 the list starts at row 7, while an
                    // index of 4 or less starts at that row itself.
                    if (playableIndex > 4) {
                        menuList.setSelection(playableIndex - 3);
                    } else {
                        menuList.setSelection(playableIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries up to playableIndex can be chosen; later ones show a short toast
                // instead. Example: with playableIndex 5, tapping row 6 shows the toast and
                // tapping row 3 switches the stream.
                if (position > playableIndex) {
                    Toast.makeText(getBaseContext(), "暂未播放", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    // The url field follows the chosen entry, and the player is set up again with
                    // the channel's title before it restarts.
                    url = channels.get(position).getM3u8();
                    player.setUp(channels.get(position).getM3u8(), true, title);
                    player.startPlayLogic();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        }
    }

    /**
     * Pausing and resuming with the activity keeps the player in step with whether the screen is
     * visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player held by the shared manager and detaches the orientation listener.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) orientationUtils.releaseListener();
    }


    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape, the full-screen button's click handler runs resolveByClick to return
            // to portrait, and the back press ends there.
            player.getFullscreenButton().performClick();
            return;
        }
        // The callback is cleared before the default handling finishes the activity.
        player.setVideoAllCallBack(null);
        super.onBackPressed();
    }
}
