/*
 * Robolectric tests of DuanShiPinActivity, started with the title and channel extras that the live
 * page's buttons pass. open waits for the list's adapter, and title reads a row's title by
 * building that row from the adapter. For 视频新闻 on channel 81 the news video is pinned as row 0 and
 * opens VideoContentActivity. For 短视频 on channel 297 no pin is shown, and when the pin's column
 * has no video the list starts with its first video.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Video.VideoContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuanShiPinActivityTest {
    /** The screen as the live page's 视频新闻 / 短视频 buttons open it. */
    private static ListView open(String title, String channel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuanShiPinActivity.class)
                .putExtra("title", title).putExtra("channel", channel);
        DuanShiPinActivity activity = Robolectric.buildActivity(DuanShiPinActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        StubServerSupport.await(() -> list.getAdapter() != null);
        return list;
    }

    private static String title(ListView list, int position) {
        // The row is built from the adapter rather than read from the laid-out children, so any
        // position can be read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void videoNewsPinsTheNewsVideoAndOpensIt() throws Exception {
        StubServerSupport.start();
        ListView list = open("视频新闻", "81");
        assertEquals("潍坊新闻 5月10日", title(list, 0));
        assertEquals("微视：早安潍坊", title(list, 1));
        list.performItemClick(null, 0, 0);
        // The started intent is read from the application's shadow rather than the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("潍坊新闻 5月10日", next.getStringExtra("title"));
        // The pinned row passes its title and video url on to the player screen.
        assertEquals("http://mobile.news-portal.example/stub/media/tvnews.mp4", next.getStringExtra("url"));
    }

    @Test
    public void shortVideosListTheirChannelWithoutThePin() throws Exception {
        StubServerSupport.start();
        ListView list = open("短视频", "297");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("拍客：风筝放飞瞬间", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The row also shows the channel name 拍客.
        assertEquals("拍客", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
    }

    @Test
    public void videoNewsWithNothingToPinStartsWithItsFirstVideo() throws Exception {
        StubServerSupport.start();
        // the pin's column has no video
        StubServer server = StubServerSupport.startWithSeed("1071|287|", "1071|286|");
        try {
            ListView list = open("视频新闻", "81");
            // With nothing pinned, row 0 is the channel's first video.
            assertEquals("微视：早安潍坊", title(list, 0));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
