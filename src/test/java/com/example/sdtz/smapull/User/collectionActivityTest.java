/*
 * Opens article 1001 of channel 286, waits for its title to load from the stub server and taps
 * collect. The collection screen then lists that one article, and clicking it opens the article
 * again with the same id and channel. After clear finishes the screen, a new collection screen
 * shows the no-data toast. The list reads what the article screen stored, so these steps must run
 * in this order.
 */
package com.example.sdtz.smapull.User;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class collectionActivityTest {
    @Test
    public void listsCollectedArticlesOpensThemAndClears() throws Exception {
        StubServerSupport.start();
        Intent article = new Intent(RuntimeEnvironment.getApplication(), MainContentActivity.class);
        article.putExtra("id", "1001");
        article.putExtra("state", "0");
        article.putExtra("channel", "286");
        final MainContentActivity content = Robolectric.buildActivity(MainContentActivity.class, article).setup().get();
        // Collecting waits for the loaded title, which is the text the collection row shows later.
        StubServerSupport.await(() -> ((TextView) content.findViewById(R.id.title)).getText().length() > 0);
        content.findViewById(R.id.coll).performClick();

        collectionActivity coll = Robolectric.buildActivity(collectionActivity.class).setup().get();
        // The list sits in the collection screen's first fragment, not in the activity's own
        // layout.
        ListView list = coll.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Robolectric runs no layout pass here, so measuring and laying the list out at 480x800 is
        // what creates row 0 for the check below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("潍坊国际风筝会开幕 百余支队伍同场竞技", ((TextView) list.getChildAt(0).findViewById(R.id.coll_title)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(coll).getNextStartedActivity();
        assertEquals(MainContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("id"));
        assertEquals("286", opened.getStringExtra("channel"));

        coll.findViewById(R.id.clear).performClick();
        assertTrue(coll.isFinishing());
        // A new collection screen finds nothing stored after clear and says so with a toast.
        Robolectric.buildActivity(collectionActivity.class).setup();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
