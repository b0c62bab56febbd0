/*
 * Tests the little-video pager and the grid that opens it, with the stub server supplying videos
 * and comments. openFromGrid() and shownPage() form the usual path: the grid loads two videos, a
 * tap builds the pager from the grid's intent, and shownPage() waits until the first page has
 * fetched its video. The comment tests build on that page through comments() and write(), which
 * drive the popup sheet and the write dialog. Tests that seed the stub call start() first and
 * restart it in a finally block, so seeded data does not reach later tests.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LittleVideoActivityTest {
    /** Opens the grid as the home page's little-video strip does and taps its first video. */
    static LittleVideoActivity openFromGrid() throws Exception {
        // state "0" is the extra the grid is opened with here; the pager tests depend on the two
        // videos it then loads.
        LittleVideoGradActivity grad = Robolectric.buildActivity(LittleVideoGradActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LittleVideoGradActivity.class).putExtra("state", "0")).setup().get();
        final GridView grid = grad.findViewById(R.id.list);
        // Waits until an adapter is set and holds exactly two videos, so position 0 below is the
        // first loaded video.
        StubServerSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // getView(0, null, grid) asks the adapter for a new row view for position 0 and reads its
        // title from that view, without depending on what the grid has laid out.
        assertEquals("暴雨中的交警", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.title)).getText().toString());
        // A null view is passed; the item click listener receives only position 0 and id 0.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(grad).getNextStartedActivity();
        // The pager is built from the intent the grid started, so it receives the same extras a
        // real launch would.
        return Robolectric.buildActivity(LittleVideoActivity.class, next).setup().get();
    }

    /** The pager's page once its video has been fetched and started. */
    static Fragment shownPage(LittleVideoActivity activity) throws Exception {
        // The first fragment registered with the activity's manager is taken as the page on
        // screen.
        final Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        // Yields null until the fragment's view is created, then yields its title view, which
        // await passes back.
        final TextView title = StubServerSupport.await(() -> page.getView() != null ? (TextView) page.getView().findViewById(R.id.title_text) : null);
        // An empty title means the video details have not arrived yet; the page counts as shown
        // only once it has text.
        StubServerSupport.await(() -> title.getText().length() > 0);
        return page;
    }

    @Test
    public void gridOpensThePagerThatPlaysTheVideo() throws Exception {
        StubServerSupport.start();
        Fragment page = shownPage(openFromGrid());
        assertEquals("暴雨中的交警", ((TextView) page.getView().findViewById(R.id.title_text)).getText().toString());
        VideoView video = page.getView().findViewById(R.id.video_view);
        // Robolectric's VideoView shadow records the path set on the view, so the test sees what
        // the page asked to play.
        assertEquals("http://mobile.news-portal.example/stub/media/police.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    /** Drags the pager by dx as a finger would, and lets go. */
    private static void drag(ViewPager pager, float dx) {
        // beginFakeDrag, fakeDragBy and endFakeDrag make one complete drag gesture; the pager's
        // own settling logic then picks the page.
        pager.beginFakeDrag();
        pager.fakeDragBy(dx);
        pager.endFakeDrag();
        // Runs what the drag posted to the main looper, such as page changes, before the caller
        // checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyADragPastTheLastVideoOpensTheGrid() throws Exception {
        StubServerSupport.start();
        // Builds the pager directly with two video ids, two empty cover strings, the first id as
        // the current one and state "sy", without going through the grid.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LittleVideoActivity.class)
                .putStringArrayListExtra("dianshiList", new ArrayList<>(Arrays.asList("5101", "5102")))
                .putStringArrayListExtra("imagesList", new ArrayList<>(Arrays.asList("", "")))
                .putExtra("id", "5101").putExtra("state", "sy");
        ViewPager pager = Robolectric.buildActivity(LittleVideoActivity.class, open).setup().get().findViewById(R.id.viewpager);
        // A positive dx drags toward earlier pages; on the first page this must not start
        // anything.
        drag(pager, 100); // back on the first video
        // opened() is read as the activity started since its last read, null when there is none.
        assertNull(StubServerSupport.opened());
        // Jumps to the last page without smooth scrolling, so the next drag starts there.
        pager.setCurrentItem(1, false);
        // A negative dx drags toward later pages; past the second and last id, the grid must open.
        drag(pager, -100); // on past the last
        assertEquals(LittleVideoGradActivity.class.getName(), StubServerSupport.opened());
    }

    @Test
    public void posterWithoutAvatarStillShowsTheVideo() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // The seeded server is the one the page talks to; the test only checks that the title
        // still appears.
        StubServer server = StubServerSupport.startWithSeed("|20|avatar1.png|", "|20||");
        try {
            Fragment page = shownPage(openFromGrid());
            assertEquals("暴雨中的交警", ((TextView) page.getView().findViewById(R.id.title_text)).getText().toString());
        } finally {
            // Stops the seeded server and starts the normal stub again even when an assertion
            // fails.
            server.stop();
            StubServerSupport.start();
        }
    }

    /** Opens the comment sheet and returns it once its list shows the video's comments. */
    private static View comments(Fragment page) throws Exception {
        // The message button opens the comment sheet as a popup window, which is fetched through
        // the application shadow.
        page.getView().findViewById(R.id.little_msg).performClick();
        final View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The sheet counts as ready only once its list has an adapter, meaning the video's
        // comments were loaded.
        StubServerSupport.await(() -> ((ListView) sheet.findViewById(R.id.list)).getAdapter() != null);
        return sheet;
    }

    private static void write(View sheet, String text) {
        // The write button opens a dialog; its content field is filled and its com button sends
        // the text.
        sheet.findViewById(R.id.write).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText(text);
        dialog.findViewById(R.id.com).performClick();
    }

    @Test
    public void writtenCommentJoinsTheVideosComments() throws Exception {
        StubServerSupport.start();
        // The user must be logged in before the page is opened here, since writing is refused
        // without a login.
        StubServerSupport.login("wfuser", "123456");
        Fragment page = shownPage(openFromGrid());
        View sheet = comments(page);
        // Before writing, the stub returns one comment for this video.
        assertEquals(1, ((ListView) sheet.findViewById(R.id.list)).getAdapter().getCount());
        write(sheet, "交警辛苦了");
        // sent: the dialog and the sheet close
        StubServerSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing() && sheet.getParent() == null);
        // Reopening the sheet loads the comments again, so the new count comes from the server,
        // not from a locally added row.
        final ListView again = comments(page).findViewById(R.id.list);
        StubServerSupport.await(() -> again.getAdapter().getCount() == 2);
    }

    @Test
    public void commentNeedsLoginAndText() throws Exception {
        StubServerSupport.start();
        Fragment page = shownPage(openFromGrid());
        View sheet = comments(page);
        // Clicked directly rather than through write(): without a login no dialog opens, so there
        // would be nothing to fill.
        sheet.findViewById(R.id.write).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        StubServerSupport.login("wfuser", "123456");
        // An empty text reaches the send button and is refused there with a toast.
        write(sheet, "");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
    }
}
