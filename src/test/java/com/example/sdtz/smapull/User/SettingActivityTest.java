/*
 * Tests the profile settings screen, reached as the app reaches it. The route is a login through
 * the login screen, then the profile screen, then a click on its avatar whose started intent
 * builds SettingActivity. Tests that change data run against a separate server from startWithSeed.
 * In finally they stop it and call start() again, so the proxy points back at the shared server.
 * The tests cover a new nickname and camera photo showing on the profile, the checks on the
 * nickname and passwords, a password with a symbol, and the camera permission request.
 */
package com.example.sdtz.smapull.User;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /** Logs wfuser in and opens this screen from the profile's avatar, as the app does. */
    static SettingActivity open() throws Exception {
        StubServerSupport.login("wfuser", "123456");
        final UserMessageActivity user = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        // The count text fills in only once the profile's data has arrived, so the avatar is
        // clicked after that load.
        StubServerSupport.await(() -> user.countView.getText().length() > 0);
        // Drains the intents started so far, the login's included, so the next one read from the
        // profile is the avatar's.
        StubServerSupport.opened();
        user.findViewById(R.id.userImage).performClick();
        // The intent the avatar click started is replayed into a real SettingActivity, keeping
        // whatever extras the profile passes.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
    }

    static void tapCamera(SettingActivity setting) {
        setting.findViewById(R.id.userImage).performClick();
        // The avatar opens a popup window, and its camera item is found through the application
        // shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
    }

    @Test
    public void newNickNameAndPhotoShowOnProfile() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // The new nickname, photo or password go to this separate server, since startWithSeed
        // points the proxy at it.
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            final SettingActivity setting = open();
            EditText nick = setting.findViewById(R.id.userName);
            assertEquals("潍坊网友", nick.getText().toString());
            nick.setText("风筝迷");
            // With CAMERA granted, the tap goes straight to the capture intent instead of a
            // permission request, unlike in cameraAsksItsPermissionFirst.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            tapCamera(setting);
            ShadowActivity.IntentForResult camera = shadowOf(setting).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8x8 PNG serves as the captured photo. It is registered under the output URI the
            // activity put in its capture intent, so the activity reads these bytes once the
            // result comes back.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(setting.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
            // RESULT_OK comes with null data, so the photo can only be found through the
            // EXTRA_OUTPUT URI registered above.
            shadowOf(setting).receiveResult(camera.intent, Activity.RESULT_OK, null);
            setting.findViewById(R.id.enter).performClick();
            // The upload's answer is handled on the main looper, so await runs it until this toast
            // appears.
            StubServerSupport.await(() -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));

            // A new profile screen loads its data anew, so the name and avatar checked below come
            // from what was saved, not from the settings screen.
            final UserMessageActivity user = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
            StubServerSupport.await(() -> user.countView.getText().length() > 0);
            assertEquals("风筝迷", ((TextView) user.findViewById(R.id.userName)).getText().toString());
            final ImageView avatar = user.findViewById(R.id.userImage);
            // the photo fetched back from the stand-in's upload, drawn by Glide
            assertTrue(UserPrefs.getInstance(user).get("userImage").contains("/stub/upload/"));
            StubServerSupport.await(() -> avatar.getDrawable() != null && avatar.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void editsAreChecked() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            final SettingActivity setting = open();
            ((EditText) setting.findViewById(R.id.userName)).setText("");
            setting.findViewById(R.id.enter).performClick();
            // An empty nickname is refused before any request, so the toast is read at once
            // without await.
            assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
            ((EditText) setting.findViewById(R.id.userName)).setText("潍坊网友");
            ((EditText) setting.findViewById(R.id.oldPwd)).setText("000000");
            ((EditText) setting.findViewById(R.id.editPwd)).setText("kite2025");
            ((EditText) setting.findViewById(R.id.againPwd)).setText("kite2026");
            setting.findViewById(R.id.enter).performClick();
            // New and repeated passwords differ, again refused at once.
            assertEquals("密码不一致且不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) setting.findViewById(R.id.againPwd)).setText("kite2025");
            setting.findViewById(R.id.enter).performClick();
            // 000000 is not wfuser's seeded 123456, and this refusal depends on the server's
            // answer, hence await.
            StubServerSupport.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) setting.findViewById(R.id.oldPwd)).setText("123456");
            setting.findViewById(R.id.enter).performClick();
            // Success finishes the screen, and the toast is read after that.
            StubServerSupport.await(() -> setting.isFinishing());
            assertEquals("更改成功！", ShadowToast.getTextOfLatestToast());
            UserPrefs.getInstance(setting).clear(); // so that login waits for the new password's answer
            // login waits until an access_token is stored, so a refused kite2025 would fail this
            // test by timing out.
            StubServerSupport.login("wfuser", "kite2025");
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void aNewPasswordWithASymbolIsTheOneToLogInWith() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        StubServer server = StubServerSupport.startWithSeed("", "");
        try {
            final SettingActivity setting = open();
            ((EditText) setting.findViewById(R.id.oldPwd)).setText("123456");
            ((EditText) setting.findViewById(R.id.editPwd)).setText("kite#2025");
            ((EditText) setting.findViewById(R.id.againPwd)).setText("kite#2025");
            setting.findViewById(R.id.enter).performClick();
            StubServerSupport.await(() -> setting.isFinishing());
            UserPrefs.getInstance(setting).clear(); // so that login waits for the new password's answer
            // The same wait applies here, so the test passes only if logging in with kite#2025,
            // '#' included, yields a token.
            StubServerSupport.login("wfuser", "kite#2025");
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    /** On SDK 35 the version "15" must still count as Android 6 or later: the camera asks its permission first. */
    @Test
    public void cameraAsksItsPermissionFirst() throws Exception {
        StubServerSupport.start();
        // CAMERA is not granted here, unlike in the photo test, so the tap must ask for it.
        SettingActivity setting = open();
        tapCamera(setting);
        assertTrue(java.util.Arrays.asList(shadowOf(setting).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(setting).getNextStartedActivityForResult().intent.getAction());
    }
}
