/*
 * Tests binding a phone number to an account created by social sign-in. bindScreen() taps a
 * sign-in button on the login screen, waits for that screen to finish, and builds
 * SendMessageActivity from the intent it started. One test binds a new number with its SMS code
 * and checks that the profile's red packet entry then opens HongbaoActivity instead of the bind
 * screen. The other test checks that a number already used by another account is refused.
 */
package com.example.sdtz.smapull.Main;

import android.content.Intent;
import android.widget.EditText;

import com.example.sdtz.smapull.Chunwan.HongbaoActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {
    /** A new social sign-in has no phone: the login screen sends it to this screen. */
    static SendMessageActivity bindScreen(int platform) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(platform).performClick();
        // The login screen finishing marks the sign-in as done; only then is the started intent
        // read.
        StubServerSupport.await(() -> login.isFinishing());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
    }

    @Test
    public void boundPhoneShowsOnProfile() throws Exception {
        StubServerSupport.start();
        final SendMessageActivity bind = bindScreen(R.id.sina);
        // before binding, the profile's red packet entry sends the user to bind a phone
        final UserMessageActivity before = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        StubServerSupport.await(() -> before.countView.getText().length() > 0);
        before.findViewById(R.id.chunwan).performClick();
        assertEquals(SendMessageActivity.class.getName(), StubServerSupport.opened());
        ((EditText) bind.findViewById(R.id.mobile)).setText("13700000007");
        // smsCode performs the send tap and returns the code for that number, so the test never
        // hard-codes it.
        String code = StubServerSupport.smsCode("13700000007", () -> bind.findViewById(R.id.send).performClick());
        StubServerSupport.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.verificationcodeview)).setText(code);
        StubServerSupport.await(() -> bind.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // After binding, the screen starts the profile, and that intent is reused to build it.
        Intent profile = shadowOf(bind).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), profile.getComponent().getClassName());

        // the profile now takes the bound user to the red packet rather than back here
        final UserMessageActivity user = Robolectric.buildActivity(UserMessageActivity.class, profile).setup().get();
        StubServerSupport.await(() -> user.countView.getText().length() > 0);
        user.findViewById(R.id.chunwan).performClick();
        assertEquals(HongbaoActivity.class.getName(), StubServerSupport.opened());
    }

    @Test
    public void phoneOfAnotherAccountIsRefused() throws Exception {
        StubServerSupport.start();
        final SendMessageActivity bind = bindScreen(R.id.weiXin);
        ((EditText) bind.findViewById(R.id.mobile)).setText("13800000001");
        bind.findViewById(R.id.send).performClick();
        // The refusal toast joins the number and the message with a comma.
        StubServerSupport.await(() -> "13800000001,该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The send button stays enabled after the refusal, so another number can be tried.
        assertTrue(bind.findViewById(R.id.send).isEnabled());
    }
}
