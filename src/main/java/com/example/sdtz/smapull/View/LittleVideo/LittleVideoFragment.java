/*
 * Shows one short video with its cover image, author, comment popup and share buttons.
 * onActivityCreated binds the views and loads the cover from the "url" argument. Each time the
 * fragment becomes visible, setUserVisibleHint asks the presenter for the video with the "id"
 * argument, and the presenter answers through onVideoInfo, which fills the texts and starts
 * playback. The comment button asks the presenter for comments, which arrive in onNewsLoaded. The
 * share buttons read the title and URL fields that onVideoInfo sets, so they hold null until that
 * callback has run.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Build;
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
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.ShareFragment;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.example.sdtz.smapull.Tool.RoundImageView;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.BaoliaoAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.VideoListPresenter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements VideoDataCallback so that the presenter built with this fragment can deliver video
 * data and comments back through onVideoInfo, onNewsLoaded and onMessage.
 */
public class LittleVideoFragment extends ShareFragment implements View.OnClickListener ,VideoDataCallback{


    private AVLoadingIndicatorView loadingView;
    private VideoView videoView;//视频

    //标题，评论，分享
    private TextView titleView, barNumView;
    private View msgButton;
    private ImageView shareButton;

    //分享的平台
    private ImageView weixinButton, friendsButton, qqButton, weiboButton, qzoneButton;
    private ImageView classImage;

    //用户相关
    private RoundImageView userImage;
    private TextView userName;

    private UserPrefs tokenStore;
    private Bundle arguments;

    //评论列表
    private ListView list;

    //媒体控制器
    private MediaController mediaController;
    private QuitPopup popup;
    private QuitPopup popupWindow;
    private Hours hours;

    //记载新闻的list
    private List<News> list1;


    private View inflate2;
    private View sharePop;
    private String url;
    private MyAplication app;
    private Dialog loadingDialog;
    private String title;
    private String shareUrl;
    private String shareTitle;
    /**
     * Default text only; onActivityCreated replaces it with the application description, and
     * onVideoInfo replaces it again with the video's own description.
     */
    private String video_des="“示例”手机客户端，示例文化单位主办，示例媒体公司承办。本地人自己的集新闻、视频、民生、服务为一体的综合客户端。";
    private String id;

    /**
     * Created at field initialisation with this fragment as its callback, so it exists before any
     * view is bound.
     */
    private VideoListPresenter presenter = new VideoListPresenter(this);
    /**
     * Comment count received in onVideoInfo, shown both in barNumView and in the comment popup
     * header.
     */
    private String num;

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_little_video_fragment_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = MyAplication.getMyAplication();
        // Overwrites the default description before any video data arrives, so sharing before
        // onVideoInfo uses the app description.
        video_des = app.getApp_desc();
        list1 = new ArrayList<>();
        //视频相关的
        classImage = (ImageView) getView().findViewById(R.id.ClassImage);
        userImage= (RoundImageView) getView().findViewById(R.id.userImage);
        userName= (TextView) getView().findViewById(R.id.userName);
        loadingView = (AVLoadingIndicatorView) getView().findViewById(R.id.avloading);
        videoView = (VideoView) getView().findViewById(R.id.video_view);
        titleView = (TextView) getView().findViewById(R.id.title_text);
        msgButton = getView().findViewById(R.id.little_msg);
        shareButton = (ImageView) getView().findViewById(R.id.little_share);
        msgButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        barNumView = (TextView) getView().findViewById(R.id.bar_num);
        // Inflated once with no parent and reused by every share popup; its five platform buttons
        // all route to onClick.
        sharePop = getLayoutInflater().inflate(R.layout.pop_window, null);
        weixinButton = (ImageView) sharePop.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        friendsButton = (ImageView) sharePop.findViewById(R.id.pengyou);
        friendsButton.setOnClickListener(this);
        qqButton = (ImageView) sharePop.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton = (ImageView) sharePop.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        qzoneButton = (ImageView) sharePop.findViewById(R.id.kongjian);
        qzoneButton.setOnClickListener(this);
        // Inflated once and reused for every comment popup, so the list and count views inside it
        // are the same objects each time the popup opens.
        inflate2 = getLayoutInflater().inflate(R.layout.little_msg,null);

