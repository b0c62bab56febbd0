/*
 * Robolectric tests for the tip-off list screen, run against the stub server: the first page of 20
 * rows, one more row appended by pulling up, a row tap that opens the detail with that row's id,
 * and the upload button's gate. The gate sends a logged-out user to login, a logged-in user to the
 * photo screen, and a user whose token was removed to a toast. Each test starts the shared stub
 * first. The third test swaps in a seeded server and restarts the default one in its finally
 * block.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.Main.SendMessageActivity;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaoliaoActivityTest {
    @Test
    public void listShowsTipOffsLoadsMoreAndOpensDetail() throws Exception {
        StubServerSupport.start();
        final BaoliaoActivity activity = Robolectric.buildActivity(BaoliaoActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        // The adapter is only set once the stub has answered, so wait until it exists and holds
        // the full first page of 20 before any row is read.
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.content);
        assertEquals("人民路与东风街路口井盖破损，请尽快维修。", content.getText().toString());
        // the next page is added below the first
        StubServerSupport.pullUp(activity.findViewById(R.id.smart), list);
        StubServerSupport.await(() -> list.getAdapter().getCount() == 21);
        // Position 20 is the 21st row, the one the pull-up appended, so the id "5021" checked
        // below comes from the second page.
        shadowOf(list).performItemClick(20);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaoliaoContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5021", detail.getStringExtra("id"));
    }

    @Test
    public void uploadChecksLoginAndToken() throws Exception {
        StubServerSupport.start();
        // With the prefs cleared, the first upload tap acts for a logged-out user.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clear();
        BaoliaoActivity activity = Robolectric.buildActivity(BaoliaoActivity.class).setup().get();
        activity.findViewById(R.id.upload).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login happens after the activity was built, so the next tap proves the button reads
        // the login state on each click, not at creation.
        StubServerSupport.login("wfuser", "123456");
        activity.findViewById(R.id.upload).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the token has run out (it is kept for an hour) while the name is still there
        UserPrefs.getInstance(activity).put("access_token", null);
        activity.findViewById(R.id.upload).performClick();
        assertEquals("登录状态异常，请退出账号重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadWithoutBoundPhoneOpensBindScreen() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // This seeded server replaces the default one for this test only. The finally block stops
        // it and restarts the default so later tests do not see its data.
        StubServer server = StubServerSupport.startWithSeed("|123456|13800000001|", "|123456||");
        try {
            StubServerSupport.login("wfuser", "123456");
            BaoliaoActivity activity = Robolectric.buildActivity(BaoliaoActivity.class).setup().get();
            activity.findViewById(R.id.upload).performClick();
            // Under this seed the same login makes the upload tap open SendMessageActivity instead
            // of the photo screen.
            assertEquals(SendMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
