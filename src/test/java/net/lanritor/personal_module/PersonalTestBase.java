/*
 * Helpers shared by the "my" area tests. The static methods act as a given user over the server
 * API through AppTestBase's api and data, each call checked through data. The UI helpers open a
 * screen from the "my" tab, make chosen app requests fail, and read a TextView's text.
 */
package net.lanritor.personal_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.lanritor.android.MainActivity;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.testing.AppTestBase;

import org.robolectric.Robolectric;

import java.io.IOException;

/** What the "my" area tests share: what other users do over the server's HTTP API, and the "my" tab. */
public abstract class PersonalTestBase extends AppTestBase {

    protected static void follow(User from, User to) {
        // The followed user's id goes both into the path and into the JSON body.
        data(api(from.token, "POST", URLConstant.FOLLOW + to.id, "{\"followedUserId\":" + to.id + "}"));
    }

    protected static void like(User u, long memId) {
        data(api(u.token, "POST", URLConstant.LIKE + memId, "{}"));
    }

    /** Opens the record's details as this user (the server keeps it in the user's watch history). */
    protected static void view(User u, long memId) {
        data(api(u.token, "GET", URLConstant.CONTENT_DETAILS + memId, null));
    }

    /** Opens the "my" tab in MainActivity, taps one of its entries and launches the screen it starts. */
    protected static <T extends Activity> T openFromMyTab(int entryId) {
        // T is fixed by the caller's variable; if the started screen is another class, the cast
        // fails at the caller's assignment with a ClassCastException.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        // The condition holds at once, so this call matters only for the idling waitUntil does
        // before the entry is tapped.
        waitUntil(() -> true);
        tap(main.findViewById(entryId));
        // The intent the tap produced is taken from the shadow and launched as a real activity.
        return launch(shadowOf(main).getNextStartedActivity());
    }

    /** Until the test ends, the app's requests whose URL contains this part fail as with no connection. */
    protected static void failRequestsTo(String part) {
        intercept(chain -> {
            // A plain substring match on the full URL string; every other request goes on
            // unchanged.
            if (chain.request().url().toString().contains(part)) throw new IOException("offline");
            return chain.proceed(chain.request());
        });
    }

    protected static String text(View root, int id) {
        // Throws if the id is missing under root or its view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
