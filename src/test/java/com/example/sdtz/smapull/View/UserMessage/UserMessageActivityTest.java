/*
 * Tests the profile screen UserMessageActivity after a login made through StubServerSupport.
 * profile logs in, confirms the login screen went on to open the profile, then builds its own
 * UserMessageActivity and waits until countView has text, which marks the profile data as loaded.
 * The tests then read TextViews through text, click sign-in, logout and entry views, and check
 * toasts, stored login state and, through StubServerSupport.opened, which screen each entry
 * starts.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.widget.TextView;

import com.example.sdtz.smapull.Chunwan.HongbaoActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.User.FankuiActivity;
import com.example.sdtz.smapull.User.GiftActivity;
import com.example.sdtz.smapull.User.SettingActivity;
import com.example.sdtz.smapull.User.UserSettingActivity;
import com.example.sdtz.smapull.User.collectionActivity;
import com.example.sdtz.smapull.User.levelActivity;
import com.example.sdtz.smapull.View.Baoliao.PhotoActivity;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
    /** Logs wfuser in as a person would; the login screen opens the profile. */
    static UserMessageActivity profile() throws Exception {
        // The credentials must match an account the stub server knows; the name, credit and count
        // asserted below come from it.
        StubServerSupport.login("wfuser", "123456");
        // opened names the class of the last screen started, so this proves the login screen went
        // on to the profile.
        assertEquals(UserMessageActivity.class.getName(), StubServerSupport.await(StubServerSupport::opened));
        // A separate instance is built so the test holds a reference to the profile it checks.
        final UserMessageActivity user = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        // countView is read directly as a field; empty text means the profile's request has not
        // answered yet.
        StubServerSupport.await(() -> user.countView.getText().length() > 0);
        return user;
    }

    /**
     * Reads a TextView of the profile by id as a plain String, for comparing with expected text.
     */
    static String text(UserMessageActivity user, int id) {
        return ((TextView) user.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndSignsInOncePerDay() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        StubServer server = StubServerSupport.startWithSeed("", "");
        // The server from startWithSeed is stopped in finally and start called again, so later
        // tests get the default server back.
        try {
            final UserMessageActivity user = profile();
            assertEquals("潍坊网友", text(user, R.id.userName));
            assertEquals("20金币", text(user, R.id.credit));
            assertEquals("2", text(user, R.id.count));
            // Signing in adds 5 to the credit: 20 becomes 25 coins once the answer returns.
            user.findViewById(R.id.qiandao).performClick();
            StubServerSupport.await(() -> "25金币".equals(text(user, R.id.credit)));
            assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());
            // A second sign-in on the same day is refused with a toast, and the credit stays at
            // 25.
            user.findViewById(R.id.qiandao).performClick();
            StubServerSupport.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("25金币", text(user, R.id.credit));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void logoutForgetsTheLogin() throws Exception {
        StubServerSupport.start();
        UserMessageActivity user = profile();
        user.findViewById(R.id.quit).performClick();
        assertTrue(user.isFinishing());
        // Login state is held in two places, the access_token in UserPrefs and LoginMessage in the
        // wfconfig preferences, and logout must clear both.
        assertNull(UserPrefs.getInstance(user).get("access_token"));
        assertNull(user.getSharedPreferences("wfconfig", 0).getString("LoginMessage", null));
        // the login screen stays open rather than passing on to the profile
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(StubServerSupport.opened());
    }

    @Test
    public void expiredLoginIsReported() throws Exception {
        StubServerSupport.start();
        // A stored token lets the profile send its request without a login; the server refuses
        // this one, so the screen reports the login as expired.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).put("access_token", "expired", 3600);
        Robolectric.buildActivity(UserMessageActivity.class).setup();
        StubServerSupport.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        StubServerSupport.start();
        UserMessageActivity user = profile();
        // Pairs of view id and expected activity; baoliaoView and allreports both lead to
        // MyBaoActivity.
        Object[][] entries = {{R.id.baoliaoView, MyBaoActivity.class}, {R.id.jilu, CrdeitActivity.class},
                {R.id.setting, UserSettingActivity.class}, {R.id.userImage, SettingActivity.class},
                {R.id.wo_write, PhotoActivity.class}, {R.id.chunwan, HongbaoActivity.class},
                {R.id.allreports, MyBaoActivity.class}, {R.id.message, FankuiActivity.class},
                {R.id.gift, GiftActivity.class}, {R.id.collection, collectionActivity.class}, {R.id.level, levelActivity.class}};
        for (Object[] entry : entries) {
            // The id is cast back from Object; opened is checked right after each click, so each
            // assert sees the screen that click started.
            user.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), StubServerSupport.opened());
        }
    }
}
