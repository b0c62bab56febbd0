package com.example.sdtz.smapull;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // made anew at once, so that a late answer to the last test, run while the next one is set
        // up, finds a Glide and doesn't read this test's manifest
        Glide.get(RuntimeEnvironment.getApplication());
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

    /** The URL a video player stand-in (StandardGSYVideoPlayer) was last set up with and is playing, else null. */
    public static String playing(com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer player) throws Exception {
        Field url = player.getClass().getDeclaredField("url");
        url.setAccessible(true);
        return player.isInPlayingState() ? (String) url.get(player) : null;
    }

    /** Scrolls the list to its end and pulls up on the refresh layout, asking it for the next page. */
    public static void pullUp(View layout, AbsListView list) {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        list.scrollListBy(10000);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Selects each tab in turn, letting the main looper run after each: the pager builds, detaches and rebuilds pages as it goes. */
    public static void walk(TabLayout tabs, int... positions) {
        for (int position : positions) {
            tabs.getTabAt(position).select();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Pulls the refresh layout down as a finger would, far enough to refresh. The layout refreshes
     *  when its spinner's animation ends, which needs drawn frames Robolectric doesn't draw: end it. */
    public static void pullDown(View layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(((ViewGroup) layout).getChildAt(1));
    }

    /** Class name of the screen opened last (permission requests aside), or null; forgets all opened so far. */
    public static String opened() {
        String last = null;
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (last == null && next.getComponent() != null) last = next.getComponent().getClassName();
        return last;
    }

    /** Runs send, which has the stand-in "send" an SMS code, and returns the code it prints for mobile. */
    public static String smsCode(String mobile, Runnable send) throws Exception {
        final PrintStream original = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                original.write(b);
            }
        }, true, "UTF-8"));
        try {
            send.run();
            final Pattern line = Pattern.compile("\\[stub-sms] " + mobile + " 验证码：(\\d+)");
            return await(() -> {
                Matcher m = line.matcher(printed.toString("UTF-8"));
                return m.find() ? m.group(1) : null;
            });
        } finally {
            System.setOut(original);
        }
    }

    /** A test step that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs ask, holding back the one request it sends; runs meanwhile; then passes the request on
     *  to server and waits until its answer has reached the app's main looper and been handled. */
    public static void answerLate(StubServer server, Step ask, Step meanwhile) throws Exception {
        settle(); // the held request is then the only one out
        try (ServerSocket held = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
            ask.run();
            Socket request = held.accept();
            Thread asker = requestOut();
            use(server);
            meanwhile.run();
            answer(request, new BufferedReader(new InputStreamReader(request.getInputStream())).readLine().split(" ")[1], server);
            asker.join(15000);
            ShadowLooper.idleMainLooper();
            request.close();
        }
    }

    /** Stands between the app and server: each request is passed on at once, but one whose first
     *  line contains held only once the returned step has run. */
    public static Step holdBack(StubServer server, String held) throws IOException {
        final ServerSocket relay = new ServerSocket(0);
        final CountDownLatch released = new CountDownLatch(1);
        new Thread(() -> {
            try {
                while (true) {
                    final Socket request = relay.accept();
                    new Thread(() -> {
                        try (Socket s = request) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                            String line = in.readLine();
                            while (!in.readLine().isEmpty()) {
                            }
                            if (line.contains(held)) released.await();
                            answer(s, line.split(" ")[1], server);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }).start();
                }
            } catch (IOException closed) {
            }
        }).start();
        System.setProperty("http.proxyPort", String.valueOf(relay.getLocalPort()));
        return () -> {
            released.countDown();
            use(server);
            relay.close();
        };
    }

    /** Answers the app's request on s with server's answer to url. */
    private static void answer(Socket s, String url, StubServer server) throws IOException {
        Proxy to = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
        byte[] body = new URL(url).openConnection(to).getInputStream().readAllBytes();
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
        out.write(body);
        out.flush();
    }

    /** Lets every answer already on its way arrive, and the requests those answers make in turn. */
    public static void settle() throws Exception {
        await(() -> {
            boolean none = requestOut() == null;
            ShadowLooper.idleMainLooper();
            return none && requestOut() == null;
        });
    }

    /** A thread of the app's HttpHelper that is still out with a request, or null. */
    private static Thread requestOut() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (Arrays.toString(t.getStackTrace()).contains("HttpHelper")) return t;
        return null;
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
