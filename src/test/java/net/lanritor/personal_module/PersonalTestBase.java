package net.lanritor.personal_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lanritor.android.MainActivity;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.testing.AppTestBase;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the "my" area tests share: users and their data made over the server's HTTP API, and screen helpers. */
public abstract class PersonalTestBase extends AppTestBase {

    /** A registered user: id and session token. */
    protected static final class User {
        public long id;
        public String token;
    }

    /** Logs the phone in (registering it) and keeps its login as the app's current one. */
    protected static User user(String phone) {
        JsonObject data = JsonParser.parseString(loginAs(phone)).getAsJsonObject().getAsJsonObject("data");
        User u = new User();
        u.token = data.get("userToken").getAsString();
        u.id = data.getAsJsonObject("user").get("id").getAsLong();
        return u;
    }

    /** One API call as this user; returns the answer's data (or the whole answer when it has none) after checking code 0. */
    protected static JsonObject api(User u, String method, String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (u != null) c.setRequestProperty("userToken", u.token);
            if (json != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (answer.get("code").getAsInt() != 0) throw new AssertionError(url + ": " + answer);
                return answer.get("data") != null && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new record of this user (openStatus 0 public, 1 private); returns its id. */
    protected static long record(User u, String title, int openStatus) {
        return api(u, "POST", URLConstant.CREATE, "{\"title\":\"" + title + "\",\"type\":0,\"openStatus\":" + openStatus + "}")
                .get("id").getAsLong();
    }

    protected static void follow(User from, User to) {
        api(from, "POST", URLConstant.FOLLOW + to.id, "{\"followedUserId\":" + to.id + "}");
    }

    protected static void like(User u, long memId) {
        api(u, "POST", URLConstant.LIKE + memId, "{}");
    }

    /** Opens the record's details as this user (the server keeps it in the user's watch history). */
    protected static void view(User u, long memId) {
        api(u, "GET", URLConstant.CONTENT_DETAILS + memId, null);
    }

    /** A comment (parentId 0: on the record); returns its id. */
    protected static long comment(User u, long memId, String text, long parentId) {
        api(u, "POST", URLConstant.COMMEND, "{\"memId\":" + memId + ",\"content\":\"" + text + "\",\"parentId\":" + parentId + "}");
        JsonObject page = api(u, "GET", URLConstant.SEND_COMMENT_LIST + "pageSize=1&pageNum=1", null);
        return page.getAsJsonArray("records").get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** Opens the "my" tab in MainActivity, taps one of its entries and launches the screen it starts. */
    protected static <T extends Activity> T openFromMyTab(int entryId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        waitUntil(() -> true);
        tap(main.findViewById(entryId));
        return launch(shadowOf(main).getNextStartedActivity());
    }

    /** Launches the screen an intent names, the way the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class name of the next screen this activity started. */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Waits out the app's 300 ms click guard (DelayedCall), then clicks. */
    protected static void tap(View view) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        waitUntil(() -> true);
        view.performClick();
        waitUntil(() -> true);
    }

    /** Lays the list out and returns its row at this adapter position. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
