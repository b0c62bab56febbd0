/*
 * Tests the login screen: password login, refused input, server failures, social login, and how
 * long a stored login is kept. submit() builds a fresh login screen, fills both fields and presses
 * login; most tests then wait for a toast or for the screen to finish. Results are read from three
 * places: the toast, the activity started (StubServerSupport.opened()) and the values UserPrefs
 * stores. Tests that set http.proxyPort call start() again in a finally block so later requests
 * reach the stub.
 */
package com.example.sdtz.smapull.View.Login;

import android.os.SystemClock;
import android.widget.EditText;

import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Builds a new activity on each call; the click only sends the request, and any answer arrives
     * later, so callers must wait for it.
     */
    static LoginActivity submit(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(name);
        ((EditText) login.findViewById(R.id.userPwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensProfile() throws Exception {
        StubServerSupport.start();
        final LoginActivity login = submit("wfuser", "123456");
        // The screen finishes only after the server accepts the login, so this waits for the
        // reply.
        StubServerSupport.await(() -> login.isFinishing());
        assertEquals(UserMessageActivity.class.getName(), StubServerSupport.opened());
        // The member id and nick name stored here are the values the stub returns for this user.
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("1", prefs.get("member_id"));
        assertEquals("潍坊网友", prefs.get("nick_name"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        StubServerSupport.start();
        // A password of one space is refused the same way as an empty field, before any request is
        // sent.
        submit("wfuser", " ");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        final LoginActivity wrong = submit("wfuser", "654321");
        StubServerSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StubServerSupport.opened());
        // A refused login leaves no access_token in UserPrefs.
        assertNull(UserPrefs.getInstance(wrong).get("access_token"));
        // a refused login is not kept for the auto-login
        assertNull(wrong.getSharedPreferences("wfconfig", 0).getString("LoginMessage", null));
    }

    /** HttpHelper hands a failed request to onFailure2 on the main thread; the login screen says so. */
    @Test
    public void unreachableServerIsReported() throws Exception {
        StubServerSupport.start();
        // Sets the JVM's http.proxyPort to port 1; the test expects the login request to fail.
        System.setProperty("http.proxyPort", "1");
        try {
            submit("wfuser", "123456");
            // The toast is null until the failure arrives, so it is checked for null before
            // startsWith.
            StubServerSupport.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("登录异常："));
        } finally {
            StubServerSupport.start();
        }
    }

    @Test
    public void socialLoginWithoutPhoneGoesToBindScreen() throws Exception {
        StubServerSupport.start();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The QQ button starts the social login without any typed name or password.
        login.findViewById(R.id.qqLogin).performClick();
        StubServerSupport.await(() -> login.isFinishing());
        assertEquals(SendMessageActivity.class.getName(), StubServerSupport.opened());
        UserPrefs prefs = UserPrefs.getInstance(login);
        // A social login still stores a nick name and a member id even though it leads to the bind
        // screen.
        assertEquals("qq_user", prefs.get("nick_name"));
        assertNotNull(prefs.get("member_id"));
    }

    @Test
    public void socialLoginWithUnreachableServerIsReported() throws Exception {
        StubServerSupport.start();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen is built before the port is set, so only the social login request is
        // affected.
        System.setProperty("http.proxyPort", "1");
        try {
            login.findViewById(R.id.qqLogin).performClick();
            StubServerSupport.await(() -> ShadowToast.getTextOfLatestToast().startsWith("登录异常（网络异常）"));
        } finally {
            StubServerSupport.start();
        }
    }

    @Test
    public void interruptedPermissionRequestKeepsTheScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty permission and result arrays are what Android delivers when a permission request
        // is interrupted; the screen must stay open.
        login.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertFalse(login.isFinishing());
    }

    /** UserPrefs reads System.currentTimeMillis(): instrumenting its package lets SystemClock move that time. */
    @Test
    @Config(instrumentedPackages = "com.example.sdtz.smapull.cache")
    public void storedLoginEndsAfterItsLifetime() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("wfuser", "123456");
        // Discards whatever login() itself started, so the next read sees only what this screen
        // opens.
        StubServerSupport.opened();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // With a stored login the screen goes straight to the profile.
        assertEquals(UserMessageActivity.class.getName(), StubServerSupport.opened());
        // Moves the clock 3601 seconds ahead, one second past an hour.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 3601 * 1000L);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // After that time the stored login no longer counts, so nothing is opened.
        assertNull(StubServerSupport.opened());
        // The user name is still stored after the login expires.
        assertNotNull(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).get("userName"));
    }
}
