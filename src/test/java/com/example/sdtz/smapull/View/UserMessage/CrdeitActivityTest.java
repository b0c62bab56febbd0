/*
 * Checks the credit history screen as reached from the profile: log in, build UserMessageActivity,
 * wait for its countView to fill, click the jilu entry and build CrdeitActivity from the intent
 * that click started. The total shown in jifen must equal the profile's credit text, and the list
 * shows a first page of 20 rows, then 2 more after a pull-up, with the latest record first.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Crdeit;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrdeitActivityTest {
    @Test
    public void showsTotalAndLoadsMorePages() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("13900000002", "abc123");
        final UserMessageActivity user = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        // countView gains text only when the profile's answer arrives, so the credit text compared
        // below is filled in by then.
        StubServerSupport.await(() -> user.countView.getText().length() > 0);
        user.findViewById(R.id.jilu).performClick();
        Intent intent = shadowOf(user).getNextStartedActivity();
        // Building from the captured intent hands CrdeitActivity whatever extras the profile put
        // on it.
        CrdeitActivity credits = Robolectric.buildActivity(CrdeitActivity.class, intent).setup().get();
        assertEquals(((TextView) user.findViewById(R.id.credit)).getText().toString(),
                ((TextView) credits.findViewById(R.id.jifen)).getText().toString());
        final ListView list = credits.findViewById(R.id.list);
        // The adapter is null until the first page arrives, so it is checked before its count.
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        StubServerSupport.pullUp(credits.findViewById(R.id.smart), list);
        // 22 rows means 20 from the first page plus 2 from the second.
        StubServerSupport.await(() -> list.getAdapter().getCount() == 22);
        Crdeit first = (Crdeit) list.getAdapter().getItem(0), last = (Crdeit) list.getAdapter().getItem(21);
        // The first row has the latest time and row 21 the earliest, so pages are ordered newest
        // first and the second page is appended after the first.
        assertEquals("2025-04-22 08:22", first.getTime());
        assertEquals("2025-04-01 08:01", last.getTime());
    }
}
