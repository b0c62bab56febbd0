/*
 * Robolectric tests for the video upload screen cover the text checks, picking or recording a
 * single video of at most 15 seconds, adding up to six images, the phone-number dialog, and
 * whether the post reaches the stub server, which is read back through the small-video list URL.
 * MediaStoreRows is registered under the "media" authority and answers every query with one row
 * holding the temp clip's path and a duration taken from the URI's last segment, so pickVideo sets
 * the video's length through the URI it returns. setUp starts the default server and then a seeded
 * one of the test's own, grants the camera and storage permissions and writes the clip. tearDown
 * stops that server and restarts the default one.
 */
package com.example.sdtz.smapull.View.Video;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.Tool.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.finalteam.galleryfinal.PhotoSelectActivity;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
    /**
     * Static so that the provider, which holds no reference to the test, can return the clip's
     * path; it is set in setUp before any query runs.
     */
    public static File clip;
    private StubServer server;

    /** The device's media store: a video's row gives its file and its length in ms (the URI's last segment). */
    public static class MediaStoreRows extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "duration"});
            // The duration is parsed from the last path segment, so ".../media/12000" gives 12000
            // ms; a segment that is not a number throws NumberFormatException.
            c.addRow(new Object[]{clip.getPath(), Integer.parseInt(uri.getLastPathSegment())});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * An inserted row gets the URI plus "/1"; a later query on that URI would therefore report
         * a duration of 1 ms.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        StubServerSupport.start();
        // a server of its own, so that the videos posted here reach no other test's lists
        server = StubServerSupport.startWithSeed("", "");
        clip = File.createTempFile("clip", ".mp4");
        // A small non-empty file, so that code reading the clip's path finds data.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Content URIs with the "media" authority now resolve to MediaStoreRows for the whole
        // test.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreRows());
        // With both permissions granted, the screen's checks pass without showing a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // The seeded server is stopped and the default one restarted, so posts made here reach no
        // other test.
        server.stop();
        StubServerSupport.start();
    }

    @Test
    public void uploadsTextVideoPlaceAndPhoneThenTheVideoIsListed() throws Exception {
        // Logging in first matters: without a login the server refuses the post, as
        // showsTheServersRefusalAndStays shows.
        StubServerSupport.login("wfuser", "123456");
        final UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        final TextView place = upload.findViewById(R.id.location);
        // The place text appears only once the location lookup has finished, so the coordinates
        // below are read after it.
        StubServerSupport.await(() -> place.getText().toString().equals("山东省潍坊市奎文区"));
        // the fix's coordinates are what the post sends
        assertEquals(36.71, ReflectionHelpers.<Double>getField(upload, "latitude"), 0);
        assertEquals(119.16, ReflectionHelpers.<Double>getField(upload, "longitude"), 0);
        ((EditText) upload.findViewById(R.id.Editcontent)).setText("白浪河边的夜跑人群");
        // 12000 ms is under the 15 s limit, so the video is accepted.
        pickVideo(upload, 12000);
        Dialog dialog = submit(upload);
        ((EditText) dialog.findViewById(R.id.tel)).setText("13812345678");
        dialog.findViewById(R.id.com).performClick();
        // The activity finishes only after the server accepts the post, so waiting for isFinishing
        // waits for the upload.
        StubServerSupport.await(upload::isFinishing);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        String list = smallVideos();
        assertTrue(list.contains("白浪河边的夜跑人群"));
        // the number typed is offered again on the next post
        UploadVideoActivity next = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        ((EditText) next.findViewById(R.id.Editcontent)).setText("第二条视频的内容");
        // Submitting the second screen's text opens the dialog with the saved number already
        // filled in.
        assertEquals("13812345678", ((EditText) submit(next).findViewById(R.id.tel)).getText().toString());
    }

    @Test
    public void refusesShortTextAndAPostWithoutVideo() throws Exception {
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        // The checks run in order on the submit button: empty text first, then fewer than five
        // characters.
        upload.findViewById(R.id.submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.Editcontent)).setText("四个字的");
        upload.findViewById(R.id.submit).performClick();
        assertEquals("内容不能少于5个字", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.Editcontent)).setText("五个字以上的内容");
        // Eight characters pass the text check, so the phone dialog opens; the missing video is
        // caught only when it is confirmed.
        submit(upload).findViewById(R.id.com).performClick();
        assertEquals("必须上传视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAVideoOver15SecondsAndASecondVideo() throws Exception {
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        LinearLayout picked = upload.findViewById(R.id.viewGroup);
        pickVideo(upload, 15001);
        // 15001 ms is one over the limit and is refused, while 15000 ms below is accepted, so the
        // limit includes 15000.
        assertEquals("视频时长不能大于15秒！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, picked.getChildCount());
        pickVideo(upload, 15000);
        // A picked video adds two views to the group; six images later add twelve.
        assertEquals(2, picked.getChildCount());
        upload.findViewById(R.id.selectImgByku).performClick();
        assertEquals("视频只能上传一个", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsAVideoOfAtMost15Seconds() throws Exception {
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        upload.findViewById(R.id.selectImgByku).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The recorder is asked for at most 15 seconds, the same limit the gallery check applies.
        assertEquals(15, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // The returned URI ends in 14000, so the provider reports a 14-second video and it is
        // accepted.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/14000")));
        assertEquals(2, ((LinearLayout) upload.findViewById(R.id.viewGroup)).getChildCount());
        upload.findViewById(R.id.selectImgByku).performClick();
        assertEquals("视频只能上传一个", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsUpToSixPickedImagesLessTheRemovedWithTheVideo() throws Exception {
        StubServerSupport.login("wfuser", "123456");
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        ClipData images = null;
        for (int i = 1; i <= 6; i++) {
            File image = File.createTempFile("pick" + i + "-", ".png");
            Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            ClipData.Item item = new ClipData.Item(Uri.fromFile(image));
            // The first item creates the ClipData and the other five are added to it, so one
            // result carries all six images.
            if (images == null) images = new ClipData("images", new String[]{"image/png"}, item);
            else images.addItem(item);
        }
        upload.findViewById(R.id.selectImgByCam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ku).performClick();
        // The gallery dialog starts PhotoSelectActivity without asking for a result, so its intent
        // is read from the application rather than from the activity.
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, gallery).setup().get();
        // PhotoSelectActivity in turn asks the system picker for a result, and the six images are
        // handed back through that request.
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.setClipData(images);
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, result);
        // Twelve is six images times the two views each one adds.
        assertEquals(12, ((LinearLayout) upload.findViewById(R.id.viewGroup)).getChildCount());
        upload.findViewById(R.id.selectImgByCam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ku).performClick();
        // With six images already present, a further pick is refused before any picker opens.
        assertEquals("图片最多选择六张", ShadowToast.getTextOfLatestToast());
        ((LinearLayout) upload.findViewById(R.id.viewGroup)).getChildAt(0).performClick(); // the first one's delete icon

        ((EditText) upload.findViewById(R.id.Editcontent)).setText("风筝节现场的照片和视频");
        pickVideo(upload, 8000);
        submit(upload).findViewById(R.id.com).performClick();
        StubServerSupport.await(upload::isFinishing);
        // the server makes the first picture sent the post's cover: the first one was removed
        String list = smallVideos();
        // With image 0 removed, image 1 is the first one sent, so its file name must appear as the
        // post's cover.
        assertTrue(list, list.contains("\"file_name\":\"" + new File(images.getItemAt(1).getUri().getPath()).getName() + "\""));
    }

    @Test
    public void aCameraShotRemovedIsNotUploaded() throws Exception {
        StubServerSupport.login("wfuser", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        upload.findViewById(R.id.selectImgByCam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, shot);
        // The camera writes to the EXTRA_OUTPUT URI, so a 4x4 PNG is registered there for the
        // screen to read; the result intent itself is null.
        shadowOf(upload.getContentResolver()).registerInputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new ByteArrayInputStream(shot.toByteArray()));
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        ((LinearLayout) upload.findViewById(R.id.viewGroup)).getChildAt(0).performClick(); // the shot's delete icon

        ((EditText) upload.findViewById(R.id.Editcontent)).setText("风筝节现场的视频");
        pickVideo(upload, 8000);
        submit(upload).findViewById(R.id.com).performClick();
        StubServerSupport.await(upload::isFinishing);
        // no picture sent: the server gives the post a cover of its own
        String list = smallVideos();
        // A cover name starting "cover-" shows that no picture was sent, which means the removed
        // shot was not uploaded.
        assertTrue(list, list.contains("\"file_name\":\"cover-"));
    }

    @Test
    public void interruptedPermissionRequestKeepsTheScreen() throws Exception {
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        // Empty arrays are what an interrupted request delivers, and the screen must stay open
        // after them.
        upload.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(upload.isFinishing());
    }

    @Test
    public void showsTheServersRefusalAndStays() throws Exception {
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        // Clearing the saved user logs out, so the server refuses the post with the message
        // awaited below.
        UserPrefs.getInstance(upload).clear();
        ((EditText) upload.findViewById(R.id.Editcontent)).setText("没有登录时的上传");
        pickVideo(upload, 5000);
        submit(upload).findViewById(R.id.com).performClick();
        StubServerSupport.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upload.isFinishing());
    }

    /** The small-video list as the server now answers it (VideoGridFragment's request). */
    private static String smallVideos() throws Exception {
        // Fetches the first page (offset 0) of sort 2 straight from the server, bypassing any UI.
        return new String(new URL(UrlConfig.VIDEO_LIST_URL + "&offset=0&sort_id=2").openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Picks a video of the given length from the gallery, as the person does in the app's dialog. */
    private static void pickVideo(UploadVideoActivity upload, int millis) {
        upload.findViewById(R.id.selectImgByku).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ku).performClick();
        // The gallery choice starts an activity for a result; answering it with a URI ending in
        // millis sets the video's length through MediaStoreRows.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/" + millis)));
    }

    private static Dialog submit(UploadVideoActivity upload) {
        upload.findViewById(R.id.submit).performClick();
        // When the text passes its checks this is the phone dialog; otherwise it is whatever
        // dialog was shown last.
        return ShadowDialog.getLatestDialog();
    }
}
