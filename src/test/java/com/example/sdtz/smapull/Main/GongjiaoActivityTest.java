/*
 * Opens the web page screen with the extras the recommend feed passes. It checks the title, the
 * loaded URL, the text encoding, the JavaScript bridge registered as "Android", and the share
 * popup. The share button shows for is_share "1" and is hidden for "0" or a missing value.
 */
package com.example.sdtz.smapull.Main;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GongjiaoActivityTest {
    /** Opened as the recommend feed's 公交 button opens the page getGongUrl names. */
    static GongjiaoActivity open(String isShare) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GongjiaoActivity.class);
        intent.putExtra("title", "举报中心");
        // Passing null stores the key with a null value, which the third test relies on.
        intent.putExtra("is_share", isShare);
        intent.putExtra("url", "http://interface.news-portal.example/stub/page/gong");
        intent.putExtra("type", "no");
        return Robolectric.buildActivity(GongjiaoActivity.class, intent).setup().get();
    }

    @Test
    public void loadsPageAnswersBridgeAndShares() throws Exception {
        StubServerSupport.start();
        GongjiaoActivity activity = open("1");
        assertEquals("举报中心", ((TextView) activity.findViewById(R.id.headTitle)).getText().toString());
        WebView web = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://interface.news-portal.example/stub/page/gong", page.getLastLoadedUrl());
        assertEquals("UTF-8", web.getSettings().getDefaultTextEncodingName());

        // The bridge is looked up under the name the page script uses to call it.
        GongjiaoActivity.JsBridge bridge = (GongjiaoActivity.JsBridge) page.getJavascriptInterface("Android");
        // The bridge answers the page's call with the app's package name.
        assertEquals(activity.getPackageName(), bridge.clickAction("来自网页"));

        activity.findViewById(R.id.share_web).performClick();
        // The share popup is the latest popup window, and tapping one share target in it must end
        // in the success toast.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageNotForSharingHidesShareButton() throws Exception {
        StubServerSupport.start();
        assertEquals(View.GONE, open("0").findViewById(R.id.share_web).getVisibility());
    }

    @Test
    public void pageWithoutShareFlagHidesShareButton() throws Exception {
        StubServerSupport.start();
        // A missing flag is treated the same as "0".
        assertEquals(View.GONE, open(null).findViewById(R.id.share_web).getVisibility());
    }
}
