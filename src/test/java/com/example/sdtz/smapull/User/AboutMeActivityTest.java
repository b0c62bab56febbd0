/*
 * Builds the about screen and waits until its WebView has been handed data through
 * loadDataWithBaseURL. It then checks a known phrase in that data, and presses back on the about,
 * level and feedback screens in turn.
 */
package com.example.sdtz.smapull.User;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The static pages: about (its text from the server), level and feedback; each closes with back. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {
    @Test
    public void staticPagesShowTheirContentAndClose() throws Exception {
        StubServerSupport.start();
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        final WebView web = about.findViewById(R.id.webView);
        // The text comes back over HTTP, so the last loaded data stays null until that answer has
        // been handled on the main looper.
        StubServerSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("集新闻、视频、民生、服务为一体"));
        // The three screens each have a back view with the same id, and a click on it must leave
        // each one finishing.
        for (Activity page : new Activity[]{about, Robolectric.buildActivity(levelActivity.class).setup().get(),
                Robolectric.buildActivity(FankuiActivity.class).setup().get()}) {
            page.findViewById(R.id.back).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
