/*
 * Tests MyBaoActivity, the list of the logged-in user's own tip-offs, against the stub server.
 * After login the list waits for a first page of 20 Hours rows; a pull-up appends a second page of
 * one row, and a further pull finds nothing, shows the server's message and keeps the 21 rows. The
 * second test taps a row while a pull-down refresh is under way and expects the row on screen to
 * open.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.content.Intent;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBaoActivityTest {
    @Test
    public void listsOwnTipOffsAddsPagesAndOpensDetail() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("13900000002", "abc123");
        MyBaoActivity activity = Robolectric.buildActivity(MyBaoActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        // The null check comes first because the adapter is set only when the first page arrives.
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        assertEquals("人民路与东风街路口井盖破损，请尽快维修。", ((Hours) list.getAdapter().getItem(0)).getContent());
        StubServerSupport.pullUp(activity.findViewById(R.id.smart), list);
        StubServerSupport.await(() -> list.getAdapter().getCount() == 21);
        // Row 0 is unchanged after loading more, showing the new page is appended rather than
        // replacing the list.
        assertEquals("人民路与东风街路口井盖破损，请尽快维修。", ((Hours) list.getAdapter().getItem(0)).getContent());
        // past the last page: the rows stay and the code's message is shown
        StubServerSupport.pullUp(activity.findViewById(R.id.smart), list);
        // The toast is awaited rather than read at once because it appears only when the server
        // answers the third request.
        assertEquals("无更多数据", StubServerSupport.await(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(21, list.getAdapter().getCount());
        // Row 20 is the single row of the second page; its id, 5021, must travel to the detail
        // screen.
        shadowOf(list).performItemClick(20);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaoliaoContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5021", detail.getStringExtra("id"));
    }

    @Test
    public void rowTappedWhileRefreshingOpensItsDetail() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("13900000002", "abc123");
        MyBaoActivity activity = Robolectric.buildActivity(MyBaoActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        String first = ((Hours) list.getAdapter().getItem(0)).getId();
        // pulled down, then the top row tapped before the new first page has come
        StubServerSupport.pullDown(activity.findViewById(R.id.smart));
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaoliaoContentActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the id of the row that was on screen when tapped, read before the
        // refresh's answer.
        assertEquals(first, detail.getStringExtra("id"));
    }
}
