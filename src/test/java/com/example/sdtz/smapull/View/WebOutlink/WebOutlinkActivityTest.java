/*
 * Runs the same flow as the SDK variant, but for the outlink screen built on the plain system
 * WebView. The header title comes from the intent's title extra, and the page must load. The
 * "android" bridge must return the package name and toast its argument, and sharing through the
 * popup's weixin button must toast success.
 */
package com.example.sdtz.smapull.View.WebOutlink;

import android.content.Intent;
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
public class WebOutlinkActivityTest {
    @Test
    public void loadsPageAnswersBridgeAndShares() throws Exception {
        StubServerSupport.start();
        // as the news home's long press opens the test link
        String url = "http://interface.news-portal.example/stub/page/webtest";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebOutlinkActivity.class);
        // The title extra is what the header shows; type "no" is passed as the news home's long
        // press passes it.
        intent.putExtra("title", "测试链接");
        intent.putExtra("type", "no");
        intent.putExtra("outLink", url);
        intent.putExtra("url", url);
        WebOutlinkActivity activity = Robolectric.buildActivity(WebOutlinkActivity.class, intent).setup().get();
        assertEquals("测试链接", ((TextView) activity.findViewById(R.id.headTitle)).getText().toString());
        // A plain android.webkit.WebView, so it is shadowed directly with no unwrapping step.
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals(url, page.getLastLoadedUrl());

        // Here the bridge object registered under "android" is JsBridge, not JsInterface as in the
        // SDK screen.
        WebOutlinkActivity.JsBridge bridge = (WebOutlinkActivity.JsBridge) page.getJavascriptInterface("android");
        assertEquals(activity.getPackageName(), bridge.clickAction("来自网页"));
        assertEquals("来自网页", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share_web).performClick();
        // As in the SDK screen, the share menu is read from the application's latest PopupWindow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
