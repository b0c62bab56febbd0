package com.example.sdtz.smapull.View.Search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Enty.SearchHistory;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /** The search screen as the news home's search button opens it, once its opening search has arrived. */
    static SearchActivity open() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView results = activity.findViewById(R.id.grid);
        StubServerSupport.await(() -> results.getAdapter() != null);
        // the person taps the field first (Robolectric keeps the focused view on its activity shadow)
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.search));
        return activity;
    }

    /** Types the text and presses the keyboard's search (Enter) key. */
    static void search(SearchActivity activity, String text) {
        EditText input = activity.findViewById(R.id.search);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static String history(SearchActivity activity, int row) {
        return ((SearchHistory) ((ListView) activity.findViewById(R.id.list_history)).getAdapter().getItem(row)).getName();
    }

    static int historyCount(SearchActivity activity) {
        return ((ListView) activity.findViewById(R.id.list_history)).getAdapter().getCount();
    }

    @Test
    public void typedTextFindsArticlesLoadsMoreOpensOneAndTheIconSearchesAnew() throws Exception {
        // every brief also names 本地, so the hits fill more than one page of 20
        StubServer server = StubServerSupport.startWithSeed("。|", "。本地|");
        try {
            SearchActivity activity = open();
            final ListView results = activity.findViewById(R.id.grid);
            ((EditText) activity.findViewById(R.id.search)).setText("本地");
            StubServerSupport.await(() -> results.getAdapter().getCount() == 20);
            StubServerSupport.pullUp(activity.findViewById(R.id.smart), results);
            StubServerSupport.await(() -> results.getAdapter().getCount() > 20);
            News last = (News) results.getAdapter().getItem(results.getAdapter().getCount() - 1);
            shadowOf(results).performItemClick(results.getAdapter().getCount() - 1);
            Intent article = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainContentActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(last.getId(), article.getStringExtra("id"));
            // the search icon starts anew: the first page only
            final Object shown = results.getAdapter();
            EditText input = activity.findViewById(R.id.search);
            input.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            StubServerSupport.await(() -> results.getAdapter() != shown);
            assertEquals(20, results.getAdapter().getCount());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    /** Typing searches, and so does the search key: the hit is listed once whichever answer comes last. */
    @Test
    public void searchKeyAfterTypingListsEachHitOnce() throws Exception {
        StubServerSupport.start();
        SearchActivity activity = open();
        final ListView results = activity.findViewById(R.id.grid);
        final Set<Object> shown = new HashSet<>(Collections.singleton(results.getAdapter()));
        search(activity, "恐龙");
        // each answer is shown in a new adapter: step the looper task by task to see both
        StubServerSupport.await(() -> {
            while (!ShadowLooper.shadowMainLooper().isIdle()) {
                ShadowLooper.runMainLooperOneTask();
                shown.add(results.getAdapter());
            }
            return shown.size() == 3;
        });
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("1012", ((News) results.getAdapter().getItem(0)).getId());
    }

    /** Typing on: the answer for a word typed earlier, arriving after the last word's, is not shown. */
    @Test
    public void lateAnswerForAnEarlierWordIsNotShown() throws Exception {
        StubServer server = StubServerSupport.start();
        SearchActivity activity = open();
        final ListView results = activity.findViewById(R.id.grid);
        EditText input = activity.findViewById(R.id.search);
        // 风筝's answer is held back while 风筝会's is shown, then reaches the app
        StubServerSupport.answerLate(server, () -> input.setText("风筝"), () -> {
            final Object opening = results.getAdapter();
            input.setText("风筝会");
            StubServerSupport.await(() -> results.getAdapter() != opening);
        });
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("1031", ((News) results.getAdapter().getItem(0)).getId());
    }

    /** A topic tag is searched as typed, # and all. */
    @Test
    public void topicTagFindsItsArticle() throws Exception {
        StubServer server = StubServerSupport.startWithSeed("寿光蔬菜博览会吸引客商", "#寿光菜博会# 蔬菜博览会吸引客商");
        try {
            SearchActivity activity = open();
            final ListView results = activity.findViewById(R.id.grid);
            final Object opening = results.getAdapter();
            ((EditText) activity.findViewById(R.id.search)).setText("#寿光菜博会#");
            StubServerSupport.await(() -> results.getAdapter() != opening);
            assertEquals(1, results.getAdapter().getCount());
            assertEquals("1002", ((News) results.getAdapter().getItem(0)).getId());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void historyKeepsEachWordOnceFiltersAsTypedAndDeletesARow() throws Exception {
        StubServerSupport.start();
        SearchActivity activity = open();
        search(activity, "风筝");
        search(activity, "风筝");
        search(activity, "寿光");
        assertEquals(2, historyCount(activity));
        assertEquals("寿光", history(activity, 0));
        ((EditText) activity.findViewById(R.id.search)).setText("风");
        assertEquals(1, historyCount(activity));
        assertEquals("风筝", history(activity, 0));
        ListView list = activity.findViewById(R.id.list_history);
        list.getAdapter().getView(0, null, list).findViewById(R.id.im_delect).performClick();
        // kept in the table: a new search screen shows what is left
        SearchActivity again = open();
        assertEquals(1, historyCount(again));
        assertEquals("寿光", history(again, 0));
    }

    @Test
    public void emptySearchIsRefused() throws Exception {
        StubServerSupport.start();
        SearchActivity activity = open();
        search(activity, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, historyCount(activity));
        // paging before anything was typed is refused the same way
        ShadowToast.reset();
        ListView results = activity.findViewById(R.id.grid);
        StubServerSupport.pullUp(activity.findViewById(R.id.smart), results);
        assertTrue(ShadowToast.showedToast("搜索内容不能为空"));
    }
}
