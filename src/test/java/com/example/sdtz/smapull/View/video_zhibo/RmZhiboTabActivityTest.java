/*
 * Robolectric test of RmZhiboTabActivity opened with node_id 1: the first tab lists TV channels
 * and the second lists county live videos, each in a fragment that fills its ListView once the
 * server answers. firstRow waits for a tab fragment's view and adapter, then inflates row 0. The
 * test taps each row's content view and checks the Intent that opens ZhiBoContentActivity,
 * including its id, url and type extras.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RmZhiboTabActivityTest {
    /** The tab's list once its answer has arrived; returns its first row. */
    private static View firstRow(final Fragment tab) throws Exception {
        // tab.getView() is null until the fragment has created its view, so the lambda answers
        // null in that case instead of throwing, and the ListView it finds is reused for the
        // adapter wait.
        final ListView list = StubServerSupport.await(() -> tab.getView() != null ? (ListView) tab.getView().findViewById(R.id.list) : null);
        StubServerSupport.await(() -> list.getAdapter() != null);
        return list.getAdapter().getView(0, null, list);
    }

    /** 热点直播 from the live page: TV channels in the first tab, county live videos in the second. */
    @Test
    public void bothTabsOpenTheLivePlayer() throws Exception {
        StubServerSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RmZhiboTabActivity.class)
                .putExtra("title", "热点直播").putExtra("node_id", "1");
        RmZhiboTabActivity activity = Robolectric.buildActivity(RmZhiboTabActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.pst);
        assertEquals("中央、省、市频道", tabs.getTabAt(0).getText().toString());

        // Fragments are picked by their index in the support FragmentManager, 0 for the channel
        // tab and 1 for the video tab, so the order in which the tabs add them matters.
        View channel = firstRow(activity.getSupportFragmentManager().getFragments().get(0));
        assertEquals("潍坊新闻综合", ((TextView) channel.findViewById(R.id.title)).getText().toString());
        channel.findViewById(R.id.content).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZhiBoContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("http://mobile.news-portal.example/stub/media/live-1.m3u8", next.getStringExtra("url"));
        assertNull(next.getStringExtra("type"));

        tabs.getTabAt(1).select();
        View video = firstRow(activity.getSupportFragmentManager().getFragments().get(1));
        assertEquals("潍坊新闻综合直播", ((TextView) video.findViewById(R.id.title)).getText().toString());
        video.findViewById(R.id.content).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both first rows lead to the same stream address, so what tells the two tabs apart in
        // their Intents is the type extra.
        assertEquals("http://mobile.news-portal.example/stub/media/live-1.m3u8", next.getStringExtra("url"));
        // a live video has no programme list
        assertEquals("xi", next.getStringExtra("type"));
    }
}
