/*
 * Tests the main screen: bottom tabs, the storage request that comes before the update check,
 * back-to-quit, the app description and the saved-login relogin, all against the stub server.
 * Update checks run only after grantStorage() has given the storage permissions; otherwise setup
 * asks for them first. The two update tests differ by seeded server data: the default stub gives
 * an optional update with a dialog, the seeded one gives a forced update opened in a browser. The
 * seeded test restarts the stub in a finally block so later tests see the default data.
 */
package com.example.sdtz.smapull.View.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Service.ServerUpdateService;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MinshengView.MinshengFragment;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Storage granted earlier: the main screen then checks for updates instead of asking for it. */
    public static void grantStorage() {
        // Grants both storage permissions to the application through its Robolectric shadow.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void tabsSwitchAndMeTabOpensLoginThenProfile() throws Exception {
        StubServerSupport.start();
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Bottom tab 1 replaces the current fragment; the wait covers the switch not happening
        // synchronously.
        tabs.getChildTabViewAt(1).performClick();
        StubServerSupport.await(() -> main.getCurrentFragment() instanceof MinshengFragment);
        // Bottom tab 4 starts a screen instead of switching fragments: the login screen while no
        // user is logged in.
        tabs.getChildTabViewAt(4).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        StubServerSupport.login("wfuser", "123456");
        // The same tab pressed again after a login opens the profile instead.
        tabs.getChildTabViewAt(4).performClick();
        assertEquals(UserMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForStorageBeforeCheckingForUpdates() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without grantStorage() the first permission requested on setup is write access to
        // external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backTwiceQuits() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast and keeps the screen open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press follows at once, with no clock movement, and closes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void keepsTheAppDescriptionFromTheServer() throws Exception {
        StubServerSupport.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The supplier yields null until the description has been fetched; await then returns the
        // string.
        String desc = StubServerSupport.await(() -> MyAplication.getMyAplication().getApp_desc());
        assertEquals("“示例新闻”手机客户端，集新闻、视频、民生、服务为一体的本地综合客户端。", desc);
    }

    @Test
    public void logsInAgainWithTheSavedLogin() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("wfuser", "123456");
        final UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        // The stored login is cleared, but the saved login details are kept, so setup must log in
        // again by itself.
        prefs.clear(); // the login's hour has run out
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the relogin has stored a new access token.
        StubServerSupport.await(() -> prefs.get("access_token"));
        assertEquals("潍坊网友", prefs.get("nick_name"));
    }

    @Test
    public void newerVersionAsksAndStartsTheUpdateService() throws Exception {
        StubServerSupport.start();
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the version check has returned.
        AlertDialog dialog = StubServerSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog());
        // The dialog's title view shows the update notes from the stub.
        assertEquals("1. 新增小视频频道；2. 优化爆料上传；3. 修复已知问题。", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Pressing com confirms the update; the next started service must be the update service.
        dialog.findViewById(R.id.com).performClick();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ServerUpdateService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateOpensTheDownloadInABrowser() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        StubServer server = StubServerSupport.startWithSeed("update_flag|1\nupdate_type|0", "update_flag|2\nupdate_type|1");
        try {
            grantStorage();
            // A browser activity with a VIEW filter for http is registered with the package
            // manager, so an http link can resolve to something.
            ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.BrowserActivity");
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.addActivityIfNotPresent(browser);
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addDataScheme("http");
            packages.addIntentFilterForActivity(browser, web);
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Drains the intents started through the application until one is a chooser; returning
            // null makes await try again, and any other intent is dropped.
            Intent chooser = StubServerSupport.await(() -> {
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                    if (Intent.ACTION_CHOOSER.equals(next.getAction())) return next;
                return null;
            });
            // The chooser carries the real VIEW intent in its EXTRA_INTENT extra, and that
            // intent's data is the download URL.
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("http://interface.news-portal.example/stub/app.apk", view.getDataString());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
