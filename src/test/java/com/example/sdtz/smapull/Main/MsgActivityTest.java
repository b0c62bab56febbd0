/*
 * Tests the comment screens. comments() taps an article's comment button and builds MsgActivity
 * from the intent that the tap started. write() fills in the latest dialog and submits it. The
 * tests cover a comment posted from an article appearing first in its list, the login and
 * non-empty checks made before posting, and a tip-off's comments listed by its id with the oldest
 * last.
 */
package com.example.sdtz.smapull.Main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivityTest;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {
    /** The comment list the article's comment button opens. */
    static MsgActivity comments(MainContentActivity article) {
        article.findViewById(R.id.msg).performClick();
        // The started intent carries the article's extras over to the comment list.
        return Robolectric.buildActivity(MsgActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
    }

    static Dialog write(String text) {
        // This takes the most recent dialog, so it must be called right after the tap that shows
        // the comment dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText(text);
        // Tapping com submits, and the dialog is returned so callers can check whether it closed.
        dialog.findViewById(R.id.com).performClick();
        return dialog;
    }

    @Test
    public void writtenCommentAppearsInTheArticlesComments() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // a server of its own: this test adds a comment
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            StubServerSupport.login("wfuser", "123456");
            MainContentActivity article = MainContentActivityTest.open("1005", "286");
            article.findViewById(R.id.write).performClick();
            final Dialog dialog = write("天气真好，出去走走");
            // The dialog closing marks the post as done, and the toast is read after that.
            StubServerSupport.await(() -> !dialog.isShowing());
            assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
            final ListView list = comments(article).findViewById(R.id.msg);
            StubServerSupport.await(() -> list.getAdapter() != null);
            // Position 0 must hold the comment just posted.
            News first = (News) list.getAdapter().getItem(0);
            assertEquals("天气真好，出去走走", first.getContent());
            assertEquals("潍坊网友", first.getTitle());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void commentNeedsLoginAndText() throws Exception {
        StubServerSupport.start();
        // Clearing the stored user data logs out, so the first tap meets the login check.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clear();
        MsgActivity msg = comments(MainContentActivityTest.open("1013", "285"));
        msg.findViewById(R.id.write).performClick();
        // Without login, the write button only shows a toast and creates no dialog.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        StubServerSupport.login("wfuser", "123456");
        msg.findViewById(R.id.write).performClick();
        // Empty text is refused with a toast, and the dialog stays open for another try.
        Dialog dialog = write("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void tipOffCommentsAreListedByItsId() throws Exception {
        StubServerSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class);
        intent.putExtra("id", "5001");
        // The id together with type "contribute" lists a tip-off's comments rather than an
        // article's.
        intent.putExtra("type", "contribute");
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
        final ListView list = msg.findViewById(R.id.msg);
        StubServerSupport.await(() -> list.getAdapter() != null);
        // newest first: the seed's comment is the oldest
        assertEquals("已经反映给相关部门了。", ((News) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent());
    }
}
