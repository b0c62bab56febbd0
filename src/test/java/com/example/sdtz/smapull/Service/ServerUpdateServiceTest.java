/*
 * Runs the update service against the stub server and checks what it does with the APK it
 * downloads to WfcmwDownload on external storage. When the package manager reports that file as
 * this app, signed like the installed app, an ACTION_VIEW install intent with a content URI is
 * started. When the signatures differ, the progress dialog closes and no activity starts, though
 * the file is still written. setUp fakes mounted storage and the installed app's signatures, and
 * each test fakes the archive info for the file before starting the service.
 */
package com.example.sdtz.smapull.Service;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerUpdateServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Signatures given to the installed app in setUp; passing this same array to
     * downloadedPackageIs makes the downloaded archive match.
     */
    private final Signature[] ours = {new Signature("0a0b0c")};
    private File apk;

    @Before
    public void setUp() throws Exception {
        StubServerSupport.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = ours;
        apk = new File(Environment.getExternalStorageDirectory() + "/WfcmwDownload", "app-wfcmw.apk");
    }

    /** What the package manager reads from the downloaded file: a package of this name and these signatures. */
    private void downloadedPackageIs(String name, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    @Test
    public void downloadsTheNewerApkAndHandsItToTheInstaller() throws Exception {
        downloadedPackageIs(app.getPackageName(), ours);
        Robolectric.buildService(ServerUpdateService.class).create().startCommand(0, 1);
        // The download does not finish within startCommand, so await keeps running the main looper
        // until the service has started an activity.
        Intent install = StubServerSupport.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void refusesAnApkSignedByOthers() throws Exception {
        downloadedPackageIs(app.getPackageName(), new Signature("0d0e0f"));
        Robolectric.buildService(ServerUpdateService.class).create().startCommand(0, 1);
        // First wait for the progress dialog to appear, then for it to be dismissed, so that the
        // checks below come after the service has finished with the file.
        final AlertDialog progress = StubServerSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog());
        StubServerSupport.await(() -> !progress.isShowing());
        assertTrue(apk.length() > 0);
        // The file was downloaded, yet no install intent followed, because the archive's signature
        // differs from ours.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
