/*
 * Opens the image viewer with two picture URLs and checks that the page counter follows the pager.
 * It then saves the shown picture to the media gallery and expects a success toast, the activity
 * finishing, and bytes written to the gallery entry.
 */
package com.example.sdtz.smapull.ImageLook;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    @Test
    public void pagesThroughPicturesAndSavesTheShownOne() throws Exception {
        StubServerSupport.start();
        // Read permission is granted before the activity starts, so the save is not stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // all of a tip-off's pictures, "null" for the first one
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList(
                        "http://mobile.news-portal.example/stub/img/well1.png", "http://mobile.news-portal.example/stub/img/well2.png")))
                .putExtra("url", "null");
        final ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        TextView num = activity.findViewById(R.id.num);
        // num shows the one-based position and zong the total, so page index 0 shows "1" of "2".
        assertEquals("1", num.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.zong)).getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2", num.getText().toString());
        // the gallery's new entry (Robolectric's content resolver gives it id 1)
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Fixing the next insert id makes the new row's URI known in advance. The output stream
        // can then be registered for exactly that URI before the click.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(activity.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        activity.findViewById(R.id.save).performClick();
        // The toast is polled for, not read at once, because it appears only after the save has
        // run.
        assertEquals("保存成功", StubServerSupport.await(() -> ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // A non-empty stream shows that image bytes were written to the registered gallery URI.
        assertTrue(gallery.size() > 0);
    }
}
