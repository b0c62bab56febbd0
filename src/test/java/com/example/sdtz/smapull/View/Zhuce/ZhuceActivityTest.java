/*
 * Exercises registration against the stub server. ZhuceActivity is reached through the login
 * screen's zhuce button. A code is requested for a phone, the code is verified as soon as it is
 * typed, and the passwords are submitted. The new phone then logs in. The other tests check that a
 * registered phone is refused a code, and that a wrong code or unequal passwords block submission
 * with a toast while the screen stays open. askCode only opens the screen and types the phone;
 * each test presses send itself.
 */
package com.example.sdtz.smapull.View.Zhuce;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhuceActivityTest {
    /** Opens the register screen from the login screen's 注册, types a phone and asks for its code. */
    static ZhuceActivity askCode(final String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.zhuce).performClick();
        // The intent LoginActivity started is replayed into Robolectric, so the register screen is
        // built with whatever extras login put on it.
        Intent intent = shadowOf(login).getNextStartedActivity();
        final ZhuceActivity zhuce = Robolectric.buildActivity(ZhuceActivity.class, intent).setup().get();
        ((EditText) zhuce.findViewById(R.id.mobile)).setText(mobile);
        return zhuce;
    }

    static void type(ZhuceActivity zhuce, int id, String text) {
        ((EditText) zhuce.findViewById(id)).setText(text);
    }

    @Test
    public void registeredPhoneUserThenLogsIn() throws Exception {
        StubServerSupport.start();
        final ZhuceActivity zhuce = askCode("14700000005");
        final TextView send = zhuce.findViewById(R.id.sendButton);
        // smsCode performs the click and returns the code the stub server issued for that number,
        // so the test never guesses a code.
        String code = StubServerSupport.smsCode("14700000005", () -> send.performClick());
        StubServerSupport.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send, the button is disabled and shows a countdown whose text ends in
        // 秒 (seconds).
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));
        // Typing the code is enough to trigger verification, with no button; the 验证成功 toast
        // confirms it passed.
        type(zhuce, R.id.yan, code);
        StubServerSupport.await(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
        type(zhuce, R.id.userPwd, "pw2025");
        type(zhuce, R.id.againPwd, "pw2025");
        zhuce.findViewById(R.id.tijiao).performClick();
        // A successful submit finishes the screen, so waiting for isFinishing waits for the
        // server's answer.
        StubServerSupport.await(() -> zhuce.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper 120 seconds runs the countdown out, and the button goes back
        // to its idle label 获取验证码.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals("获取验证码", send.getText().toString());

        // the login screen offers the new phone; its password opens the profile
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen prefills the user name with the phone just registered.
        assertEquals("14700000005", ((EditText) login.findViewById(R.id.userName)).getText().toString());
        ((EditText) login.findViewById(R.id.userPwd)).setText("pw2025");
        // This first call to opened() clears what was recorded before, so the call after the login
        // click returns only the activity that login opened.
        StubServerSupport.opened();
        login.findViewById(R.id.login).performClick();
        StubServerSupport.await(() -> login.isFinishing());
        assertEquals(UserMessageActivity.class.getName(), StubServerSupport.opened());
    }

    @Test
    public void registeredPhoneIsRefusedACode() throws Exception {
        StubServerSupport.start();
        // This number is already registered in the seed, so send is refused with a toast of the
        // number followed by "该账号已注册" (already registered).
        ZhuceActivity zhuce = askCode("13800000001");
        final TextView send = zhuce.findViewById(R.id.sendButton);
        send.performClick();
        StubServerSupport.await(() -> "13800000001该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays enabled after the refusal, so no countdown was started.
        assertTrue(send.isEnabled());
    }

    @Test
    public void wrongCodeAndUnequalPasswordsAreRefused() throws Exception {
        StubServerSupport.start();
        final ZhuceActivity zhuce = askCode("13700000006");
        final TextView send = zhuce.findViewById(R.id.sendButton);
        String code = StubServerSupport.smsCode("13700000006", () -> send.performClick());
        StubServerSupport.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A code guaranteed to differ from the issued one: if the issued code is 123456, 654321 is
        // typed; otherwise 123456.
        type(zhuce, R.id.yan, code.equals("123456") ? "654321" : "123456");
        StubServerSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(zhuce, R.id.userPwd, "pw2025");
        type(zhuce, R.id.againPwd, "pw2025");
        zhuce.findViewById(R.id.tijiao).performClick();
        // Submitting with an unverified code is refused at once with a toast, without waiting for
        // the server.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        type(zhuce, R.id.yan, code);
        StubServerSupport.await(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is now verified, and only the confirmation password differs, so the password
        // check is what refuses this submit.
        type(zhuce, R.id.againPwd, "pw2026");
        zhuce.findViewById(R.id.tijiao).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the screen.
        assertFalse(zhuce.isFinishing());
    }
}
