/*
 * Robolectric tests for the on-demand column screen, opened as the column lists open it with an
 * "id" and a "head" extra. They cover the episode rows and inline playback of a row's video,
 * paging 15 rows at a time with pull-up, and releasing a playing video when the list is scrolled
 * while a pull-down refresh is pending. The last two tests use a seeded server holding 20 episodes
 * and restart the default server in finally.
 */
package com.example.sdtz.smapull.View.DianboContent;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DianboContentActivityTest {
    /** The screen as the column lists open it (KanTVActivity, TingGbActivity): a column's id and name. */
    private static DianboContentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianboContentActivity.class)
                .putExtra("id", "53").putExtra("head", "潍坊新闻");
        return Robolectric.buildActivity(DianboContentActivity.class, intent).setup().get();
    }

    @Test
    public void listsEpisodesAndPlaysOneInline() throws Exception {
        StubServerSupport.start();
        DianboContentActivity activity = open();
        // The header shows the "head" extra unchanged.
        assertEquals("潍坊新闻", ((TextView) activity.findViewById(R.id.headText)).getText().toString());
        final ListView list = activity.findViewById(R.id.list);
        // The default data has two episodes for column 53.
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5月10日", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Tapping the thumbnail starts that row's own player inline rather than opening another
        // screen.
        row.findViewById(R.id.thumb_image).performClick();
        assertEquals("http://mobile.news-portal.example/stub/media/vod1.mp4",
                StubServerSupport.playing((StandardGSYVideoPlayer) row.findViewById(R.id.detail_player)));
    }

    // the column gets 20 episodes, more than the first page of 15
    private static StubServer startWithTwentyEpisodes() throws Exception {
        // Day numbers 1 to 19 give ids 7101 to 7119. Together with the single row in the first
        // argument, that makes the 20 episodes.
        StringBuilder rows = new StringBuilder();
        for (int day = 1; day <= 19; day++)
            rows.append(String.format("\n%d|53|潍坊新闻 5-%02d|2025-05-%02d 18:30:00|vod2.png|vod2.mp4", 7100 + day, day, day));
        return StubServerSupport.startWithSeed("\n7002|53|潍坊新闻 2025-05-09|2025-05-09 18:30:00|vod2.png|vod2.mp4", rows.toString());
    }

    @Test
    public void loadMoreBringsTheNextEpisodes() throws Exception {
        StubServer server = startWithTwentyEpisodes();
        try {
            DianboContentActivity activity = open();
            final ListView list = activity.findViewById(R.id.list);
            // The first page stops at 15 of the 20 rows.
            StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
            StubServerSupport.pullUp(activity.findViewById(R.id.smart), list);
            // the next page starts where the first (count=15) ended: all 20 episodes listed
            StubServerSupport.await(() -> list.getAdapter().getCount() == 20);
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void scrollingWhileARefreshLoadsReleasesThePlayingVideo() throws Exception {
        StubServer server = startWithTwentyEpisodes();
        try {
            DianboContentActivity activity = open();
            final ListView list = activity.findViewById(R.id.list);
            StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
            View row = list.getAdapter().getView(0, null, list);
            // A video plays in row 0 before the refresh, so there is something to release.
            row.findViewById(R.id.thumb_image).performClick();
            StandardGSYVideoPlayer player = row.findViewById(R.id.detail_player);
            // Under this seed the first row's video is vod2.mp4.
            assertEquals("http://mobile.news-portal.example/stub/media/vod2.mp4", StubServerSupport.playing(player));
            // pulled down, then scrolled on before the new first page has come
            StubServerSupport.pullDown(activity.findViewById(R.id.smart));
            // Scrolling this far moves the playing row out of view while the refresh is still
            // waiting for its answer.
            list.scrollListBy(10000);
            assertNull(StubServerSupport.playing(player));
        } finally {
            // Released in finally so that a player left running after a failed assertion does not
            // carry into later tests.
            GSYVideoManager.releaseAllVideos();
            server.stop();
            StubServerSupport.start();
        }
    }
}
