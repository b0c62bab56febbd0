/*
 * Checks the payments screen and the web page it opens, on a Robolectric runtime against the stub
 * server. tap() starts the stub, opens the list, finds a payment by its visible title, clicks it
 * and returns the intent it launched; each test then inspects that intent. The first test builds
 * the web page from the intent and drives sharing and back navigation through Robolectric shadows.
 * The second test only reads the URL the list builds for a bank bill.
 */
package com.example.sdtz.smapull.View.Jiaofei;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JiaofeiActivityTest {

    /**
     * Depth-first search from v for the first TextView whose text equals text exactly. A parent is
     * checked before its children, and children are checked in index order. Returns null when
     * nothing in the tree matches, so callers can poll it until the list has filled.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the payments screen as the home feed's 缴费 button does and taps one payment. */
    private static Intent tap(String title) throws Exception {
        // The stub must be running before the activity is built, because the list loads its
        // payments from it during setup.
        StubServerSupport.start();
        final JiaofeiActivity pay = Robolectric.buildActivity(JiaofeiActivity.class).setup().get();
        final ListView list = pay.findViewById(R.id.listview_fuwu);
        // The supplier yields null until the row with this title is laid out; the view it finally
        // yields becomes item.
        View item = StubServerSupport.await(() -> withText(list, title));
        // payments are grouped by their column
        assertEquals(2, list.getAdapter().getCount());
        ((View) item.getParent()).performClick();
        // getNextStartedActivity removes the intent from the queue, so the same launch cannot be
        // read twice.
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(JiaofeiWebAvtivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
        return next;
    }

    @Test
    public void paymentOpensItsPageWhichSharesAndStepsBack() throws Exception {
        Intent next = tap("话费充值");
        // The page URL is carried to the web screen as the "url" extra.
        assertEquals("http://interface.news-portal.example/stub/page/phone", next.getStringExtra("url"));

        // Building from the same intent hands the page its "title" and "url" extras, as a real
        // launch would.
        JiaofeiWebAvtivity page = Robolectric.buildActivity(JiaofeiWebAvtivity.class, next).setup().get();
        assertEquals("话费充值", ((TextView) page.findViewById(R.id.headTitle)).getText().toString());
        // The findViewById result is a wrapper; its getView() is cast to the platform WebView so
        // Robolectric's shadow can report loads and history.
        android.webkit.WebView engine = (android.webkit.WebView) ((WebView) page.findViewById(R.id.webView)).getView();
        assertEquals(next.getStringExtra("url"), shadowOf(engine).getLastLoadedUrl());
        page.findViewById(R.id.share_web).performClick();
        // The share button opens a popup window, and its weixin entry is clicked inside that
        // popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        // Runs the tasks posted to the main looper, so the success toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // a link followed inside the page: back returns to the payment page, a second back closes
        shadowOf(engine).pushEntryToHistory(next.getStringExtra("url"));
        shadowOf(engine).pushEntryToHistory("http://interface.news-portal.example/stub/page/phone2");
        // Both the down and the up event are sent, so the back press is complete; with two history
        // entries it must step back, not close.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertEquals(next.getStringExtra("url"), engine.getUrl());
        // Only ACTION_DOWN is sent here, and isFinishing is checked at once, so the close must
        // already happen on the down event once the history has no earlier page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void bankBillOpensTheBankPageWithItsBillCodes() throws Exception {
        String url = tap("电费").getStringExtra("url");
        // The URL is passed as the assertion message, so a failure prints the actual URL.
        assertTrue(url, url.startsWith("http://life.ccb.com/tran/WCCMainPlatV5?"));
        // Each parameter is matched with an ampersand on both sides, so it must be a whole
        // parameter in the middle of the query, not a prefix or suffix of another value.
        assertTrue(url, url.contains("&BILL_TYPE=6&BILL_ITEM=0101&") && url.contains("&BILL_MERCHANT=370700001&"));
    }
}
