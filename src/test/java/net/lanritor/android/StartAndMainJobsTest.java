/*
 * Checks the startup and main-screen flows under Robolectric: the three-page guide, the splash's
 * timed hand-off to MainActivity, and MainActivity's tabs, which need a login. Each test builds
 * its activity, then drives clicks, new intents or looper time. Results are read from the shadows'
 * started intents and services and from the fragment manager, through the helpers below. The guide
 * test depends on the "first" preference that the guide's last button writes, so its second build
 * must come after that click.
 */
package net.lanritor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.lanritor.android.login.RefreshTokenService;
import net.lanritor.android.login.ui.activity.LoginActivity;
import net.lanritor.android.startup.ui.activity.NavigationActivity;
import net.lanritor.android.startup.ui.activity.StartPageActivity;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.create_module.time_record.ui.activity.RecordBannerAndTitleActivity;
import net.lanritor.home_module.HomeFragment;
import net.lanritor.personal_module.PersonalFragment;
import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartAndMainJobsTest extends AppTestBase {

    /** J1: three guide pages; the last page's button opens the splash and later launches skip the guide. */
    @Test
    public void guideShowsOnceThenLaunchesSkipIt() {
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        // Selecting index 2 and idling the main looper lets the page change take effect before the
        // indicator's visibility is checked.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.findViewById(R.id.indicator).getVisibility());
        lastPageButton(pager).performClick();

        assertStarted(StartPageActivity.class, guide);
        assertTrue(guide.isFinishing());
        // The default is true, so this passes only if "first" was actually stored as false, not
        // merely absent.
        assertFalse((boolean) SharedPreferencesManager.getInstance().get("first", true));

        // The preferences still hold "first" as false, so this fresh guide goes straight to the
        // splash and finishes itself without any tap.
        NavigationActivity later = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertStarted(StartPageActivity.class, later);
        assertTrue(later.isFinishing());
    }

    /** J2: the splash starts the token service and opens MainActivity after 1.5 s, not before. */
    @Test
    public void splashOpensMainAfterItsDelay() {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // The splash starts RefreshTokenService by explicit component, and the shadow records that
        // intent.
        assertEquals(RefreshTokenService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());

        // Nothing has started at 1400 ms and the start appears by 1500 ms, which bounds the splash
        // delay on both sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarted(MainActivity.class, splash);
        assertTrue(splash.isFinishing());
    }

    /** J4: "my" and the add button ask for login when logged out, open after a login; back twice quits. */
    @Test
    public void tabsAskForLoginUntilLoggedIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof HomeFragment);

        // While logged out, both the "my" tab and the add button start LoginActivity instead of
        // acting.
        tap(main.findViewById(R.id.ll_my));
        assertStarted(LoginActivity.class, main);
        tap(main.findViewById(R.id.ll_add));
        assertStarted(LoginActivity.class, main);

        // Once loggedAs has run, the same buttons switch to PersonalFragment and open the record
        // editor.
        loginAs("13800000041");
        tap(main.findViewById(R.id.ll_my));
        assertTrue(shown(main) instanceof PersonalFragment);
        tap(main.findViewById(R.id.ll_home));
        assertTrue(shown(main) instanceof HomeFragment);
        tap(main.findViewById(R.id.ll_add));
        assertStarted(RecordBannerAndTitleActivity.class, main);

        // another screen asks MainActivity to show the "my" tab again
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("isShowMyFragment", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof PersonalFragment);

        // The first Back only shows the "press again to exit" toast and leaves the activity
        // running; a second Back right after finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", latestToastText());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the first page whose next button is visible and fails with an AssertionError when no
     * page shows one.
     */
    private static View lastPageButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View next = pager.getChildAt(i).findViewById(R.id.next);
            if (next.getVisibility() == View.VISIBLE) return next;
        }
        throw new AssertionError("no page shows the button");
    }

    /**
     * Finds the fragment that sits in fl_container and is visible, so it names the current tab; it
     * returns null when none qualifies.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_container && fragment.isVisible()) return fragment;
        }
        return null;
    }

    /**
     * Compares class names, so started(from) must yield the name of the activity that from last
     * started.
     */
    private static void assertStarted(Class<? extends Activity> expected, Activity from) {
        assertEquals(expected.getName(), started(from));
    }
}
