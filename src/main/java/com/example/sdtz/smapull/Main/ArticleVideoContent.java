/*
 * Plays the video attached to one contributed article. onCreate reads the id extra, requests the
 * detail URL through HttpHelper and hands the response to parseVideoInfo. That method fills a
 * Hours record and, when the entry has video URLs, sets up and starts the player with the entry's
 * thumbnail and title. onPause pauses playback, and onDestroy releases the player and, if one was
 * made, the orientation helper.
 */
package com.example.sdtz.smapull.Main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ArticleVideoContent extends AppCompatActivity implements View.OnClickListener{

    private ImageView backButton;
    private StandardGSYVideoPlayer videoPlayer;
    private String videoId;
    private String videoUrl,videoTitle;
    /**
     * Created only when a video is set up.
     */
    private OrientationUtils orientationUtils;
    private Hours videoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_video_content);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

        backButton=(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);

        videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.detail_player);

        //得到文章id
        videoId=getIntent().getStringExtra("id");

        //获取详细数据
        HttpHelper httpHelper=new HttpHelper();
        UrlConfig url=new UrlConfig();
        // Example: an id of 42 gives contributeDetailUrl followed by &id=42.
        String address = url.contributeDetailUrl + "&id=" + videoId;
        httpHelper.get(address, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Log.d("==",result);
                // Parsing, and with it the player setup, happens only when the request reports
                // success.
                parseVideoInfo(result);
            }
        });
    }

    /**
     * Expects a JSON array. Every element overwrites videoInfo, the title and the video URL, so
     * the last element wins. A missing key or a parse error stops the rest of the parsing, and the
     * error is logged.
     */
    public void parseVideoInfo(String info){
        try {
            JSONArray json=new JSONArray(info);
            for (int i = 0; i < json.length(); i++){
                videoInfo =new Hours();
                JSONObject tabs_object=(JSONObject)json.get(i);

                videoTitle=tabs_object.getString("title").toString();
                //获取作者头像
                if(!(tabs_object.get("avatar").toString().trim()).equals("")) {
                    Object author = new JSONTokener(tabs_object.get("avatar").toString()).nextValue();
                    if (author instanceof JSONObject) {
                        JSONObject author_object = tabs_object.getJSONObject("avatar");
                        String userPic = author_object.getString("host").toString() + author_object.getString("dir").toString()
                                + author_object.getString("filepath").toString() + author_object.getString("filename").toString();
                        videoInfo.setUserPic(userPic);
                    } else if (author instanceof JSONArray) {
                    }
                }
                //获取缩略图
                Object value = new JSONTokener(tabs_object.get("indexpic").toString()).nextValue();
                if (value instanceof JSONObject) {
                    JSONObject indexPic_object = tabs_object.getJSONObject("indexpic");
                    String videoLogo=indexPic_object.getString("host").toString()+indexPic_object.getString("dir").toString()
                            +indexPic_object.getString("file_path").toString()+indexPic_object.getString("file_name").toString();
                    videoInfo.setVideoLogo(videoLogo);
                } else if (value instanceof JSONArray) {
                }
                //获取创建时间
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                // Parsing with yyyy-MM-dd reads only the day part and ignores anything after it,
                // such as a time of day, so formatting it back gives just the day.
                String date = f.format(f.parse(tabs_object.getString("create_time").toString()));
                videoInfo.setCreate_time(date);
                //获取用户名
                videoInfo.setUserName(tabs_object.getString("user_name").toString());

                videoInfo.setContent(tabs_object.getString("brief").toString());

                //获取图片列表
                JSONArray picArray=tabs_object.getJSONArray("pic");

                JSONArray videoArray=tabs_object.getJSONArray("video_url");
                // An entry with an empty video_url array leaves the player alone.
                if (videoArray.length()!=0){
                    videoPlayer.setVisibility(View.VISIBLE);
                    // Each element overwrites videoUrl, so the last mp4Url in the array is the one
                    // that plays.
                    for (int k=0;k<videoArray.length();k++){
                        JSONObject vedio_object=(JSONObject)videoArray.get(k);
                        videoUrl=vedio_object.getString("mp4Url").toString();
                    }
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
                    videoPlayer.getBackButton().setVisibility(View.INVISIBLE);

                    //初始化屏幕方向工具
                    orientationUtils =new OrientationUtils(this, videoPlayer);

                    videoPlayer.setAutoFullWithSize(true);

                    videoPlayer.setReleaseWhenLossAudio(true);

                    videoPlayer.setShowFullAnimation(true);

                    videoPlayer.setIsTouchWiget(false);

                    //设置全屏按键功能
                    videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoPlayer.startWindowFullscreen(ArticleVideoContent.this, false, true);
                        }
                    });

                    //设置视频缩略图
                    ImageView imageView=new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(getBaseContext())
                            .load(videoInfo.getVideoLogo())
                            .error(R.drawable.pic)
                            .into(imageView);
                    videoPlayer.setThumbImageView(imageView);

                    //设置视频地址
                    Log.d("==",videoUrl+"::"+videoTitle+"::"+videoInfo.getVideoLogo());
                    videoPlayer.setUp(videoUrl, true, videoTitle);

                    //设置播放
                    videoPlayer.startPlayLogic();
                }
            }

        }
        catch(Exception e) {
            Log.e("==", "parseVideoInfo failed", e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing along with the activity stops the video from playing in the background.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.release();
        // orientationUtils stays null when no video was set up, hence this check.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
