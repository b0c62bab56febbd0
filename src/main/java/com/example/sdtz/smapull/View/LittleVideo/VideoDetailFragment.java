/*
 * Plays one video in a StandardGSYVideoPlayer that is configured in onActivityCreated(). Becoming
 * visible triggers a detail request. loadVideoDetail() parses the JSON array response into a Hours
 * object per element, and for an element with video urls sets up the player with the last mp4Url,
 * an indexpic thumbnail and the title. It then starts playback when asked. onPause pauses the
 * player, and onDestroy pauses and releases it and the orientation listener.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Plays one video whose detail is fetched by the "id" argument each time setUserVisibleHint(true) is called.
 */
public class VideoDetailFragment extends Fragment implements View.OnClickListener{
      private ImageView backButton;
      /**
       * A new object is created for each response element, so after the loop it holds the last
       * element's data.
       */
      private Hours detail;
      private String videoId;
      private String videoUrl;
      private String videoTitle;
      private String statusText;
      private Intent launchIntent;
      private StandardGSYVideoPlayer player;
       /**
        * Created with the player in onActivityCreated() and only released in onDestroy().
        */
       private OrientationUtils orientationUtils;

    public StandardGSYVideoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(StandardGSYVideoPlayer player) {
        this.player = player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_little_video2, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         backButton=(ImageView)getView().findViewById(R.id.back);
         backButton.setOnClickListener(this);
        player = (StandardGSYVideoPlayer) getView().findViewById(R.id.detail_player);
        orientationUtils = new OrientationUtils(getActivity(), player);
        // With the start button hidden, playback begins from loadVideoDetail() through
        // startPlayLogic().
        player.getStartButton().setVisibility(View.GONE);
        player.setAutoFullWithSize(true);
        //音频焦点冲突时是否释放
        player.setReleaseWhenLossAudio(true);
        //设置全屏动画
        player.setShowFullAnimation(true);
        player.setIsTouchWiget(false);
        player.setNeedShowWifiTip(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
       super.setUserVisibleHint(isVisibleToUser);
        // This runs on every change to visible, so each return to this page requests the detail
        // again and calls setUp again. If the response arrives before onActivityCreated() has set
        // player, the player calls in loadVideoDetail() throw and land in its catch.
        if (isVisibleToUser){
            // Requires arguments carrying "id". With no arguments, getArguments() returns null and
            // this throws.
            videoId=getArguments().getString("id");
            HttpHelper httpHelper=new HttpHelper();
            UrlConfig urlConfig=new UrlConfig();
            httpHelper.get(urlConfig.contributeDetailUrl+"&id="+videoId, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    loadVideoDetail(response,true);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // player is assigned in onActivityCreated(), so this relies on onActivityCreated() having run first.
        player.onVideoPause();
        player.release();
        orientationUtils.releaseListener();
    }
    @Override
    public void onPause() {
        super.onPause();
        // This relies on player having been set, as in onDestroy.
        player.onVideoPause();
    }

    public void loadVideoDetail(String response,boolean play) {
        try {
            JSONArray jsonArray = new JSONArray(response);

            // With several elements, later ones overwrite videoTitle, videoUrl and the player
            // setup made for earlier ones.
            for (int i = 0; i < jsonArray.length(); i++) {
                detail = new Hours();
                JSONObject object = (JSONObject) jsonArray.get(i);
                videoTitle = object.getString("title").toString();
                // A blank avatar is skipped before parsing, because JSONTokener.nextValue throws
                // on empty input.
                if (!object.get("avatar").toString().trim().equals("")) {
                    Object objAvatar = new JSONTokener(object.get("avatar").toString()).nextValue();
                    if (objAvatar instanceof JSONObject) {
                        JSONObject logoJson = object.getJSONObject("avatar");
                        detail.setUserPic(logoJson.getString("host").toString() + logoJson.getString("dir").toString() + logoJson.getString("filepath").toString() +
                                logoJson.getString("filename").toString());
                    } else {
                        boolean pen = objAvatar instanceof JSONArray;
                    }
                }
                // indexpic has no blank check, so a blank value throws and the rest of the
                // response goes to the catch.
                Object obj = new JSONTokener(object.get("indexpic").toString()).nextValue();
                if (obj instanceof JSONObject) {
                    JSONObject logoJson = object.getJSONObject("indexpic");
                    detail.setVideoLogo(logoJson.getString("host").toString() + logoJson.getString("dir").toString() + logoJson.getString("file_path").toString() +
                            logoJson.getString("file_name").toString());

                } else {
                    boolean pen = obj instanceof JSONArray;
                }
                // parse(String) stops once the pattern is matched, so a timestamp with a time of
                // day is reduced to its date part.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                Date startD = sdf2.parse(object.getString("create_time").toString());
                String startTime = sdf2.format(startD);
                detail.setCreate_time(startTime);
                detail.setUserName(object.getString("user_name").toString());
                detail.setContent(object.getString("brief").toString());
                JSONArray contentPic = object.getJSONArray("pic");
                // video_url must be a JSON array. An empty one leaves the player untouched for
                // this element.
                JSONArray videoJson = object.getJSONArray("video_url");
                if (videoJson.length() != 0) {
                    player.setVisibility(View.VISIBLE);
                    // Only the last entry's mp4Url survives the loop. For example, two entries
                    // give the second url.
                    for (int j = 0; j < videoJson.length(); j++) {
                        videoUrl = ((JSONObject) videoJson.get(j)).getString("mp4Url").toString();
                    }
                    player.getTitleTextView().setVisibility(View.VISIBLE);
                    player.getBackButton().setVisibility(View.INVISIBLE);
                    player.setNeedShowWifiTip(true);
                   //设置全屏按键功能
                    player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            player.startWindowFullscreen(getActivity(), false, true);
                        }
                    });
                    Log.d("==",videoUrl + "::" + videoTitle + "::" + detail.getVideoLogo());
                    // A new thumbnail view is made per load. Glide shows R.drawable.pic when the
                    // indexpic url fails to load.
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(getActivity()).load(detail.getVideoLogo()).error(R.drawable.pic).into(imageView);
                    player.setThumbImageView(imageView);
                    Log.d("==",videoUrl + "::" + videoTitle + "::" + detail.getVideoLogo());
                    player.setUp(videoUrl, true, videoTitle );
                    // setUserVisibleHint passes true, so a visible page starts playing once its
                    // detail arrives.
                    if (play) {
                        player.startPlayLogic();
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON, date or player error stops processing of the remaining elements. Elements
            // already handled keep their effect.
            Log.e("VideoDetailFragment", "loadVideoDetail failed", e);
        }
    }

    @Override
    public void onClick(View view) {
    }

}
