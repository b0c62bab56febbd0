// Stand-in for GSYVideoPlayer's GSYVideoHelper (com.shuyu.gsyvideoplayer.utils.GSYVideoHelper): the list
// helper; the app plays through the list players themselves, so it answers from GSYVideoManager.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.d.b_2;

public class GSYVideoHelper {

    public GSYVideoHelper(Context context) {
    }

    public void setGsyVideoOptionBuilder(GSYVideoHelperBuilder builder) {
    }

    public int getPlayPosition() {
        return GSYVideoManager.instance().getPlayPosition();
    }

    public void releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos();
    }

    // Options for the small window and full screen, which this stand-in does not have: kept for the chain only.
    public static class GSYVideoHelperBuilder {
        public GSYVideoHelperBuilder setHideStatusBar(boolean hide) {
            return this;
        }

        public GSYVideoHelperBuilder setNeedLockFull(boolean need) {
            return this;
        }

        public GSYVideoHelperBuilder setCacheWithPlay(boolean cache) {
            return this;
        }

        public GSYVideoHelperBuilder setShowFullAnimation(boolean show) {
            return this;
        }

        public GSYVideoHelperBuilder setRotateViewAuto(boolean auto) {
            return this;
        }

        public GSYVideoHelperBuilder setLockLand(boolean lock) {
            return this;
        }

        public GSYVideoHelperBuilder setVideoAllCallBack(b_2 callBack) {
            return this;
        }
    }
}
