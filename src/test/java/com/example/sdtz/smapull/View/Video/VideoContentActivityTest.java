/*
 * Robolectric tests for the video detail screen check its title, the playback URL, the like count,
 * the related-video list, the comment and share buttons and posting a comment. openFromHotGrid
 * opens the main screen's video tab, waits for the hot grid, taps its first tile, builds the
 * screen from the intent that tap started, and waits until the related list shows at least two
 * rows. The last test builds the screen from its own intent against a seeded server and restores
 * the default server in finally.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoContentActivityTest {
    /** The video screen as the live page's hot grid opens it for its first video (微视：早安潍坊, id 1091). */
    private static VideoContentActivity openFromHotGrid() throws Exception {
        final MainActivity main = VideoTabsFragmentTest.openVideoTab();
        // The lambda returns null until the grid exists and has tiles, which keeps await polling.
        GridView hot = StubServerSupport.await(() -> {
            GridView g = main.findViewById(R.id.remen);
            return g != null && g.getChildCount() > 0 ? g : null;
        });
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        // The intent the tap started is used to build the screen, because the tap alone does not
        // create it here.
        VideoContentActivity video = Robolectric.buildActivity(VideoContentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView related = video.findViewById(R.id.listview);
        StubServerSupport.await(() -> related.getCount() > 1 && related.getChildCount() > 1);
        return video;
    }

    @Test
    public void playsTheVideoShowsLikesAddsOneAndListsRelatedVideos() throws Exception {
        final VideoContentActivity video = openFromHotGrid();
        assertEquals("微视：早安潍坊", ((TextView) video.findViewById(R.id.head_title)).getText().toString());
        StandardGSYVideoPlayer player = video.findViewById(R.id.detail_player);
        player.getStartButton().performClick();
        // The start button hands the player the stub URL of ws1.mp4, the first hot video's file.
        assertEquals("http://mobile.news-portal.example/stub/media/ws1.mp4", StubServerSupport.playing(player));

        final TextView likes = video.findViewById(R.id.count_view);
        // Waits until the count is non-empty before parsing it, so that the +1 check below has a
        // base value.
        final int before = Integer.parseInt(StubServerSupport.await(() -> likes.length() > 0 ? likes.getText().toString() : null));
        video.findViewById(R.id.zanVideo).performClick();
        // One tap must raise the count by exactly one.
        StubServerSupport.await(() -> likes.getText().toString().equals(String.valueOf(before + 1)));

        ListView related = video.findViewById(R.id.listview);
        // Row 1 of the related list is "微视：潍坊美食", and its tap passes that video's title and
        // ws2.mp4 URL on to a new detail screen.
        assertEquals("微视：潍坊美食", ((TextView) related.getChildAt(1).findViewById(R.id.title)).getText().toString());
        related.performItemClick(related.getChildAt(1), 1, 0);
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("微视：潍坊美食", next.getStringExtra("title"));
        assertEquals("http://mobile.news-portal.example/stub/media/ws2.mp4", next.getStringExtra("url"));
    }

    @Test
    public void opensItsCommentsAndShares() throws Exception {
        VideoContentActivity video = openFromHotGrid();
        video.findViewById(R.id.msg).performClick();
        Intent comments = shadowOf(video).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), comments.getComponent().getClassName());
        // Comments are opened for video 1091, the id the hot grid passed in.
        assertEquals("1091", comments.getStringExtra("id"));
        video.findViewById(R.id.share).performClick();
        // Sharing opens a popup window; its weixin entry completes with the toast awaited next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        StubServerSupport.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void writingAsksForLoginThenPostsTheComment() throws Exception {
        VideoContentActivity video = openFromHotGrid();
        // Clearing the saved user makes the write button ask for a login instead of opening the
        // dialog.
        com.example.sdtz.smapull.cache.UserPrefs.getInstance(video).clear();
        video.findViewById(R.id.write).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        StubServerSupport.login("wfuser", "123456");
        video.findViewById(R.id.write).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("早安潍坊拍得真好");
        dialog.findViewById(R.id.com).performClick();
        StubServerSupport.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the comment list for cmid 1091 straight from the server to confirm the posted text
        // was stored.
        String comments = new String(new URL(UrlConfig.newsCommentListUrl + "&cmid=1091").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(comments.contains("早安潍坊拍得真好"));
    }

    @Test
    public void aVideoWithNoRelatedVideosIgnoresTheLike() throws Exception {
        StubServerSupport.start();
        // the only videos of the related column move to another one
        StubServer server = StubServerSupport.startWithSeed("|81|微视|", "|82|微视|");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoContentActivity.class)
                    .putExtra("title", "微视：早安潍坊").putExtra("id", "1091")
                    .putExtra("url", "http://mobile.news-portal.example/stub/media/ws1.mp4");
            VideoContentActivity video = Robolectric.buildActivity(VideoContentActivity.class, intent).setup().get();
            final ListView related = video.findViewById(R.id.listview);
            final TextView likes = video.findViewById(R.id.count_view);
            // Waits until the related list has an adapter and a like count is shown, so the like
            // is tapped after the load.
            StubServerSupport.await(() -> related.getAdapter() != null && likes.length() > 0);
            String before = likes.getText().toString();
            video.findViewById(R.id.zanVideo).performClick();
            // Idling runs any work the tap posted, so the unchanged count is checked after it.
            ShadowLooper.idleMainLooper();
            assertEquals(before, likes.getText().toString());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
