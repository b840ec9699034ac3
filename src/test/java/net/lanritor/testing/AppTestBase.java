package net.lanritor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import net.lanritor.base_module.R;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.stubserver.TimelineServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend replacement runs on a fixed local port for the whole JVM and
 * the app is pointed at it before any URL is built.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final int PORT = 18765;
    protected static final TimelineServer SERVER;

    static {
        try {
            SERVER = TimelineServer.start(PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("timeline.server", SERVER.getBaseUrl());
    }

    /**
     * Each test is a fresh install: SharedPreferencesManager is a process-wide singleton, and
     * Robolectric keeps statics between tests, so it is bound again to this test's preferences.
     */
    @Before
    public void freshPreferences() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = SharedPreferencesManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets every request of the app finish and its answer be handled, so that none lands in the
     * next test, then runs what is due on the main looper (ButterKnife re-enables clicks there).
     */
    @After
    public void idleMainLooper() {
        waitForRequests();
    }

    /** Waits until every request of the app is answered and its answer handled on the main looper. */
    public static void waitForRequests() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpHelper.getInstance(), "client");
        do {
            waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (client.dispatcher().runningCallsCount() != 0);
    }

    /**
     * Logs a user in by SMS code straight against the server (registering a new number) and keeps
     * the answer the way the app's SMS login does. Returns the stored login JSON.
     */
    public static String loginAs(String mobPhone) {
        postJson(URLConstant.REGISTER_CODE, "{\"mobPhone\":\"" + mobPhone + "\",\"areaCode\":\"86\"}");
        String code = SERVER.lastSmsCode(mobPhone);
        String answer = postJson(URLConstant.CODE_LOGIN,
                "{\"mobPhone\":\"" + mobPhone + "\",\"smsCode\":\"" + code + "\",\"platform\":1}");
        SharedPreferencesManager.getInstance().saveLoginMobile(mobPhone);
        SharedPreferencesManager.getInstance().put("user_token", answer);
        SharedPreferencesManager.getInstance().put("login_status", true);
        return answer;
    }

    private static String postJson(String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the last toast ToastUtils showed (its own layout), or null. */
    public static String latestToastText() {
        java.util.List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toasts.size() - 1; i >= 0; i--) {
            android.view.View view = toasts.get(i).getView();
            TextView text = view == null ? null : view.findViewById(R.id.tv_toastText);
            if (text != null) return text.getText().toString();
        }
        return null;
    }

    /** Lets the main looper and real background work (OkHttp, Glide) run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
