/*
 * Gives Robolectric tests of the app a TimelineServer that is started once per JVM on a fixed
 * port, and publishes its base URL as the timeline.server system property in the static
 * initializer. Other users act directly over HttpURLConnection (smsLogin, api, record, comment,
 * upload). The app's own traffic goes through OkHttpHelper's client, which intercept swaps by
 * reflection and idleMainLooper restores. Each test is reset in a set order: freshPreferences
 * clears the SharedPreferencesManager singleton before the test, and afterwards waitForRequests
 * drains the app's calls before the opened activity controllers are destroyed. waitUntil is the
 * pump under pullEnds and waitForRequests: it advances the main looper by real elapsed time until
 * a condition holds.
 */
package net.lanritor.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lanritor.base_module.R;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.stubserver.TimelineServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Base of the app's tests: the backend replacement runs on a fixed local port for the whole JVM and
 * the app is pointed at it before any URL is built. Other users act through the server's HTTP API,
 * the way their own app would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final int PORT = 18765;
    protected static final TimelineServer SERVER;

    static {
        try {
            // Running in a static initializer means the server starts once, when the first
            // subclass loads. A failed start becomes an IllegalStateException, so that class fails
            // to initialise.
            SERVER = TimelineServer.start(PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("timeline.server", SERVER.getBaseUrl());
    }

    /** A user logged in on the server: session token and id. */
    public static final class User {
        public final String token;
        public final long id;

        User(String login) {
            // Expects a login answer shaped as data.userToken and data.user.id. A missing member
            // makes Gson return null, so the next call throws NullPointerException.
            JsonObject data = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data");
            token = data.get("userToken").getAsString();
            id = data.getAsJsonObject("user").get("id").getAsLong();
        }
    }

    /**
     * Holds the controllers that controller() opened, in opening order, so idleMainLooper can end
     * them after the test.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    /**
     * Holds the app's unmodified client, saved by the first intercept of a test. It is null
     * whenever no interceptor is installed.
     */
    private static OkHttpClient online;

    /**
     * Each test is a fresh install: SharedPreferencesManager is a process-wide singleton, and
     * Robolectric keeps statics between tests, so it is bound again to this test's preferences.
     */
    @Before
    public void freshPreferences() throws ReflectiveOperationException {
        // setAccessible lets this write the field even if it is private. Nulling it drops the
        // manager that the previous test left in this static.
        java.lang.reflect.Field instance = SharedPreferencesManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets every request of the app finish and its answer be handled, so that none lands in the
     * next test, then ends the screens launch() opened: no late work finds a window of a gone app.
     */
    @After
    public void idleMainLooper() {
        // Requests are drained first so their callbacks run while the screens still exist.
        // Destroying first would let answers arrive for torn-down activities.
        waitForRequests();
        // Reverse order ends the most recently opened screen first, as a back stack unwinds.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
        // Putting the saved client back undoes both intercept and offline at once.
        if (online != null) {
            ReflectionHelpers.setField(OkHttpHelper.getInstance(), "client", online);
            online = null;
        }
    }

    /** Cuts the app off the network until the test ends: each request of the app fails as with no connection. */
    public static void offline() {
        // Throwing IOException from an interceptor makes OkHttp report the call as failed, which
        // is the same path a lost connection takes.
        intercept(chain -> {
            throw new IOException("offline");
        });
    }

    /** Takes the phone's connection away until the test ends: the app sends nothing and only says so. */
    public static void noNetwork() {
        // A null active network makes the ConnectivityManager report no connection to the app.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Until the test ends, every request of the app goes through this interceptor first (the last one set wins). */
    public static void intercept(Interceptor interceptor) {
        if (online == null) online = ReflectionHelpers.getField(OkHttpHelper.getInstance(), "client");
        // Each call builds from the saved original, not from the current client, so a second
        // interceptor replaces the first instead of stacking on it.
        ReflectionHelpers.setField(OkHttpHelper.getInstance(), "client", online.newBuilder().addInterceptor(interceptor).build());
    }

    /** Pulls the list down and waits until its spinner has stopped. */
    public static void pullEnds(SmartRefreshLayout srf) {
        // Fails at once if autoRefresh reports that no refresh started, rather than waiting for a
        // state change.
        assertTrue(srf.autoRefresh());
        waitUntil(() -> srf.getState() == RefreshState.None);
    }

    /** Waits until every request of the app is answered and its answer handled on the main looper. */
    public static void waitForRequests() {
        // Reads the client currently installed, so calls made through an intercepting client are
        // the ones counted.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpHelper.getInstance(), "client");
        // Idling can run callbacks that start new requests, so the loop repeats until a pass ends
        // with no call running. For example, an answer that triggers a second load takes two
        // passes.
        do {
            waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (client.dispatcher().runningCallsCount() != 0);
    }

    /** Logs the phone in by SMS code on the server (registering a new number), the app untouched. */
    public static User register(String phone) {
        return new User(smsLogin(phone));
    }

    /** Logs the phone in and keeps the login the way the app's SMS login does. */
    public static User loginAs(String phone) {
        String answer = smsLogin(phone);
        SharedPreferencesManager.getInstance().saveLoginMobile(phone);
        // The whole JSON login answer is stored under user_token, not just the token.
        SharedPreferencesManager.getInstance().put("user_token", answer);
        SharedPreferencesManager.getInstance().put("login_status", true);
        return new User(answer);
    }

    private static String smsLogin(String phone) {
        // Asking for a code first makes the server hold one for this phone, which lastSmsCode then
        // reads back.
        api(null, "POST", URLConstant.REGISTER_CODE, "{\"mobPhone\":\"" + phone + "\"}");
        // The answer is returned raw, so loginAs can store it unchanged and User can parse it.
        return http("POST", URLConstant.CODE_LOGIN, "userToken", null,
                "{\"mobPhone\":\"" + phone + "\",\"smsCode\":\"" + SERVER.lastSmsCode(phone) + "\",\"platform\":1}");
    }

    /** One request to the server as the user holding this token (null: none), to a URL or a path under api/v1/; returns the answer. */
    public static JsonObject api(String token, String method, String path, String json) {
        // A path starting with http is taken as a full URL, so URLConstant values work as well as
        // short paths such as memories/save. An answer that is not an object makes Gson throw
        // IllegalStateException.
        return JsonParser.parseString(http(method, path.startsWith("http") ? path : URLConstant.BASE_URL + "api/v1/" + path,
                "userToken", token, json)).getAsJsonObject();
    }

    /** The data of an answer, after checking that it is a success. */
    public static JsonObject data(JsonObject answer) {
        // The full answer is the assertion message, so a failing code shows the server's reply. A
        // missing code member throws NullPointerException instead.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer.getAsJsonObject("data");
    }

    /**
     * body is either a String sent as UTF-8 or a byte[] sent raw. A status of 400 or above makes
     * getInputStream throw, which surfaces as IllegalStateException.
     */
    private static String http(String method, String url, String header, String value, Object body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            // The header is sent only with a non-null value, so a null token gives an anonymous
            // request.
            if (value != null) c.setRequestProperty(header, value);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8) : (byte[]) body);
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A record of the user with a cover (openStatus 0 public, 1 private) and these content items (JSON); returns its id. */
    public static long record(User owner, String title, int openStatus, String... contents) {
        // The banner key is derived from the title; for example, title Trip gives banner/Trip.png.
        // data() fails the test if the record or any content save is refused.
        long mem = data(api(owner.token, "POST", "memories/save", "{\"title\":\"" + title + "\",\"banner\":\"banner/" + title
                + ".png\",\"openStatus\":" + openStatus + "}")).get("id").getAsLong();
        for (String content : contents) {
            data(api(owner.token, "POST", "content/save/" + mem, content));
        }
        return mem;
    }

    /** A comment of the user on the record. */
    public static void comment(User user, long mem, String content) {
        data(api(user.token, "POST", "comment/save", "{\"memId\":" + mem + ",\"content\":\"" + content + "\"}"));
    }

    /** Uploads a file's bytes as the user (kind image, video or tape) and returns the key the server keeps it under. */
    public static String upload(User user, String kind, byte[] bytes) {
        // Takes two steps: an upload pass is fetched with the user's token, then the bytes are
        // posted with that pass in a token header. Kind tape goes to v1/upload/file/audio.
        String pass = data(api(user.token, "GET", "upload/token?uploadType=" + kind, null)).get("token").getAsString();
        return JsonParser.parseString(http("POST", URLConstant.UPLOAD + "v1/upload/file/" + (kind.equals("tape") ? "audio" : kind),
                "token", pass, bytes)).getAsJsonObject().get("data").getAsString();
    }

    /** A small PNG of one colour. */
    public static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Fills 40 by 30 pixels one by one. rgb is read as 0xRRGGBB, so 0xFF0000 gives solid red.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A photo on the device: a small PNG file of one colour; returns its path. */
    public static String image(String name, int rgb) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // Files.write truncates an existing file, so reusing a name overwrites the earlier image.
        Files.write(file.toPath(), png(rgb));
        return file.getPath();
    }

    /** The text of the last toast ToastUtils showed (its own layout), or null. */
    public static String latestToastText() {
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Walks from the newest toast back and returns the first one with a tv_toastText view,
        // skipping toasts that lack that layout.
        for (int i = toasts.size() - 1; i >= 0; i--) {
            View view = toasts.get(i).getView();
            TextView text = view == null ? null : view.findViewById(R.id.tv_toastText);
            if (text != null) return text.getText().toString();
        }
        return null;
    }

    /** A user's tap on an enabled view, once the app's click guards are over (300 ms of real time, ButterKnife's on the looper). */
    public static void tap(View view) {
        // Checks enabled first, since performClick would still run the listener of a disabled
        // view.
        assertTrue("disabled: " + view, view.isEnabled());
        try {
            // 320 ms of real sleep clears a 300 ms guard with a margin. The first idle runs what
            // was already queued, and the second runs what the click posted.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen an intent names, the way the system would; it ends with the test. */
    public static <T extends Activity> T launch(Intent intent) {
        return AppTestBase.<T>controller(intent).get();
    }

    /** The controller of the screen an intent names, opened; it ends with the test. */
    public static <T extends Activity> ActivityController<T> controller(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the returned screen
            // is fully shown.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            OPENED.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the screen this one started last, checking that it is one of this type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so next and started each consume
        // what they read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /** The class name of the screen this one started last, or null. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Lays the list out and returns its row at this adapter position. */
    public static View row(RecyclerView rv, int position) {
        // Measuring exactly 1080 by 8000 px lets many rows bind at once. A row laid out past that
        // height has no holder, which ends in NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the text into the field with this id in a view (or an activity's window). */
    public static void type(Object where, int id, String text) {
        ((EditText) root(where).findViewById(id)).setText(text);
    }

    /** The texts a user sees in a view (or an activity's window), in order. */
    public static List<String> shown(Object where) {
        View view = root(where);
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so recursion stops there. Empty
        // texts are left out, and children come in child order.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static View root(Object where) {
        // Anything that is not an Activity is cast to View, so other types throw
        // ClassCastException.
        return where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
    }

    /** Lets real background work (OkHttp, Glide) and the main looper, its clock keeping pace, run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Each pass advances the looper by the real time since the last one, so a 500 ms
        // postDelayed fires after about 25 passes of 20 ms. The condition is checked before the
        // deadline, so a condition met at the end still passes.
        long last = System.currentTimeMillis(), end = last + 30_000;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 30 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
