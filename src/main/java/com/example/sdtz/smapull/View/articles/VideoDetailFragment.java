/*
 * One page of a swipeable video viewer. onActivityCreated finds the views, inflates the share and
 * comment popup views once, and shows the cover from the "url" argument until the first video
 * frame renders. When the page becomes visible, setUserVisibleHint uses the "id" argument to fetch
 * the like count and the item details, then sets the video path and starts looped playback; when
 * it is hidden, playback pauses. Network callbacks and onVideoInfo fill shared fields (videoId,
 * videoTitle, brief, contentUrl, shareTitle, commentCount) that the click handlers later read for
 * sharing, liking and comments. Comments are requested through VideoListPresenter and arrive in
 * onNewsLoaded.
 */
package com.example.sdtz.smapull.View.articles;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.ShareFragment;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.example.sdtz.smapull.Tool.RoundImageView;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.LittleVideo.VideoDataCallback;
import com.example.sdtz.smapull.adapter.BaoliaoAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.VideoListPresenter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the page buttons and the share popup icons, and as the
 * VideoDataCallback whose onVideoInfo and onNewsLoaded receive presenter results.
 */
public class VideoDetailFragment extends ShareFragment implements View.OnClickListener, VideoDataCallback {
    private VideoView videoView;
    private ImageView coverImage;
    private String coverUrl;
    private ImageView weixinButton,pengyouButton,qqButton,weiboButton,kongjianButton;
    private TextView titleText,userName,zanNum,barNum;
    private RoundImageView userImage;
    private AVLoadingIndicatorView loadingView;
    private MediaController mediaController;
    private Bundle arguments;
    private Dialog dialog5;
    private ImageView shareButton;
    private View msgButton;
    private QuitPopup sharePopup,msgPopup;
    /**
     * This is only the starting value: onActivityCreated replaces it with the application
     * description, and the item response or onVideoInfo replaces it again, so sharing uses
     * whichever value was set last.
     */
    private String shareTitle, contentUrl, brief = "示例资讯”手机客户端，示例单位主办，示例传媒承办。本地人自己的集新闻、视频、民生、服务为一体的综合客户端。";
    private String tag, videoId,videoTitle;
    private View zanView;
    private Hours hours;
    private View sharePopupView,msgView;
    private UserPrefs accountStore;
    /**
     * Assigned only in onVideoInfo, so the comment popup header shows nothing until that callback
     * has run.
     */
    private String commentCount;
    private BaoliaoAdapter commentAdapter;
    private List<News> newsList;
    private ListView commentList;
    private MyAplication app;

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_wlcm_video_content, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = MyAplication.getMyAplication();
        brief=app.getApp_desc();
        newsList = new ArrayList<>();
        coverImage = (ImageView) getView().findViewById(R.id.ClassImage);
        userImage = (RoundImageView) getView().findViewById(R.id.userImage);
        userName = (TextView) getView().findViewById(R.id.userName);
        loadingView = (AVLoadingIndicatorView) getView().findViewById(R.id.avloading);
        videoView = (VideoView) getView().findViewById(R.id.video_view);
        titleText = (TextView) getView().findViewById(R.id.title_text);
        zanView =getView().findViewById(R.id.zanView);
        zanNum= (TextView) getView().findViewById(R.id.zan_num);
        zanView.setOnClickListener(this);
        msgButton = getView().findViewById(R.id.little_msg);
        shareButton = (ImageView) getView().findViewById(R.id.little_share);
        msgButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        barNum = (TextView) getView().findViewById(R.id.bar_num);
        // Both popup views are inflated once with no parent, so every later opening of a popup
        // reuses these same view objects and the listeners set here.
        sharePopupView = getLayoutInflater().inflate(R.layout.pop_window,null);
        weixinButton = (ImageView) sharePopupView.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        pengyouButton = (ImageView) sharePopupView.findViewById(R.id.pengyou);
        pengyouButton.setOnClickListener(this);
        qqButton = (ImageView) sharePopupView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton = (ImageView) sharePopupView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        kongjianButton= (ImageView) sharePopupView.findViewById(R.id.kongjian);
        kongjianButton.setOnClickListener(this);
        msgView= getLayoutInflater().inflate(R.layout.little_msg,null);
        accountStore = UserPrefs.getInstance(getActivity());
        mediaController = new MediaController(getContext());
        // Tapping the video toggles between pause and play.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }

            }
        });

        arguments = getArguments();
        // The "url" argument is the cover image, which covers the player until video frames
        // appear.
        coverUrl=arguments.getString("url");
        Log.d("==","封面："+coverUrl);
        Glide.with(getActivity()).load(coverUrl).into(coverImage);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // MEDIA_INFO_VIDEO_RENDERING_START arrives when the first frame is drawn, so the
                // cover stays up through loading and buffering; returning true marks the event as
                // handled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    coverImage.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null checks cover a call that arrives before onActivityCreated has found the views.
        if (isVisibleToUser) {
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // Arguments are read again here because this can run before onActivityCreated has set
            // the field.
            arguments = getArguments();
            videoId=arguments.getString("id");
            Map<String, String> mes = new HashMap<>();
            mes.put("id",videoId);
            // The like counter changes only when the response status is "success".
            new HttpHelper().get(UrlConfig.countByIdUrl+"?id="+videoId,new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException, ParseException {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getString("status").equals("success")){
                        zanNum.setText(obj.getString("count"));
                    }
                }
            });
            new HttpHelper().get(new UrlConfig().itemUrl + videoId, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException, ParseException {
                    JSONObject object = new JSONObject(response);
                    JSONObject object1 = object.getJSONObject("video");
                    videoTitle=object.getString("title");
                    titleText.setText(object.getString("title"));
                    userName.setText("视频展播");
                    brief = object.getString("brief");
                    Glide.with(getActivity()).load(R.drawable.rexian).error(R.drawable.rexian).into(userImage);
                    contentUrl = object.getString("content_url");
                    // The path is built as host + "/" + filepath + filename with no separator
                    // between the last two; for example host "h", filepath "p/" and filename
                    // "f.mp4" give "h/p/f.mp4", so filepath must end with "/".
                    videoView.setVideoPath( object1.getString("host") + "/" + object1.getString("filepath") + object1.getString("filename"));
                    // start is called right after setVideoPath; VideoView begins playback once
                    // preparation finishes.
                    videoView.start();
                    Log.d("==", object1.getString("host") + "/" + object1.getString("filepath") + object1.getString("filename"));
                    // On prepare, the spinner is hidden and looping is turned on, so the clip
                    // repeats for as long as the page stays visible.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            loadingView.setVisibility(View.INVISIBLE);
                            mp.setLooping(true);
                        }
                    });
                }
            });

        } else {
            // Hiding pauses the player; when the page becomes visible again the item is fetched
            // and the path set again, so playback restarts instead of resuming.
            if (videoView != null) {
                loadingView.setVisibility(View.INVISIBLE);
                videoView.pause();
                videoView.setVisibility(View.INVISIBLE);

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both onPause and onStop pause playback, so the video stops whenever the host activity
        // leaves the foreground.
        videoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.pause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.little_share:
                // The share popup is anchored on the R.id.share view, not on the button that was
                // tapped.
                showSharePopup(getView().findViewById(R.id.share),sharePopupView);
                break;
            case R.id.little_msg:
                TextView comNum = (TextView) msgView.findViewById(R.id.com_num);
                commentList = (ListView)msgView.findViewById(R.id.list);
                TextView writeComment = (TextView) msgView.findViewById(R.id.write);
                comNum.setText(commentCount);
                // The base URL is joined with "&cid=", so it must already carry a query string.
                String commentListUrl = UrlConfig.commentListUrl+"&cid="+videoId;
                newsList.clear();
                // The comments arrive in onNewsLoaded.
                new VideoListPresenter(this).loadVideoNews(commentListUrl);
                // A new popup wraps the same msgView on each tap, so the comment count, list and
                // write button are the ones found above.
                msgPopup = new QuitPopup(getActivity(),msgView);
                int windowHeight = getResources().getDisplayMetrics().heightPixels;
                // The popup covers 40% of the screen height, for example 768 px on a 1920 px
                // screen.
                msgPopup.setHeight(Math.round(windowHeight * 0.4f));
                msgPopup.showAtLocation(getView().findViewById(R.id.little_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                // The window is dimmed to alpha 0.7 while the popup is open, and the dismiss
                // listener sets it back to 1.
                WindowManager.LayoutParams lp1=getActivity().getWindow().getAttributes();
                lp1.alpha=0.7f;
                getActivity().getWindow().setAttributes(lp1);
                msgPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp1=getActivity().getWindow().getAttributes();
                        lp1.alpha=1f;
                        getActivity().getWindow().setAttributes(lp1);
                    }
                });
                writeComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null "access_token" counts as logged out, so the comment dialog opens
                        // only for a logged-in user.
                        if(accountStore.getString("access_token")==null){
                            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                        }else{
                            // The open popup is passed along with the current id and title, which
                            // the item response or onVideoInfo provided.
                            showContributeDialog(msgPopup,accountStore,videoId,videoTitle);
                        }
                    }
                });
                break;
            case R.id.weixin:
                // Every share target passes the same shareTitle, contentUrl, videoTitle and brief;
                // shareTitle is set only by onVideoInfo, and the others stay unset until a detail
                // response arrives.
                share3(shareTitle, getActivity(), contentUrl, videoTitle, brief, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.pengyou:
                share3(shareTitle, getActivity(), contentUrl, videoTitle, brief, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // requestPermissions returns at once, and the QQ share below goes ahead
                    // without waiting for the user's answer.
                    ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                }
                share3(shareTitle, getActivity(), contentUrl, videoTitle, brief, SHARE_MEDIA.QQ);
                break;
            case R.id.kongjian:
                share3(shareTitle, getActivity(), contentUrl, videoTitle, brief, SHARE_MEDIA.QZONE);
                break;
            case R.id.weibo:
                share3(shareTitle, getActivity(), contentUrl, videoTitle, brief, SHARE_MEDIA.SINA);
                break;
            case R.id.zanView:
                // Liking follows the same login rule as commenting: without "access_token" only a
                // toast appears.
                if(accountStore.getString("access_token")==null){
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                }else{
                    com.e.a.e_2 parView = new com.e.a.e_2(getActivity(), 1000, R.drawable.hua, 5000L);
                    parView.a(0.05f, 0.2f, 0, 360).b(30.0f)
                            .a(0.0f, 90).c(zanView, 200);
                    // This map is used for logging and for the null check; the request below
                    // builds its query string directly.
                    Map<String, String> mPar = new HashMap();
                    mPar.put("access_token", accountStore.getString("member_id"));
                    mPar.put("article_id", videoId);
                    mPar.put("article_title",videoTitle);
                    // the token is left out of the log
                    Map<String, String> loggedPar = new HashMap<>(mPar);
                    loggedPar.remove("access_token");
                    Log.d("==", loggedPar.toString());
                    Log.d("==", mPar.get("article_id") + "::" + mPar.get("article_title"));
                    // The request goes out only when both id and title are known; only the title
                    // is URL-encoded, so the id is expected to be URL-safe.
                    if (mPar.get("article_id") != null && mPar.get("article_title") != null) {
                        new HttpHelper().get(UrlConfig.likeUrl+"?access_token="+accountStore.getString("member_id")+"&article_id="+videoId+"&article_title="+Uri.encode(videoTitle), new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) throws JSONException, ParseException {
                                JSONObject jsonObject = new JSONObject(response);
                                // Both branches show the returned count; a non-success status also
                                // shows the server's "msg" text.
                                if (jsonObject.getString("status").equals("success")) {
                                    zanNum.setText(jsonObject.getString("count"));
                                }else{
                                    zanNum.setText(jsonObject.getString("count"));
                                    Toast.makeText(getActivity(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
                break;
        }
    }


    /**
     * Presenter messages are ignored on this page.
     */
    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onVideoInfo(String numb, String sTitle, String vTitle, String sCover, String author, String url, String hours, String videoUrl, String brief) {
        // Fields are set in order and any exception is logged and dropped, so a failure part-way
        // leaves the remaining fields as they were.
        try {
            commentCount=numb;
            barNum.setText(numb);
            shareTitle = sTitle;
            videoTitle = vTitle;
            titleText.setText(vTitle);
            userName.setText(author);
            this.brief = brief;
            Glide.with(getActivity()).load(sCover).error(R.drawable.rexian).into(userImage);
            contentUrl = url;
            videoView.setVideoPath(videoUrl);
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingView.setVisibility(View.INVISIBLE);
                    mp.setLooping(true);
                }
            });
        } catch (Exception e) {
            Log.e("==", "onVideoInfo failed", e);
        }
    }

    @Override
    public void onNewsLoaded(List<News> news) {
        // A new adapter is built for every load; commentList must already be set, which the
        // comment click does before it starts the load, and notifyDataSetChanged is called before
        // setAdapter, when no list is attached yet.
        commentAdapter = new BaoliaoAdapter(news,getActivity());
        commentAdapter.notifyDataSetChanged();
        commentList.setAdapter(commentAdapter);
    }


}
