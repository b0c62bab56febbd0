/*
 * Robolectric tests for the tip-off detail screen: the poster, the text, the comments and the
 * picture strip of a tip-off, and a picture tap that opens the image viewer at that picture. They
 * also cover writing a comment through the dialog, and its refusals when the text is empty or
 * nobody is logged in, and inline video playback. The open helper builds the screen from an id and
 * waits for its data. The comment-writing test runs on a seeded server of its own because it
 * changes data, and restores the default server afterwards.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.ImageLook.ImageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaoliaoContentActivityTest {
    /**
     * Builds the detail for the given id through the "id" extra and returns only once both the
     * comment list and the poster's name are filled. Callers can then read either one without
     * waiting again.
     */
    private static BaoliaoContentActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaoliaoContentActivity.class).putExtra("id", id);
        final BaoliaoContentActivity activity = Robolectric.buildActivity(BaoliaoContentActivity.class, intent).setup().get();
        final ListView comments = activity.findViewById(R.id.list);
        // Checking the name as well as the adapter makes sure the header, not just the comment
        // list, has been filled.
        StubServerSupport.await(() -> comments.getAdapter() != null && ((TextView) activity.findViewById(R.id.userName)).length() > 0);
        return activity;
    }

    @Test
    public void showsTipOffWithPicturesCommentsAndWritesComment() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // a server of its own: this test adds a comment
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            StubServerSupport.login("wfuser", "123456");
            BaoliaoContentActivity activity = open("5001");
            assertEquals("爆料达人", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
            assertEquals("人民路与东风街路口井盖破损，请尽快维修。", ((TextView) activity.findViewById(R.id.content)).getText().toString());
            ListView comments = activity.findViewById(R.id.list);
            assertEquals("已经反映给相关部门了。", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.content)).getText().toString());
            LinearLayout pics = activity.findViewById(R.id.viewGroup);
            // Tip-off 5001 shows two pictures. The second one is tapped so that the viewer's
            // starting position can be checked.
            assertEquals(2, pics.getChildCount());
            pics.getChildAt(1).performClick();
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
            // The whole list of two pictures is passed, not only the tapped one, so the viewer can
            // page between them.
            assertEquals(2, viewer.getStringArrayListExtra("imageList").size());
            // the viewer opens at the tapped (second) picture
            ImageActivity shown = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
            assertEquals("2", ((TextView) shown.findViewById(R.id.num)).getText().toString());

            activity.findViewById(R.id.write).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.content)).setText("井盖已经围起来了");
            dialog.findViewById(R.id.com).performClick();
            // A successful comment finishes the detail screen, so waiting for isFinishing is how
            // the test knows the server has answered the post.
            StubServerSupport.await(() -> activity.isFinishing());
            assertEquals("评论成功，积分+2", ShadowToast.getTextOfLatestToast());
            // Reopening fetches the detail anew. The new comment at row 0 shows that the server
            // stored it and that the newest comment is listed first.
            BaoliaoContentActivity again = open("5001");
            ListView newComments = again.findViewById(R.id.list);
            assertEquals("井盖已经围起来了", ((TextView) newComments.getAdapter().getView(0, null, newComments).findViewById(R.id.content)).getText().toString());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("wfuser", "123456");
        BaoliaoContentActivity activity = open("5001");
        activity.findViewById(R.id.write).performClick();
        // Nothing is typed, so the send button is pressed on an empty field and the comment must
        // be refused with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.com).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writingWithoutLoginOpensLogin() throws Exception {
        StubServerSupport.start();
        // With no user stored, the detail still loads (open waits for it), but writing a comment
        // must go to login.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clear();
        BaoliaoContentActivity activity = open("5001");
        activity.findViewById(R.id.write).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoTipOffPlaysItsVideo() throws Exception {
        StubServerSupport.start();
        // Tip-off 5101 is opened for its video. Pressing the player's start button must point it
        // at a URL ending in police.mp4.
        BaoliaoContentActivity activity = open("5101");
        StandardGSYVideoPlayer player = activity.findViewById(R.id.video1);
        player.getStartButton().performClick();
        assertTrue(StubServerSupport.playing(player).endsWith("police.mp4"));
    }
}
