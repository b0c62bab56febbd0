/*
 * Writes a 3072-byte file into the cache directory and opens the settings screen. It checks the
 * version line and the cache size shown, clears the cache, then checks that the about row starts
 * the web page screen with the about URL and title.
 */
package com.example.sdtz.smapull.User;

import android.content.Intent;
import android.widget.TextView;

import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
    @Test
    public void showsVersionAndCacheClearsItAndOpensAbout() throws Exception {
        StubServerSupport.start();
        // 3072 bytes / 1024 = 3, shown with two decimals as 3.00KB. The size is read when the
        // screen is built, so the file must exist before buildActivity.
        FileOutputStream cached = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache"));
        cached.write(new byte[3072]);
        cached.close();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("当前版本：7.2", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        TextView size = settings.findViewById(R.id.bate);
        assertEquals("3.00KB", size.getText().toString());
        settings.findViewById(R.id.acach).performClick();
        // Once emptied, the size reads 0K rather than the two-decimal KB form used above.
        assertEquals("0K", size.getText().toString());

        settings.findViewById(R.id.about).performClick();
        // The about row opens WebContentActivity with the same url and title extras that
        // WebContentActivityTest passes in.
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://www.appsite.example/app/", about.getStringExtra("url"));
        assertEquals("关于我们", about.getStringExtra("title"));
    }
}
