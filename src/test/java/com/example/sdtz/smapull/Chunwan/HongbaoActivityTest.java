/*
 * Follows the red packet flow for a logged-in user, starting from the profile screen. The balance
 * is shown; a withdrawal with an empty account is refused with a toast; a filled account submits
 * the request and closes the screen. Reopening the screen then shows a zero balance with the
 * content hidden. Because the withdrawal changes server data, the test uses a server from
 * startWithSeed and restores the default one in finally.
 */
package com.example.sdtz.smapull.Chunwan;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HongbaoActivityTest {
    @Test
    public void showsBalanceAndWithdrawsIt() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            StubServerSupport.login("wfuser", "123456");
            final UserMessageActivity user = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
            // The profile loads its data asynchronously. Waiting for countView text makes sure the
            // data is there before the red packet entry is tapped.
            StubServerSupport.await(() -> user.countView.getText().length() > 0);
            user.findViewById(R.id.chunwan).performClick();
            // The intent the profile starts is reused for both HongbaoActivity instances, so each
            // one starts as the app would start it.
            Intent intent = shadowOf(user).getNextStartedActivity();
            final HongbaoActivity hongbao = Robolectric.buildActivity(HongbaoActivity.class, intent).setup().get();
            final TextView money = hongbao.findViewById(R.id.money);
            // The screen must first show a balance of 8.8 for this user.
            StubServerSupport.await(() -> "8.8".equals(money.getText().toString()));

            hongbao.findViewById(R.id.alipay).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // This taps confirm while the account field is still empty.
            dialog.findViewById(R.id.com).performClick();
            assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(R.id.count)).setText("wf@alipay.example");
            dialog.findViewById(R.id.com).performClick();
            // A successful submission finishes the activity; the test waits for that before
            // checking the toast.
            StubServerSupport.await(() -> hongbao.isFinishing());
            assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());

            final HongbaoActivity again = Robolectric.buildActivity(HongbaoActivity.class, intent).setup().get();
            // A fresh instance built from the same intent reads the balance again, which is "0"
            // after the withdrawal.
            StubServerSupport.await(() -> "0".equals(((TextView) again.findViewById(R.id.money)).getText().toString()));
            assertEquals(View.GONE, again.findViewById(R.id.contentView).getVisibility());
        } finally {
            // Restoring the default server in finally keeps later tests away from this test's
            // changed data, even when an assertion fails.
            server.stop();
            StubServerSupport.start();
        }
    }
}
