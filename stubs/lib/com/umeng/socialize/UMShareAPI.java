// Stand-in for UMeng's UMShareAPI (com.umeng.socialize.UMShareAPI): sign-in answers at once with an identity
// made of plain values from the platform name.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, 0, identity(platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, 2, identity(platform));
    }

    private Map<String, String> identity(SHARE_MEDIA platform) {
        String p = platform.name().toLowerCase();
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", p + "_uid");
        data.put("openid", p + "_openid");
        data.put("access_token", p + "_token");
        data.put("name", p + "_user");
        data.put("iconurl", "");
        return data;
    }

    // no platform screen is opened, so there is no result to take
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
