package net.lanritor.android;

import static net.lanritor.android.login.LoginJobsTest.click;
import static net.lanritor.android.login.LoginJobsTest.get;
import static net.lanritor.android.login.LoginJobsTest.main;
import static net.lanritor.android.login.LoginJobsTest.next;
import static net.lanritor.android.login.LoginJobsTest.stored;
import static net.lanritor.android.login.LoginJobsTest.toasted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.lanritor.android.login.ui.activity.LoginActivity;
import net.lanritor.android.ui.dialog.UpdataDialog;
import net.lanritor.base_module.data.URLConstant;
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

/** Jobs J5 (version check in MainActivity) and J6 (a 401 answer logs out and brings the login screen). */
public class VersionSessionJobsTest extends AppTestBase {

    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void loggedOut() {
        SharedPreferencesManager.getInstance().clear();
    }

    /** The server's release is JVM-wide: give it back the app's own version. */
    @After
    public void republishOwnVersion() {
        SERVER.publishVersion(1, "1.0.0", "", false, null);
    }

    @Test
    public void newerVersionShowsDialogAndUpdateDownloadsApk() throws IOException {
        byte[] apk = "j10 update package".getBytes(StandardCharsets.UTF_8);
        SERVER.publishVersion(2, "1.1.0", "新增搜索历史", false, apk);
        main();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("v1.1.0", text(dialog, R.id.tv_version_name));
        assertEquals("新增搜索历史", text(dialog, R.id.tv_updata_content));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());

        click(dialog.findViewById(R.id.versionchecklib_version_dialog_commit));
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(app.getExternalCacheDir(), app.getPackageName() + "_update.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void versionDialogRules() {
        // The app's own version: nothing to show.
        main();
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // A newer, optional version is offered again only 15 days after it was last offered.
        SERVER.publishVersion(2, "1.1.0", "优化体验", false, null);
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
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog
                && "v2.0.0".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_version_name)));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void expiredSessionLogsOutAndOpensLogin() {
        loginAs("13810000711");
        // The session ends elsewhere: its token is renewed, so the stored userToken is stale.
        get(URLConstant.REFRESH_TOKEN + "refreshToken=" + stored().getAsJsonObject("data").get("refreshToken").getAsString(), null);

        MainActivity main = main();
        click(main.findViewById(R.id.ll_my));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LoginActivity.class);
        assertTrue(toasted("登录已失效，请重新登录"));
        assertEquals(false, SharedPreferencesManager.getInstance().get("login_status", true));

        // Logged out, the add button asks for login too.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        click(main.findViewById(R.id.ll_add));
        next(main, LoginActivity.class);
        assertFalse(main.isFinishing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets answers that would change the screen arrive (there is nothing to wait for when none comes). */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
