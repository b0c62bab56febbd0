// Stand-in for GSYVideoPlayer's sample video callback (com.shuyu.gsyvideoplayer.d.b_2, name as the app calls it):
// a(url, objects) is the one event the app overrides; it belongs to the small floating window, which this
// stand-in does not have, so nothing raises it.
package com.shuyu.gsyvideoplayer.d;

public class b_2 {
    public void a(String url, Object... objects) {
    }
}
