/*
 * Tests MainActivity's version check against the release published on SERVER. Each test publishes
 * a version, builds MainActivity with LoginJobsTest.main(), and either waits for an UpdataDialog
 * or waits a fixed second for none to appear. The "last_apk_download_time" preference decides
 * whether an optional update is offered again. For that reason @Before clears the preferences, and
 * @After republishes version 1, because the published release lasts for the whole JVM.
 */
package net.lanritor.android;

import static net.lanritor.android.login.LoginJobsTest.main;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.lanritor.android.ui.dialog.UpdataDialog;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.testing.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job J5: the version check in MainActivity. */
public class VersionSessionJobsTest extends AppTestBase {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000; the L suffix makes the product long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void loggedOut() {
        SharedPreferencesManager.getInstance().clear();
    }

    /** The server's release is JVM-wide: give it back the app's own version. */
    @After
    public void republishOwnVersion() {
        // Version code 1, name 1.0.0, no notes, not forced and no package, so later tests see no
        // newer release.
        SERVER.publishVersion(1, "1.0.0", "", false, null);
    }

    @Test
    public void newerVersionShowsDialogAndUpdateDownloadsApk() throws IOException {
        byte[] apk = "j10 update package".getBytes(StandardCharsets.UTF_8);
        // Version code 2 is above the app's own 1, so this optional release counts as newer; its
        // package is the bytes the download must reproduce.
        SERVER.publishVersion(2, "1.1.0", "新增搜索历史", false, apk);
        main();
        // The dialog appears only after the server's answer, so the test waits for it instead of
        // asserting right away.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("v1.1.0", text(dialog, R.id.tv_version_name));
        assertEquals("新增搜索历史", text(dialog, R.id.tv_updata_content));
        // Because the release is not forced, the cancel button stays visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());

        tap(dialog.findViewById(R.id.versionchecklib_version_dialog_commit));
        Application app = RuntimeEnvironment.getApplication();
        // The install intent is expected on the application's shadow, and only after the download
        // completes.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is expected at the external cache directory as the package name plus
        // "_update.apk", and its bytes must equal the published package.
        File file = new File(app.getExternalCacheDir(), app.getPackageName() + "_update.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void versionDialogRules() {
        // The app's own version: nothing to show.
        main();
        // Version 1 is not newer, so no dialog is expected; a fixed wait stands in for a condition
        // that never comes.
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // A newer, optional version is offered again only 15 days after it was last offered.
        SERVER.publishVersion(2, "1.1.0", "优化体验", false, null);
        // Offered one day ago, which is inside the 15-day window, so no dialog appears; 16 days
        // ago is outside it, so the next build offers the update.
        SharedPreferencesManager.getInstance().put("last_apk_download_time", System.currentTimeMillis() - DAY);
        main();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        SharedPreferencesManager.getInstance().put("last_apk_download_time", System.currentTimeMillis() - 16 * DAY);
        main();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);

        // A forced update is offered at once, without "cancel", and Back does not close it.
        SERVER.publishVersion(3, "2.0.0", "必须更新", true, null);
        main();
        // The test also matches the version text, because the v1.1.0 dialog from the step before
        // may still be the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog
                && "v2.0.0".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_version_name)));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets answers that would change the screen arrive (there is nothing to wait for when none comes). */
    private static void settle() {
        // The deadline is one real second; the condition becomes true only once it has passed.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
