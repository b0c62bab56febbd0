/*
 * Plays one video item and lists related items below it. onCreate reads the item's title, URL,
 * cover, id and channel from the launching Intent. It builds a list header holding the player,
 * like count and share button, fetches the current score over HTTP, and asks VideoPresenter for
 * related videos. showNewsList later supplies that list and the module type, which the like
 * request needs. Tapping a row relaunches this activity with that row's fields, and the player is
 * paused and resumed along with the activity.
 */
package com.example.sdtz.smapull.View.Video;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.adapter.VideoListAdapter;
import com.example.sdtz.smapull.presenter.VideoPresenter;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoContentActivity extends MainActivity2 implements View.OnClickListener,NewsListView {
    private OrientationUtils orientationUtils;
    private String title,url,image,time,clickNum,content,newsId,contentId,channel,moduleType;
    private View sharePopup;
    private StandardGSYVideoPlayer player;
    private View headView;
    private ImageView shareButton;
    private TextView headTitleText,timeView,writeButton,headTitleView,countView;
    private ImageView msgButton,weixinView,qqView,pengyouView,weiboView,kongjianView,backButton;
    private View zanView;
    private QuitPopup quitPopup;
    private ListView listView;
    private List<News> newsList;
    private NewsAdapter adapter;
    private static VideoListAdapter videoListAdapter;
    private UserPrefs userPrefs;
    private MyAplication app;
    private Dialog dialog4;
    private News currentNews;
    private String appDesc = "爱示例”手机客户端，示例新闻中心主办，示例传媒公司承办。示例城居民自己的集新闻、视频、民生、服务为一体的综合客户端。";
    /**
     * The presenter is created during construction, before onCreate, with this activity as its
     * NewsListView.
     */
    private VideoPresenter videoPresenter = new VideoPresenter(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_content);
        app = MyAplication.getMyAplication();
        // The inline default description is replaced by the application's value before any share
        // can run. share2 passes it as the description text.
        appDesc = app.getApp_desc();
        initViews();
    }
    private void  initViews(){
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        //写评论
        writeButton = (TextView)findViewById(R.id.write);
        writeButton.setOnClickListener(this);
        //评论列表
        msgButton = (ImageView)findViewById(R.id.msg);
        msgButton.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.listview);
        // This is an empty placeholder until showNewsList swaps in the presenter's list. The row
        // handler always indexes whatever list is current.
        newsList = new ArrayList<>();
        //headLayout
        headTitleView = (TextView)findViewById(R.id.headTitle);
        // The header holds the player, title, time, like count and share button. It is added to
        // the ListView as a non-selectable header, which shifts every row position by one.
        headView = LayoutInflater.from(getBaseContext()).inflate(R.layout.video_head_layout,null);
        //赞
        zanView = headView.findViewById(R.id.zanVideo);
        zanView.setOnClickListener(this);
        headTitleText = (TextView)headView.findViewById(R.id.head_title);
        timeView = (TextView)headView.findViewById(R.id.time);
        countView = (TextView)headView.findViewById(R.id.count_view);
        player = (StandardGSYVideoPlayer)headView.findViewById(R.id.detail_player);
        //分享
        shareButton = (ImageView)headView.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        // 分享
        sharePopup = getLayoutInflater().inflate(R.layout.pop_window,null);
        weixinView = (ImageView)sharePopup.findViewById(R.id.weixin);
        pengyouView = (ImageView)sharePopup.findViewById(R.id.pengyou);
        weiboView = (ImageView)sharePopup.findViewById(R.id.weibo);
        qqView = (ImageView)sharePopup.findViewById(R.id.qq);
        kongjianView = (ImageView)sharePopup.findViewById(R.id.kongjian);
        weiboView.setOnClickListener(this);
        pengyouView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        kongjianView.setOnClickListener(this);

        //获取数据
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        time = intent.getStringExtra("time");
        url = intent.getStringExtra("url");
        image = intent.getStringExtra("image");
        clickNum = intent.getStringExtra("click_num");
        content = intent.getStringExtra("content");
        newsId = intent.getStringExtra("id");
        // Relaunches from a list row pass neither content_id nor channel. In that case contentId
        // and channel are null and are forwarded as null to the comment screen.
        contentId = intent.getStringExtra("content_id");
        channel = intent.getStringExtra("channel");

        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);

        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.INVISIBLE);
        //设置旋转
        player.setAutoFullWithSize(false);
        // The listener registered by OrientationUtils is released in onDestroy.
        orientationUtils = new OrientationUtils(this,player);
        //设置全屏按键功能
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startWindowFullscreen(VideoContentActivity.this,false,true);
            }
        });
        //设置封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // If the cover image fails to load, Glide shows the pic drawable instead.
        Glide.with(getBaseContext()).load(image).error(R.drawable.pic).into(imageView);
        player.setThumbImageView(imageView);

        player.setUp(url,true,title);
        headTitleView.setText(title);
        headTitleText.setText(title);
        timeView.setText(time);


        //获取点赞数
        HttpHelper scoreHelper = new HttpHelper();
        // The response is parsed as a JSON array. Every element that has total_score overwrites
        // the count, so with two such elements the last one's value is shown. An empty array
        // leaves the count text unchanged.
        scoreHelper.get(UrlConfig.webappUrl+newsId, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String res) throws JSONException {
                Log.d("==",UrlConfig.webappUrl+newsId);
                Log.d("==",res);
                JSONArray ja = new JSONArray(res);
                for(int i = 0;i<ja.length();i++){
                    JSONObject jo = (JSONObject) ja.get(i);
                    if(jo.has("total_score")){
                        countView.setText(jo.getString("total_score"));
                    }
                }
            }
        });


        //列表头部
        listView.addHeaderView(headView,null,false);
        HttpHelper helper = new HttpHelper();

        helper.get(UrlConfig.itemUrl+newsId, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String res) throws JSONException, ParseException {
            }
        });
        // Related items come back through showNewsList, which also sets moduleType for the like
        // button.
        videoPresenter.loadVideos(newsId,"81",title);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(),VideoContentActivity.class);
                // position - 1 offsets the header row. The item's fields are remapped: content
                // becomes the playback url, brief becomes click_num, and outlink becomes content,
                // which sharing later uses as its link.
                intent.putExtra("title",newsList.get(position-1).getTitle());
                intent.putExtra("time",newsList.get(position-1).getTime());
                intent.putExtra("url",newsList.get(position-1).getContent());
                intent.putExtra("image",newsList.get(position-1).getClassImg());
                intent.putExtra("click_num",newsList.get(position-1).getBrief());
                intent.putExtra("content",newsList.get(position-1).getOutlink());
                intent.putExtra("id",newsList.get(position-1).getId());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.pengyou:
                share2(content,this,image,title,appDesc,SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weixin:
                share2(content,this,image,title,appDesc,SHARE_MEDIA.WEIXIN);
                break;
            case R.id.weibo:
                share2(content,this,image,title,appDesc,SHARE_MEDIA.SINA);
                break;
            case R.id.qq:
                // On API 23 and above, storage permissions are requested with code 123.
                // requestPermissions returns at once, so the share call below runs in the same
                // tap.
                if (Build.VERSION.SDK_INT >= 23) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                            .READ_EXTERNAL_STORAGE}, 123);
                }
                share2(content,this,image,title,appDesc,SHARE_MEDIA.QQ);
                break;
            case R.id.share:
                showSharePopup(findViewById(R.id.share),sharePopup);
                break;
            case R.id.kongjian:
                share2(content,this,image,title,appDesc,SHARE_MEDIA.QZONE);
                break;
            case R.id.msg:
                Intent intent = new Intent(getBaseContext(),MsgActivity.class);
                intent.putExtra("id",newsId);
                intent.putExtra("type","news");
                intent.putExtra("rid",newsId);
                intent.putExtra("content_fromid",contentId);
                intent.putExtra("channelid",channel);
                intent.putExtra("module_id","news");
                startActivity(intent);
                break;
            //去评论
            case R.id.write:

                // Commenting is allowed only when UserPrefs holds an access token. Otherwise a
                // login prompt is shown.
                if(userPrefs.get("access_token")==null){
                    Toast.makeText(getBaseContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }else{
                    showCommentDialog(userPrefs,newsId,contentId,channel,"news");
                }
                break;
            //点赞
            case R.id.zanVideo:

                String app_un;
                // Liking does nothing until showNewsList has set moduleType. The break leaves the
                // switch.
                if(moduleType==null){
                    break;
                }
                // Module "vod" maps to the app id livmedia, and any other module is sent as both
                // ids. For example, "vod" sends app_uniqueid=livmedia&mod_uniqueid=vod.
                if(moduleType.equals("vod")){
                    app_un = "livmedia";
                }else{
                    app_un = moduleType;
                }

                HttpHelper zanHelper = new HttpHelper();
                // Only the title is URI-encoded. newsId and moduleType are appended as they are.
                zanHelper.get(UrlConfig.webappCreateUrl+"&content_id="+newsId+"&title="+Uri.encode(title)+"&app_uniqueid="+app_un+"&mod_uniqueid="+moduleType+"&sign=ding", new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String res) throws JSONException {
                        Log.d("==",res);
                        JSONArray ja = new JSONArray(res);
                        // Only the first array element's total_score is read, unlike the initial
                        // fetch, which scans every element.
                        JSONObject jo = (JSONObject) ja.get(0);
                        countView.setText(jo.getString("total_score"));
                    }
                });
                break;
        }


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        f_2.b();
        // orientationUtils is created in initViews. The null check guards its release if it was
        // never set.
        if(orientationUtils!=null){
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing with the activity stops playback while the screen is hidden. onResume resumes
        // it.
        player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onVideoResume();
    }

    @Override
    public void showNewsList(List<News> newsList,String module) {
        // Replaces the list the row handler reads and stores the module type used by the like
        // request. A new NewsAdapter is built and attached on each call.
        this.newsList = newsList;
        this.moduleType = module;
        adapter = new NewsAdapter(this.newsList,getBaseContext());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }
}
