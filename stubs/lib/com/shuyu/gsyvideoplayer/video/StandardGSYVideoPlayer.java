// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer):
// a FrameLayout that shows its thumb, title and buttons, keeps the URL it is given and reports its play state.
// No decoder here: "playing" is a state, not a picture.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.d.b_2;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final int STATE_NORMAL = 0, STATE_PLAYING = 2, STATE_PAUSE = 5;
    private final FrameLayout thumb;
    private final TextView titleView;
    private final ImageView backButton, startButton, fullscreenButton;
    private String url;
    private int state = STATE_NORMAL;
    private int playPosition = -1;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) onVideoPause();
                else if (state == STATE_PAUSE) onVideoResume();
                else startPlayLogic();
            }
        });
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleView.setText(title);
    }

    public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        setUp(url, cacheWithPlay, title);
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getStartButton() {
        return startButton;
    }

    public void startPlayLogic() {
        GSYVideoManager.instance().play(this);
        setState(STATE_PLAYING);
    }

    public void onVideoPause() {
        if (state == STATE_PLAYING) setState(STATE_PAUSE);
    }

    public void onVideoResume() {
        if (state == STATE_PAUSE) setState(STATE_PLAYING);
    }

    // called by GSYVideoManager.releaseAllVideos
    public void release() {
        setState(STATE_NORMAL);
    }

    private void setState(int state) {
        this.state = state;
        thumb.setVisibility(state == STATE_NORMAL ? VISIBLE : INVISIBLE);
        startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * Here every state but normal counts as playing, paused included, because no other states ever
     * occur.
     */
    public boolean isInPlayingState() {
        return state != STATE_NORMAL;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    // Full screen, touch gestures, audio focus and the wifi tip belong to the real player's window and
    // decoder; there is nothing for them to change here.
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
    }

    public void setIfCurrentIsFullscreen(boolean full) {
    }

    public void setIsTouchWiget(boolean touch) {
    }

    public void setAutoFullWithSize(boolean auto) {
    }

    public void setShowFullAnimation(boolean show) {
    }

    public void setReleaseWhenLossAudio(boolean release) {
    }

    public void setNeedShowWifiTip(boolean show) {
    }

    /**
     * The callback is dropped, so none of its events are raised, unlike the real player, which
     * reports prepare, start and completion through it.
     */
    public void setVideoAllCallBack(b_2 callBack) {
    }
}
