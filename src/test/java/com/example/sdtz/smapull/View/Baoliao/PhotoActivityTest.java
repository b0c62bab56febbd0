/*
 * Robolectric tests for the photo tip-off form. They cover picking pictures through the gallery
 * picker; the checks on text length, phone and invite code; the limit of six pictures and removing
 * one; the camera and video paths with their permission requests; and the place shown from a
 * location fix. They also run full submissions whose results are read back from the list screens
 * and from the stub server's feed. The helpers open the screen with storage read permission
 * already granted, drive the picker the way a user would, and write small files into the cache
 * directory to serve as photos. Tests that add data run against a seeded server of their own and
 * restart the default one in finally.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.UserMessage.MyBaoActivity;
import com.example.sdtz.smapull.View.Video.UploadVideoActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.finalteam.galleryfinal.PhotoSelectActivity;
import stub.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    /**
     * Grants storage read permission before the activity is built, so the permission is already
     * held when the screen starts.
     */
    private static PhotoActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PhotoActivity.class).setup().get();
    }

    /** Picks pictures as a person does: photo button, "gallery", then the picker answers with them. */
    private static void pick(PhotoActivity activity, Intent picked) {
        // The photo button opens a chooser dialog, and its "ku" entry starts the gallery. The
        // gallery intent is then taken from the application's list of started activities, not from
        // the photo screen's.
        activity.findViewById(R.id.selectImgByCam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ku).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The galleryfinal select screen is built from that same intent so that its own setup
        // applies.
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, gallery).setup().get();
        // Whatever the select screen started is answered with RESULT_OK and the given intent,
        // which is what makes the chosen files reach the photo screen.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, picked);
    }

    /**
     * Writes 3000 bytes of a fixed pattern so that each file's bytes are known for comparison
     * after the upload. For example, i = 300 gives 2100 + 1 = 2101, which is stored as 53 once the
     * cast to byte keeps the low eight bits.
     */
    private static File photo(String name) throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7 + i / 256);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void submittedTipOffWithPhotoAppearsInListAndMine() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // a server of its own: this test adds a tip-off
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            StubServerSupport.login("wfuser", "123456");
            PhotoActivity activity = open();
            File photo = photo("hole.png");
            // An intent with a single data Uri means one picked picture.
            pick(activity, new Intent().setData(Uri.fromFile(photo)));
            ((EditText) activity.findViewById(R.id.Editcontent)).setText("人民广场喷泉坏了好几天了");
            activity.findViewById(R.id.submit).performClick();
            Dialog upload = ShadowDialog.getLatestDialog();
            ((EditText) upload.findViewById(R.id.tel)).setText("13800000001");
            upload.findViewById(R.id.com).performClick();
            // A successful upload finishes the screen. The toast is read only after that.
            StubServerSupport.await(() -> activity.isFinishing());
            assertEquals("上传成功，积分+5", ShadowToast.getTextOfLatestToast());

            BaoliaoActivity list = Robolectric.buildActivity(BaoliaoActivity.class).setup().get();
            final ListView rows = list.findViewById(R.id.listview);
            // The list loads asynchronously, so wait for a first row. It is the new tip-off
            // because the list puts the newest first.
            Hours first = StubServerSupport.await(() -> rows.getAdapter() == null ? null : (Hours) rows.getAdapter().getItem(0));
            assertEquals("人民广场喷泉坏了好几天了", first.getContent());
            // the picture the stand-in read from the multipart body is the file sent
            String picUrl = first.getContentPics().replaceAll("[\\[\\]]", "");
            try (InputStream in = new URL(picUrl).openStream()) {
                // Fetching that URL and comparing the result with the file shows the upload
                // carried the picture's bytes unchanged.
                assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
            }

            // The same tip-off must also head the user's own list.
            MyBaoActivity mine = Robolectric.buildActivity(MyBaoActivity.class).setup().get();
            final ListView myRows = mine.findViewById(R.id.listview);
            Hours myFirst = StubServerSupport.await(() -> myRows.getAdapter() == null ? null : (Hours) myRows.getAdapter().getItem(0));
            assertEquals("人民广场喷泉坏了好几天了", myFirst.getContent());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void shortTextAndMissingPhoneAreRefused() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("wfuser", "123456");
        PhotoActivity activity = open();
        ((EditText) activity.findViewById(R.id.Editcontent)).setText("井盖坏了");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("内容不能少于5个字", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ((EditText) activity.findViewById(R.id.Editcontent)).setText("人民广场喷泉坏了好几天了");
        activity.findViewById(R.id.submit).performClick();
        // The longer text passes, so the upload dialog opens. Confirming it with the phone left
        // empty must give a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.com).performClick();
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneTypedAfterRefusalIsSubmitted() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // a server of its own: this test adds a tip-off
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            StubServerSupport.login("wfuser", "123456");
            PhotoActivity activity = open();
            ((EditText) activity.findViewById(R.id.Editcontent)).setText("人民广场喷泉坏了好几天了");
            activity.findViewById(R.id.submit).performClick();
            Dialog upload = ShadowDialog.getLatestDialog();
            // The first confirm has no phone and is refused.
            upload.findViewById(R.id.com).performClick();
            assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) upload.findViewById(R.id.tel)).setText("13800000001");
            // checkedPerformClick only clicks a view that is shown and enabled, so this proves the
            // refusal left the dialog and its button usable.
            shadowOf((View) upload.findViewById(R.id.com)).checkedPerformClick();
            StubServerSupport.await(() -> activity.isFinishing());
            assertEquals("上传成功，积分+5", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void videoButtonRecordsVideoOnceCameraIsGranted() throws Exception {
        StubServerSupport.start();
        // location already granted, so the only request is the camera's
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PhotoActivity activity = open();
        // This button's dialog offers a camera entry that records video.
        activity.findViewById(R.id.selectImgByku).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Each result of 0 is PackageManager.PERMISSION_GRANTED. Answering the request is what
        // lets the screen go on to start the capture.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cameraButtonOpensCameraWithTheFileToFill() throws Exception {
        StubServerSupport.start();
        // With the camera permission already held, the tap goes straight to the capture intent
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhotoActivity activity = open();
        activity.findViewById(R.id.selectImgByCam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT carries the Uri of the file the camera is to write the photo into.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void wrongInviteCodeBlocksSubmit() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("wfuser", "123456");
        PhotoActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.code)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tel)).setText("NOCODE");
        dialog.findViewById(R.id.com).performClick();
        final TextView status = activity.findViewById(R.id.code_status);
        // The status is written only after the server has checked the code, so wait for text to
        // appear.
        StubServerSupport.await(() -> status.length() > 0);
        assertEquals("邀请码无效", status.getText().toString());
        ((EditText) activity.findViewById(R.id.Editcontent)).setText("人民广场喷泉坏了好几天了");
        activity.findViewById(R.id.submit).performClick();
        // Even with valid content, the invalid code stops the submit with a toast.
        assertEquals("邀请码不对", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atMostSixPhotosAndOneCanBeRemoved() throws Exception {
        StubServerSupport.start();
        PhotoActivity activity = open();
        // The first file goes in through newRawUri and five more are added in the loop, six in
        // all.
        ClipData six = ClipData.newRawUri("photos", Uri.fromFile(photo("p0.png")));
        for (int i = 1; i < 6; i++) six.addItem(new ClipData.Item(Uri.fromFile(photo("p" + i + ".png"))));
        Intent picked = new Intent();
        picked.setClipData(six);
        pick(activity, picked);
        GridView grid = activity.findViewById(R.id.gv_photo);
        // The grid has seven cells for six pictures, one more cell than there are pictures.
        assertEquals(7, grid.getAdapter().getCount());
        activity.findViewById(R.id.selectImgByCam).performClick();
        // At six pictures the photo button shows the limit in the dialog title instead of opening
        // the chooser.
        assertEquals("选择的图片数量不能超过六张", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The delete icon of cell 0 removes one picture, leaving six cells for five pictures.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.im_delect).performClick();
        assertEquals(6, grid.getAdapter().getCount());
        activity.findViewById(R.id.selectImgByCam).performClick();
        // Below the limit again, the normal chooser title returns.
        assertEquals("选择照片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void deletingThePhotoKeepsTheVideoAndSendsNoPhoto() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // a server of its own: this test adds a tip-off
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            StubServerSupport.login("wfuser", "123456");
            PhotoActivity activity = open();
            pick(activity, new Intent().setData(Uri.fromFile(photo("gone.png"))));
            // then a gallery video of 8 s, as the upload-video test's media store gives it
            UploadVideoActivityTest.clip = File.createTempFile("clip", ".mp4");
            ShadowContentResolver.registerProviderInternal("media", new UploadVideoActivityTest.MediaStoreRows());
            activity.findViewById(R.id.selectImgByku).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ku).performClick();
            // Here the screen itself starts the video picker for a result, so the result is
            // delivered to the photo screen directly rather than through the select screen.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/video/media/8000")));
            GridView grid = activity.findViewById(R.id.gv_photo);
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.im_delect).performClick(); // newest first: the photo
            ((EditText) activity.findViewById(R.id.Editcontent)).setText("人民广场喷泉坏了好几天了");
            activity.findViewById(R.id.submit).performClick();
            Dialog upload = ShadowDialog.getLatestDialog();
            ((EditText) upload.findViewById(R.id.tel)).setText("13800000001");
            upload.findViewById(R.id.com).performClick();
            StubServerSupport.await(() -> activity.isFinishing());
            // the newest tip-off carries the video and not the deleted photo
            JSONObject sent = new JSONArray(new String(new URL(UrlConfig.contributeShowUrl + "&offset=0").openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
            assertEquals("人民广场喷泉坏了好几天了", sent.getString("brief"));
            assertEquals("1", sent.getString("videolog"));
            // The whole record is the failure message. No part of it may name the deleted photo's
            // file.
            assertFalse(sent.toString(), sent.toString().contains("gone.png"));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void asksForLocationPermissionThenShowsPlace() throws Exception {
        StubServerSupport.start();
        // Built without open(), so storage is not granted. The first request seen is the location
        // one, with request code 2.
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // Three results of 0 grant every requested permission, and the screen then asks for a fix.
        activity.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{0, 0, 0});
        // Running the main looper lets the posted location callback fill in the place before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("山东省潍坊市奎文区", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        // the fix's coordinates are what a tip-off posts
        assertEquals(36.71, ReflectionHelpers.<Double>getField(activity, "baidu_latitude"), 0);
        assertEquals(119.16, ReflectionHelpers.<Double>getField(activity, "baidu_logitude"), 0);
    }
}
