/*
 * Robolectric test of the TV and radio column lists. KanTVActivity titled 看电视 shows four columns,
 * each row holding a grid of programmes, and TingGbActivity titled 听广播 shows one column. A
 * programme's icon or a radio row must open DianboContentActivity with the column id and the head
 * text, and assertOpensEpisodes checks that on the next intent the given activity started.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KanTVActivityTest {
    /** 看电视 (from the live page's button) lists the TV columns' programmes; 听广播 lists the other columns. */
    @Test
    public void columnListsOpenTheEpisodes() throws Exception {
        StubServerSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanTVActivity.class).putExtra("title", "看电视");
        KanTVActivity tv = Robolectric.buildActivity(KanTVActivity.class, intent).setup().get();
        final ListView list = tv.findViewById(R.id.list);
        StubServerSupport.await(() -> list.getAdapter() != null);
        // The default seed gives four TV columns.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("WFTV-1", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Each row's grid_fuwu grid lists that column's programmes; the click goes to the icon
        // im_ic, not to the grid item.
        GridView programmes = row.findViewById(R.id.grid_fuwu);
        View first = programmes.getAdapter().getView(0, null, programmes);
        assertEquals("潍坊新闻", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.findViewById(R.id.im_ic).performClick();
        // The programme 潍坊新闻 opens with id 53.
        assertOpensEpisodes(tv, "53", "潍坊新闻");

        TingGbActivity radio = Robolectric.buildActivity(TingGbActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TingGbActivity.class).putExtra("title", "听广播")).setup().get();
        final ListView radioList = radio.findViewById(R.id.list);
        StubServerSupport.await(() -> radioList.getAdapter() != null);
        // The default seed gives one radio column.
        assertEquals(1, radioList.getAdapter().getCount());
        assertEquals("新闻广播回听", ((TextView) radioList.getAdapter().getView(0, null, radioList).findViewById(R.id.title)).getText().toString());
        // Radio columns open from a tap on the list row itself, here with id 5.
        radioList.performItemClick(null, 0, 0);
        assertOpensEpisodes(radio, "5", "新闻广播回听");
    }

    private static void assertOpensEpisodes(Activity from, String id, String head) {
        // Takes the next intent started from the given activity, so each call checks one start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DianboContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
        assertEquals(head, next.getStringExtra("head"));
    }
}
