/*
 * Drives the main screen's video tab under Robolectric against the stub server and checks two
 * things: its tab strip, and where its upload button leads with and without a logged-in user.
 * openVideoTab builds MainActivity and clicks the third bottom tab. It then drains the main looper
 * so the tab's fragment is attached, and clears any activity intents started so far, so each test
 * sees only the intents its own clicks produce.
 */
package com.example.sdtz.smapull.View.Video;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTabsFragmentTest {
    /** MainActivity with its third tab (the video tab) clicked. */
    public static MainActivity openVideoTab() throws Exception {
        // Started here as well, so the logged-out test, which calls nothing before this helper,
        // still has a server to talk to.
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // Without this clear, the next getNextStartedActivity could return an intent fired while
        // the tab was loading instead of the one from the upload click.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @Test
    public void showsTvLiveAndRadioTabsAndUploadOpensTheUploadScreen() throws Exception {
        StubServerSupport.start();
        // Logging in before the tab opens is what sends the upload click below to the upload
        // screen rather than to login.
        StubServerSupport.login("wfuser", "123456");
        MainActivity main = openVideoTab();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("看电视", tabs.getTabAt(0).getText());
        assertEquals("直播", tabs.getTabAt(1).getText());
        assertEquals("听广播", tabs.getTabAt(2).getText());
        // The middle tab (live) is the one preselected when the video tab opens, not the first.
        assertEquals(1, tabs.getSelectedTabPosition());
        main.findViewById(R.id.upload).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void uploadWithoutLoginOpensTheLoginScreen() throws Exception {
        MainActivity main = openVideoTab();
        // Clearing the stored user after the tab is already open makes the upload click see a
        // logged-out user, so it starts LoginActivity instead of UploadVideoActivity.
        UserPrefs.getInstance(main).clear();
        main.findViewById(R.id.upload).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
