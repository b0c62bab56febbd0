// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer.GSYVideoManager): knows the one
// player that is playing; no decoder here.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    StandardGSYVideoPlayer current;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    // 当前播放的位置，没有播放时为-1
    public int getPlayPosition() {
        return current != null ? current.getPlayPosition() : -1;
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) {
            INSTANCE.current.release();
            INSTANCE.current = null;
        }
    }

    // called by StandardGSYVideoPlayer.startPlayLogic: one player plays at a time
    public void play(StandardGSYVideoPlayer player) {
        if (current != player) releaseAllVideos();
        current = player;
    }
}
