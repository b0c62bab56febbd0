// Stand-in for UMeng share's image (com.umeng.socialize.media.UMImage): keeps the image it names.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Object source;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }
}
