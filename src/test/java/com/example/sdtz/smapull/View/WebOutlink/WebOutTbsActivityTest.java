/*
 * Opens the outlink screen built on the SDK WebView with a page address, then checks three things.
 * The page is loaded, and the JavaScript bridge registered as "android" returns the package name
 * and toasts its argument. Sharing through the popup's weixin button toasts success.
 */
package com.example.sdtz.smapull.View.WebOutlink;

import android.content.Intent;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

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
public class WebOutTbsActivityTest {
    @Test
    public void loadsPageAnswersBridgeAndShares() throws Exception {
        StubServerSupport.start();
        // as the splash screen opens the stop page
        String stop = "http://interface.news-portal.example/stub/page/stop";
        // url and outLink carry the same address, the way the splash screen sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebOutTbsActivity.class);
        intent.putExtra("url", stop);
        intent.putExtra("outLink", stop);
        WebOutTbsActivity activity = Robolectric.buildActivity(WebOutTbsActivity.class, intent).setup().get();
        // without the X5 core the Tencent view wraps a system WebView
        ShadowWebView page = shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.webView)).getView());
        assertEquals(stop, page.getLastLoadedUrl());

        WebOutTbsActivity.JsInterface bridge = (WebOutTbsActivity.JsInterface) page.getJavascriptInterface("android");
        // Calling the bridge object directly stands in for page script calling
        // window.android.clickAction.
        assertEquals(activity.getPackageName(), bridge.clickAction("来自网页"));
        assertEquals("来自网页", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share_web).performClick();
        // The share menu is the application's most recent PopupWindow; clicking its weixin button
        // reaches the success toast without any real share target.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
