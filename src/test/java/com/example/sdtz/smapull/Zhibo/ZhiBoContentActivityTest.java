/*
 * Robolectric test of ZhiBoContentActivity, the channel screen that plays the live address it is
 * given and lists the channel's programmes. The server is seeded with a programme time that has
 * not aired yet. Tapping an aired row plays that row's m3u8, while tapping the unaired row only
 * shows a toast and leaves the player as it was.
 */
package com.example.sdtz.smapull.Zhibo;

import android.content.Intent;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Zhibo;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZhiBoContentActivityTest {
    private static final String LIVE = "http://mobile.news-portal.example/stub/media/live-2.m3u8";

    @Test
    public void playsStreamAndAiredProgrammesButNotLaterOnes() throws Exception {
        // a programme starting at 24:00 has not aired at any time of day
        StubServer server = StubServerSupport.startWithSeed("21:00 电影时间", "24:00 电影时间");
        try {
            // the extras the live page's channel tiles send (VideoZhiboFragment)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiBoContentActivity.class)
                    .putExtra("id", "2").putExtra("url", LIVE).putExtra("title", "潍坊经济生活");
            // setup() creates, starts and resumes the activity, so the player already has the url
            // extra's address when it is read.
            ZhiBoContentActivity activity = Robolectric.buildActivity(ZhiBoContentActivity.class, intent).setup().get();
            StandardGSYVideoPlayer player = activity.findViewById(R.id.detail_player);
            assertEquals(LIVE, StubServerSupport.playing(player));
            final ListView menus = activity.findViewById(R.id.menus);
            StubServerSupport.await(() -> menus.getAdapter() != null);
            assertEquals(5, menus.getAdapter().getCount());
            assertEquals("重播节目", ((Zhibo) menus.getAdapter().getItem(0)).getTheme());

            // performItemClick with a null view still calls the list's item listener; row 0 has
            // aired, so the player switches to its m3u8.
            menus.performItemClick(null, 0, 0);
            String first = ((Zhibo) menus.getAdapter().getItem(0)).getM3u8();
            assertTrue(first.startsWith("http://mobile.news-portal.example/stub/media/"));
            assertEquals(first, StubServerSupport.playing(player));

            // Row 4 is the last of the five, the programme that has not aired, so the toast shows
            // and the player keeps row 0's address.
            menus.performItemClick(null, 4, 4);
            assertEquals("暂未播放", ShadowToast.getTextOfLatestToast());
            assertEquals(first, StubServerSupport.playing(player));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
