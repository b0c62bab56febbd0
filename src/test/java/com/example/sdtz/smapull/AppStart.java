/*
 * Runs the app as a walkthrough rather than a check. Each pass builds one activity from the
 * current intent, then polls the main looper until that activity starts another one or the time
 * budget runs out. It then renders the decor view to a bitmap and walks the view tree for visible
 * texts. The system properties "screens" (default 3) and "screenMillis" (default 8000) limit how
 * many screens are followed and how long each one is waited on.
 */
package com.example.sdtz.smapull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): starts the stand-in server, launches the manifest's launcher
 * activity as the host would, lets the main looper run, follows each screen the app opens, saves a
 * PNG of each in target/screens and prints the texts it shows. Ends by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void run() throws Exception {
        StubServerSupport.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, -Dscreens=5 follows up to five screens.
        int screens = Integer.getInteger("screens", 3);
        // The loop also stops when a screen opens nothing within its budget, because intent then
        // stays null.
        for (int n = 1; intent != null && n <= screens; n++) {
            // The class comes from the intent's component. That is why the inner loop below skips
            // intents that have no component.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // intent is cleared so the polling loop can tell a newly started activity apart from
            // the one just built.
            intent = null;
            long end = System.currentTimeMillis() + Long.getLong("screenMillis", 8000L);
            // Every 100 ms, queued main-thread work is run, which gives asynchronous updates time
            // to reach the screen before the capture.
            while (intent == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                intent = shadowOf(app).getNextStartedActivity();
            }
            // One more idle runs any work posted during the last poll before drawing.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
            save(root, png);
            StringBuilder texts = new StringBuilder();
            collect(root, texts);
            System.out.println("== screen " + n + ": " + cls.getName() + " -> " + png);
            System.out.println(texts);
            // Intents without a component cannot be built into an activity here. They are printed
            // and skipped until a launchable intent is found or none remain.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("   (opens " + intent + ")");
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void save(View root, File png) throws Exception {
        // A view that has not been laid out reports width 0. In that case a 480x800 frame is used
        // so the bitmap can still be created.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        // Measuring and laying out with EXACTLY specs forces the tree to the bitmap's size before
        // it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View v, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append("   [").append(((TextView) v).getText()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