        tokenStore = UserPrefs.getInstance(getActivity());
        mediaController = new MediaController(getContext());
        // Tapping the video toggles between pause and play.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoView.isPlaying()){
                    videoView.pause();
                }else{
                    videoView.start();
                }
            }
        });
        arguments = getArguments();
        // The "url" argument is the cover image, shown in classImage until the first video frame
        // renders.
        url = arguments.getString("url");
        Log.d("==", "封面：" + url);

        Glide.with(getActivity()).load(url).into(classImage);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Hides the cover once real frames appear; returning true marks every info event
                // as handled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    classImage.setVisibility(View.INVISIBLE);

                }
                return true;
            }
        });


    }

    /**
     * Loading is driven by visibility: each time the page becomes visible it rereads "id" and
     * requests the video again, and when hidden it pauses and hides the player. The null checks
     * cover calls made before onActivityCreated has bound the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(videoView!=null){
                videoView.setVisibility(View.VISIBLE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            arguments = getArguments();
            id = arguments.getString("id");
            presenter.loadVideo(id);


        } else {
            if (videoView != null) {
                // Relies on loadingView being bound in the same method as videoView.
                loadingView.setVisibility(View.INVISIBLE);
                videoView.pause();
                videoView.setVisibility(View.INVISIBLE);
            }

        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Playback is only paused here and in onStop, never released, so returning resumes from
        // the same player.
        videoView.pause();

    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.pause();

    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.little_msg:

                // The comment views are looked up inside the shared popup layout; list must be
                // assigned before the request below, because onNewsLoaded writes into it.
                TextView write= (TextView) inflate2.findViewById(R.id.write);
                final TextView com_num = (TextView) inflate2.findViewById(R.id.com_num);
                list= (ListView) inflate2.findViewById(R.id.list);
                com_num.setText(num);
                // Builds the comment request from the video id, e.g. id 42 gives commentListUrl
                // followed by "&cid=42"; the result arrives later in onNewsLoaded.
                String url = UrlConfig.commentListUrl+ "&cid="+id;
                list1.clear();
                presenter.loadVideoNews(url);


                popup = new QuitPopup(getActivity(), inflate2);
                int height = getResources().getDisplayMetrics().heightPixels;
                // Popup takes 40% of the screen height, e.g. 1920 px gives 768 px.
                popup.setHeight(Math.round(height * 0.4f));

                popup.showAtLocation(getView().findViewById(R.id.little_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the activity to 0.7 alpha while the popup is shown; the dismiss listener
                // restores it to 1.
                final WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 0.7f;
                getActivity().getWindow().setAttributes(attributes);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                        attributes.alpha = 1f;
                        getActivity().getWindow().setAttributes(attributes);
                    }
                });

                //评论
                write.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A null token is treated as not logged in; otherwise the contribute
                        // dialog opens with the popup, the store, the video id and its title.
                        String accessToken1 = tokenStore.getString("access_token");
                        if (accessToken1 == null) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        } else {
                            showContributeDialog(popup, tokenStore, id, videoTitle);
                        }


                    }
                });
                break;
            //分享
            case R.id.little_share:
                showSharePopup(getView().findViewById(R.id.little_share), sharePop);
                break;
            //微信
            case R.id.weixin:
                // The share arguments come from onVideoInfo; before that callback runs, the title
                // and URL fields are null.
                share3(shareTitle, getActivity(), shareUrl, videoTitle, video_des, SHARE_MEDIA.WEIXIN);

                break;
            //微信朋友圈
            case R.id.pengyou:
                share3(shareTitle, getActivity(), shareUrl, videoTitle, video_des, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                // On API 23 and above, storage permission is requested with request code 123
                // before the QQ share. The request does not block, so share3 runs straight away
                // without waiting for the user's answer.
                if (Build.VERSION.SDK_INT >= 23) {
                    //处理6.0
                    String[] mPermissionList = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                    ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                }
                share3(shareTitle, getActivity(), shareUrl, videoTitle, video_des, SHARE_MEDIA.QQ);
                break;
            case R.id.weibo:
                share3(shareTitle, getActivity(), shareUrl, videoTitle, video_des, SHARE_MEDIA.SINA);
                break;
            case R.id.kongjian:
                share3(shareTitle, getActivity(), shareUrl, videoTitle, video_des, SHARE_MEDIA.QZONE);
                break;
            default:
                break;
        }

    }

    /**
     * Set by onVideoInfo and used as the title for both sharing and new comments.
     */
    private String videoTitle;


    @Override
    public void onMessage(String data) {

    }

    @Override
    public void onVideoInfo(String num, String share_url, String video, String img_url, String author, String shareUrl, String video_code, String path, String video_des) {
        try {
            this.num=num;
            barNumView.setText(num);
            shareTitle=share_url;
            videoTitle=video;
            titleView.setText(video);
            userName.setText(author);
            this.video_des=video_des;
            Glide.with(getActivity()).load(img_url).error(R.drawable.rexian).into(userImage);
            this.shareUrl=shareUrl;
            // Playback starts as soon as the path is set; the prepared listener then hides the
            // spinner and turns on looping so the clip repeats.
            videoView.setVideoPath(path);
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingView.setVisibility(View.INVISIBLE);
                    mp.setLooping(true);

                }
            });

        } catch (Exception e) {
            e.toString();
        }

        }



    /**
     * Replaced with a new adapter on every comment load.
     */
    private BaoliaoAdapter adapter1;

    @Override
    public void onNewsLoaded(List<News> news) {
        //评论
            adapter1 = new BaoliaoAdapter(news,getActivity());

            adapter1.notifyDataSetChanged();
            list.setAdapter(adapter1);


    }
}
