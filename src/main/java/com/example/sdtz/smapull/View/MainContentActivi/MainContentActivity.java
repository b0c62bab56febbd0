/*
 * Shows one news article. It reads the id, state and channel extras and calls NewsService with
 * this activity as the NewsCallback. When onDetailLoaded delivers the article, it fills the page
 * and stores the title, image, share URL, brief and comment identifiers in fields. The comment,
 * write, collect and share handlers later read those fields, so they see nulls if used before the
 * article arrives. Tapping a related item opens another instance of this activity, and leaving the
 * foreground pauses the video.
 */
package com.example.sdtz.smapull.View.MainContentActivi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ConfigStore;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.news3.NewsCallback;
import com.example.sdtz.smapull.news3.NewsService;
import com.example.sdtz.smapull.news3.NewsServiceImpl;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 新闻详情页：正文、视频、相关推荐、评论、分享和收藏。
 * Extras: id (article id), state (kept with the collected item), channel (column id for related
 * items and comments).
 */
public class MainContentActivity extends MainActivity2 implements View.OnClickListener, NewsCallback {
    /**
     * Copied from the launching Intent: newsId builds the request URL and goes to the comment
     * list, and state and channel go into collected items.
     */
    private String newsId, state, channel;
    /**
     * Set only in onDetailLoaded; until then these are null for the share, collect and comment
     * actions.
     */
    private String title, time, imageUrl, shareUrl, brief, rid, contentFromId, moduleId;
    private TextView titleView, sourceView, timeView, commentNumView;
    private WebView webView;
    private StandardGSYVideoPlayer player;
    private ListView listView;
    /**
     * Set together with the list adapter, so item positions always match this list.
     */
    private List<News> newsList;
    private View sharePopup;
    /**
     * Process-wide user store; a null access_token here means nobody is logged in.
     */
    private UserPrefs userPrefs;
    private NewsService newsService = new NewsServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_content);
        userPrefs = UserPrefs.getInstance(getBaseContext());
        Intent intent = getIntent();
        newsId = intent.getStringExtra("id");
        state = intent.getStringExtra("state");
        channel = intent.getStringExtra("channel");
        titleView = (TextView) findViewById(R.id.title);
        sourceView = (TextView) findViewById(R.id.source);
        timeView = (TextView) findViewById(R.id.time);
        commentNumView = (TextView) findViewById(R.id.comment_num);
        webView = (WebView) findViewById(R.id.webview);
        player = (StandardGSYVideoPlayer) findViewById(R.id.detail_player);
        listView = (ListView) findViewById(R.id.list);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.write).setOnClickListener(this);
        findViewById(R.id.msg).setOnClickListener(this);
        findViewById(R.id.coll).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        //分享
        sharePopup = getLayoutInflater().inflate(R.layout.pop_window, null);
        sharePopup.findViewById(R.id.weixin).setOnClickListener(this);
        sharePopup.findViewById(R.id.pengyou).setOnClickListener(this);
        sharePopup.findViewById(R.id.weibo).setOnClickListener(this);
        sharePopup.findViewById(R.id.qq).setOnClickListener(this);
        sharePopup.findViewById(R.id.kongjian).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "000no" is the "暂无推荐信息" placeholder, not an article.
                if (!newsList.get(position).getId().equals("000no")) {
                    // Stacks a fresh detail page for the tapped item, passing its id and status
                    // and keeping this page's channel.
                    Intent intent = new Intent(getBaseContext(), MainContentActivity.class);
                    intent.putExtra("id", newsList.get(position).getId());
                    intent.putExtra("state", newsList.get(position).getStatus());
                    intent.putExtra("channel", channel);
                    startActivity(intent);
                }
            }
        });
        // The article URL is itemUrl followed by the id, and this activity is passed as the
        // callback for the result.
        newsService.loadNewsList(UrlConfig.itemUrl + newsId, channel, this);
    }

    /**
     * Keeps the values that later actions need, shows the header text and HTML body, sets up the
     * inline player for a single video, and binds the related list.
     */
    @Override
    public void onDetailLoaded(String keywords, String commentNum, String id, String title, String moduleId, String content,
                               String createTimeFormat, String source, String contentFromid, String rid, String contentUrl,
                               String contentTitle, String contentId, String contentContentTitle, String contentCreateTimeFormat,
                               String brief, String indexpicUrl, String videoUrl, List<News> newsList, boolean moreVideo) {
        this.title = title;
        this.time = createTimeFormat;
        this.imageUrl = indexpicUrl;
        this.shareUrl = contentUrl;
        this.brief = brief;
        this.rid = rid;
        this.contentFromId = contentFromid;
        this.moduleId = moduleId;
        this.newsList = newsList;
        titleView.setText(title);
        sourceView.setText(source);
        timeView.setText(createTimeFormat);
        commentNumView.setText(commentNum);
        // The HTML string is rendered directly as UTF-8 text/html with no base URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        // A single video is taken out of the text and played here; several stay in the text.
        if (!TextUtils.isEmpty(videoUrl) && !moreVideo) {
            player.setVisibility(View.VISIBLE);
            // The inline player hides its back button; the page's own back view closes the page.
            player.getBackButton().setVisibility(View.INVISIBLE);
            // The article's index picture, center-cropped, is the video thumbnail until playback
            // starts; R.drawable.pic is shown if it fails to load.
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getBaseContext()).load(indexpicUrl).error(R.drawable.pic).into(imageView);
            player.setThumbImageView(imageView);
            player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.startWindowFullscreen(MainContentActivity.this, false, true);
                }
            });
            player.setUp(videoUrl, true, title);
        }
        // The adapter gets the same list the item click handler reads, so rows and positions
        // agree.
        listView.setAdapter(new NewsAdapter(newsList, getBaseContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //评论列表
            case R.id.msg:
                // Besides the article id and channel, the comment list needs rid, content_fromid
                // and module_id, which only onDetailLoaded provides.
                Intent intent = new Intent(getBaseContext(), MsgActivity.class);
                intent.putExtra("id", newsId);
                intent.putExtra("type", "news");
                intent.putExtra("rid", rid);
                intent.putExtra("content_fromid", contentFromId);
                intent.putExtra("channelid", channel);
                intent.putExtra("module_id", moduleId);
                startActivity(intent);
                break;
            //写评论
            case R.id.write:
                // UserPrefs returns null for both a missing and an expired token, so either case
                // shows the login prompt.
                if (userPrefs.get("access_token") == null) {
                    Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    showCommentDialog(userPrefs, rid, contentFromId, channel, moduleId);
                }
                break;
            //收藏
            case R.id.coll:
                collect();
                break;
            case R.id.share:
                // Anchors the share popup to the share button; its platform buttons land in the
                // cases below.
                showSharePopup(findViewById(R.id.share), sharePopup);
                break;
            case R.id.weixin:
                // Every platform case passes the same URL, image, title and brief; only the
                // SHARE_MEDIA target differs.
                share2(shareUrl, this, imageUrl, title, brief, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.pengyou:
                share2(shareUrl, this, imageUrl, title, brief, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo:
                share2(shareUrl, this, imageUrl, title, brief, SHARE_MEDIA.SINA);
                break;
            case R.id.qq:
                share2(shareUrl, this, imageUrl, title, brief, SHARE_MEDIA.QQ);
                break;
            case R.id.kongjian:
                share2(shareUrl, this, imageUrl, title, brief, SHARE_MEDIA.QZONE);
                break;
        }
    }

    /**
     * 收藏：把文章加入 ConfigStore 的 "coll" 列表（收藏页读取）
     */
    private void collect() {
        // Reads the stored coll list, puts this article first and writes the list back, so the
        // newest item shows at the top; collecting the same article again adds another entry.
        ConfigStore cache = new ConfigStore(getBaseContext());
        List<News> collList = cache.getList("coll");
        News news = new News();
        news.setId(newsId);
        news.setTitle(title);
        news.setTime(time);
        news.setClassImg(imageUrl);
        news.setStatus(state);
        news.setChannel(channel);
        collList.add(0, news);
        cache.putList("coll", collList);
        Toast.makeText(getBaseContext(), "收藏成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback when the page leaves the foreground.
        player.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        f_2.b();
    }
}
