/*
 * Shows the detail of the item whose id arrives in the "id" extra. initViews asks NewsPresenter
 * for it, and the presenter answers through the BaoliaoContentView callbacks showDetail, showNews
 * and showToast. showDetail hides the loading indicator and sets up the video player only when a
 * video URL is given. It also fills in the poster's picture, name, time and text, records the
 * comment target and adds one tappable image per picture URL. The write field works as a button:
 * it opens the comment dialog for a logged-in user and the login screen otherwise.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.ImageLook.ImageActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.AppUtils;
import com.example.sdtz.smapull.Tool.ListViewInScrollView;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.adapter.BaoliaoAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.NewsPresenter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BaoliaoContentActivity extends com.example.sdtz.smapull.MainActivity2 implements View.OnClickListener,BaoliaoContentView{

    private ImageView backButton;
    private String newsId;
    private MyAplication app;
    private View commentView;
    private EditText writeEdit;
    /**
     * Id from the last showDetail call; it stays null until the detail has arrived and is handed
     * to the comment dialog as it is.
     */
    private String commentTarget;

    private StandardGSYVideoPlayer videoPlayer;
    private AVLoadingIndicatorView loadingIndicator;

    private OrientationUtils orientationUtils;

    private ImageView userPicView;
    private TextView userNameView;
    private TextView timeView;
    private TextView contentView;
    private LinearLayout picContainer;
    private ImageView picView;
    private ListViewInScrollView newsListView;
    private BaoliaoAdapter newsAdapter;
    private List<News> newsList;

    private List<String> picUrls;

    private Hours hours;
    private String videoUrl;

    private String accessToken;
    private Dialog dialog;
    private String nickName;

    private UserPrefs session;

    /**
     * Built with this activity as its view when the object is constructed, before onCreate runs;
     * its first request comes from initViews.
     */
    private NewsPresenter presenter = new NewsPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao_content);
        initViews();
    }

    private void initViews(){

        session = UserPrefs.getInstance(getBaseContext());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

        Intent intent = getIntent();
        newsId = intent.getStringExtra("id");

        app = MyAplication.getMyAplication();

        commentView = findViewById(R.id.comment_view);
        newsListView = (ListViewInScrollView)findViewById(R.id.list);
        newsList = new ArrayList<News>();

        // The request goes out before the other views are looked up; showDetail uses
        // loadingIndicator, videoPlayer and the text views, so they must be assigned before any
        // reply is delivered.
        presenter.loadNews(newsId);

        writeEdit = (EditText)findViewById(R.id.write);
        writeEdit.setOnClickListener(this);

        Drawable drawable= ContextCompat.getDrawable(getBaseContext(), R.drawable.write);
        // setCompoundDrawables draws the icon by its own bounds, so these must be set first: a 70
        // by 70 box shifted 20 pixels right.
        drawable.setBounds(20, 0, 90, 70);
        writeEdit.setCompoundDrawables(drawable,null,null,null);
        // With no key listener the field accepts no typing; a tap only reaches onClick.
        writeEdit.setKeyListener(null);

        backButton = (ImageView)findViewById(R.id.back);
        videoPlayer = (StandardGSYVideoPlayer)findViewById(R.id.video1);
        loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.avloading);

        userPicView = (ImageView)findViewById(R.id.userPic);
        userNameView = (TextView)findViewById(R.id.userName);
        timeView = (TextView)findViewById(R.id.time);
        contentView = (TextView)findViewById(R.id.content);
        picContainer = (LinearLayout)findViewById(R.id.viewGroup);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This handler replaces the start button's own, so a tap both starts playback and switches
        // straight to the full-screen window.
        videoPlayer.getStartButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.startPlayLogic();
                videoPlayer.startWindowFullscreen(BaoliaoContentActivity.this,false,true);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        // orientationUtils is only created when showDetail set up a video, so it is null for items
        // without one.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.write:
                // Only access_token decides: with a token the dialog opens for newsId and
                // commentTarget; without one the login screen opens.
                if(session.getValue("access_token")!=null){
                    showContributeDialog(session,newsId,commentTarget);
                }else{
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void showDetail(String videoUrl,String coverUrl,final List<String> urls,String id,String userName,String time,String content,String pic){

        loadingIndicator.setVisibility(View.GONE);

        Log.d("==",",p4:"+videoUrl);

        if(videoUrl.length()!=0){
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
            videoPlayer.getBackButton().setVisibility(View.INVISIBLE);

            orientationUtils = new OrientationUtils(this, videoPlayer);
            videoPlayer.setAutoFullWithSize(false);
            videoPlayer.setReleaseWhenLossAudio(true);
            videoPlayer.setShowFullAnimation(true);
            videoPlayer.setIsTouchWiget(false);

            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.startWindowFullscreen(BaoliaoContentActivity.this,false,true);
                }
            });

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover goes into a new ImageView that becomes the player's thumbnail, and the pic
            // drawable is shown if loading fails.
            Glide.with(getBaseContext()).load(coverUrl).error(R.drawable.pic).into(imageView);
            videoPlayer.setThumbImageView(imageView);
            videoPlayer.setUp(videoUrl,true,"");
            videoPlayer.setIfCurrentIsFullscreen(true);
        }

        Log.d("==","mp4::"+videoUrl);


        Glide.with(getBaseContext()).load(pic).error(R.drawable.wo).into(userPicView);
        userNameView.setText(userName);
        timeView.setText(time);
        contentView.setText(content);

        commentTarget=id;


        // Image views are appended to picContainer and never cleared, so each call adds one view
        // per URL; three URLs give three full-width views with 10-pixel margins.
        ImageView[] imageViews = new ImageView[urls.size()];
        for(int i=0;i<imageViews.length;i++){
            picView = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            picView.setLayoutParams(layoutParams);

            imageViews[i]=picView;
            Glide.with(getBaseContext()).load(urls.get(i)).error(R.drawable.pic).into(picView);
            picContainer.addView(picView);
            // Captured per iteration, so the tapped picture's own URL is the one passed to
            // ImageActivity.
            final String url = urls.get(i);

            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), ImageActivity.class);
                    AppUtils appUtils = new AppUtils();
                    // Every picture opens the same gallery of duplicate-free URLs, at the tapped one.
                    intent.putStringArrayListExtra("imageList",(ArrayList<String>) appUtils.distinct(urls));
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            });

        }

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNews(List<News> news) {
        // The list passed in replaces newsList, and a new adapter is set over it on each call.
        newsList = news;

        newsAdapter = new BaoliaoAdapter(newsList,getBaseContext());
        newsAdapter.notifyDataSetChanged();
        newsListView.setAdapter(newsAdapter);
    }

}
