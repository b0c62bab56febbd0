/*
 * Drives the article detail screen under Robolectric against the stub server that
 * StubServerSupport starts, checking what the screen shows and which screens its buttons start.
 * The static open helper builds the activity from an Intent with id, type, state and channel
 * extras, then waits until the related-articles list has an adapter, so callers get a loaded
 * screen. Each test calls StubServerSupport.start first, so open must come after that call.
 */
package com.example.sdtz.smapull.View.MainContentActivi;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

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
public class MainContentActivityTest {
    /** Opens an article as the recommend feed's row does (HomeFragment), once its detail and related items have arrived. */
    public static MainContentActivity open(String id, String channel) throws Exception {
        // Only id and channel vary between callers; type and state stay fixed at "no" and "0" for
        // every article opened here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainContentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", "no");
        intent.putExtra("state", "0");
        intent.putExtra("channel", channel);
        // setup() takes the activity through create, start and resume, so its loads have begun
        // before the wait below.
        final MainContentActivity activity = Robolectric.buildActivity(MainContentActivity.class, intent).setup().get();
        final ListView related = activity.findViewById(R.id.list);
        // The related list gets its adapter only once the answer arrives, so a non-null adapter
        // marks the screen as loaded.
        StubServerSupport.await(() -> related.getAdapter() != null);
        return activity;
    }

    @Test
    public void showsArticleWithRelatedOpensCommentsSharesAndCollects() throws Exception {
        StubServerSupport.start();
        // Article 1001 in channel 286 is the one whose title, source, body text and count of 2 the
        // asserts below expect.
        MainContentActivity activity = open("1001", "286");
        assertEquals("潍坊国际风筝会开幕 百余支队伍同场竞技", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("潍坊新闻网", ((TextView) activity.findViewById(R.id.source)).getText().toString());
        // the bottom bar's count (related rows carry the same id)
        View bar = (View) activity.findViewById(R.id.write).getParent();
        assertEquals("2", ((TextView) bar.findViewById(R.id.comment_num)).getText().toString());
        // The body is rendered with loadDataWithBaseURL rather than loadUrl, so the check reads
        // the data string the WebView shadow recorded.
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("风筝会今天在滨海"));
        ListView related = activity.findViewById(R.id.list);
        assertEquals("寿光蔬菜博览会吸引客商", ((News) related.getAdapter().getItem(0)).getTitle());
        // Tapping the first related row starts a screen whose id extra is that row's id, 1002.
        shadowOf(related).performItemClick(0);
        assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // The comment button passes the current article's id on to MsgActivity.
        activity.findViewById(R.id.msg).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1001", comments.getStringExtra("id"));

        activity.findViewById(R.id.share).performClick();
        // Sharing opens a popup window rather than an activity, so the weixin button is found in
        // the latest popup's content view and clicked; the toast reports the result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The collect button reports its result only through a toast.
        activity.findViewById(R.id.coll).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoArticlePlaysInItsPlayer() throws Exception {
        StubServerSupport.start();
        // Article 1003 carries a video, so the player view must be visible.
        MainContentActivity activity = open("1003", "286");
        StandardGSYVideoPlayer player = activity.findViewById(R.id.detail_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // StubServerSupport.playing reads which URL the player took once start is pressed.
        player.getStartButton().performClick();
        assertEquals("http://mobile.news-portal.example/stub/media/river.mp4", StubServerSupport.playing(player));
    }
}
