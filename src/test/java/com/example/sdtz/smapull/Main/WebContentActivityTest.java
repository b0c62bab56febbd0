/*
 * Opens the web page screen with the extras that pick its title and URL, then checks the title bar
 * and the URL the WebView loaded. It also checks the answer of the JavaScript object registered
 * under "Android", and that sharing from the share popup shows a success toast.
 */
package com.example.sdtz.smapull.Main;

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
public class WebContentActivityTest {
    @Test
    public void loadsPageAnswersBridgeAndShares() throws Exception {
        // Points the app's HTTP at the stub server and resets Glide and UserPrefs before the
        // activity is built.
        StubServerSupport.start();
        // as the recommend feed's 民生 button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContentActivity.class);
        intent.putExtra("title", "民生");
        intent.putExtra("url", "http://portal.example/ms-app/ms.asp");
        intent.putExtra("type", "no");
        WebContentActivity activity = Robolectric.buildActivity(WebContentActivity.class, intent).setup().get();
        assertEquals("民生", ((TextView) activity.findViewById(R.id.headTitle)).getText().toString());
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals("http://portal.example/ms-app/ms.asp", page.getLastLoadedUrl());

        // The bridge is the object the activity registered on its WebView. Its clickAction is
        // expected to answer with the app's package name for the text the page passes.
        WebContentActivity.JsBridge bridge = (WebContentActivity.JsBridge) page.getJavascriptInterface("Android");
        assertEquals(activity.getPackageName(), bridge.clickAction("来自网页"));

        activity.findViewById(R.id.share_web).performClick();
        // The share button opens a popup window, not a view of the activity, so the weixin item is
        // reached through the application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
