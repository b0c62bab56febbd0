// Stand-in for GSYVideoPlayer's GSYVideoManager statics under the obfuscated name the app calls
// (com.shuyu.gsyvideoplayer.f_2): a() = the manager, b() = release all, c() = pause the playing video,
// a(activity) = is a player full screen there, a(context) = leave full screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

public class f_2 {
    public static GSYVideoManager a() {
        return GSYVideoManager.instance();
    }

    public static void b() {
        GSYVideoManager.releaseAllVideos();
    }

    public static void c() {
        if (GSYVideoManager.instance().current != null) GSYVideoManager.instance().current.onVideoPause();
    }

    // the stand-in player never goes full screen (StandardGSYVideoPlayer.startWindowFullscreen)
    public static boolean a(Activity activity) {
        return false;
    }

    public static void a(Context context) {
    }
}
