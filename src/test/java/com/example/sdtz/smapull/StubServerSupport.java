package com.example.sdtz.smapull;

import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** Starts the stand-in server once and points the app's HTTP at it (http.proxyHost/Port). */
public final class StubServerSupport {
    private static StubServer server;

    public static synchronized StubServer start() throws Exception {
        // Glide keeps one instance and one application-wide request manager per JVM, bound to the
        // first test's Application and its unfinished loads: start both anew
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
        // so is the app's UserPrefs, which would keep the first test's preferences
        Field prefs = UserPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        if (server == null) server = StubServer.start(0);
        use(server);
        return server;
    }

    /** A second server whose seed is the stand-in's own with one text replaced. */
    public static StubServer startWithSeed(String from, String to) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.txt")), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("seed", ".txt");
        Files.write(file, seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
        StubServer s = StubServer.start(0, file.toString());
        use(s);
        return s;
    }

    public static void use(StubServer s) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
    }

    /** Logs in through the app's own login screen, as a person would; the seed has wfuser/123456. */
    public static void login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(name);
        ((EditText) login.findViewById(R.id.userPwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        final UserPrefs prefs = UserPrefs.getInstance(login);
        await(() -> prefs.get("access_token"));
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive there). */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T value;
        while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return value;
    }
}
