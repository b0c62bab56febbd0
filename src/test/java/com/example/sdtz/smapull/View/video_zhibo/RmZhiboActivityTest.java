/*
 * Robolectric test of RmZhiboActivity, opened with the extras that the live page's 听广播 button
 * sends (node_id 2). It waits for the station list from StubServerSupport's server, then taps the
 * first station's programme button. It then builds the ZhiBoContentActivity that the tap started
 * and waits for its programme list. Both screens fill their lists after setup, so each check on an
 * adapter first waits for that adapter to be set.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Intent;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RmZhiboActivityTest {
    /** 听广播 from the live page: a radio station's programme button opens its programme list. */
    @Test
    public void radioProgrammeButtonListsTheProgrammes() throws Exception {
        StubServerSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RmZhiboActivity.class)
                .putExtra("title", "听广播").putExtra("node_id", "2");
        RmZhiboActivity activity = Robolectric.buildActivity(RmZhiboActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.list);
        StubServerSupport.await(() -> list.getAdapter() != null);
        // getView(0, null, list) inflates the first row straight from the adapter, so the test
        // does not depend on the ListView having laid out any children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("潍坊新闻广播", ((TextView) row.findViewById(R.id.title)).getText().toString());
        View menu = row.findViewById(R.id.menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();

        // Robolectric does not launch the next screen, it only records the Intent, so the next
        // activity is built by hand from that Intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhiBoContentActivity.class.getName(), next.getComponent().getClassName());
        ZhiBoContentActivity programmes = Robolectric.buildActivity(ZhiBoContentActivity.class, next).setup().get();
        assertEquals("潍坊新闻广播", ((TextView) programmes.findViewById(R.id.title_zhibo)).getText().toString());
        final ListView menus = programmes.findViewById(R.id.menus);
        StubServerSupport.await(() -> menus.getAdapter() != null);
        assertEquals(5, menus.getAdapter().getCount());
    }
}
