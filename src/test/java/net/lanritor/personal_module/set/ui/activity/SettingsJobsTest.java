package net.lanritor.personal_module.set.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import net.lanritor.android.MainActivity;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.personal_module.PersonalServerTestBase;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.services.DownLoadService;
import net.lanritor.personal_module.my.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SettingsJobsTest extends PersonalServerTestBase {

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsClearCacheUpdateAboutAndLogOut() throws IOException {
        me("13860000201");
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin").toPath(), new byte[3 * 1024 * 1024]);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(net.lanritor.android.R.id.ll_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.rl_set).performClick();
        SetActivity set = next(main.get(), SetActivity.class);
        main.pause().stop();
        TextView cacheSize = set.findViewById(R.id.tvCacheSize);
        waitUntil(() -> "3.00MB".equals(cacheSize.getText().toString()));
        set.findViewById(R.id.rl_clearCache).performClick();
        waitUntil(() -> "0K".equals(cacheSize.getText().toString()));

        // version check: the same version, then a newer one that is downloaded
        byte[] apk = "PK-new-release".getBytes();
        try {
            SERVER.publishVersion(1, "1.0.0", "", false, null);
            sleep(350); // the rows' click debounce
            set.findViewById(R.id.rl_updata).performClick();
            waitUntil(() -> "已经是最新版本".equals(lastToast()));
            SERVER.publishVersion(2, "1.1.0", "修复了一些问题", false, apk);
            sleep(350);
            set.findViewById(R.id.rl_updata).performClick();
            waitUntil(() -> set.getFragmentManager().findFragmentByTag("VersionDialogFragment") != null);
        } finally {
            SERVER.publishVersion(1, "1.0.0", "", false, null);
        }
        DialogFragment dialog = (DialogFragment) set.getFragmentManager().findFragmentByTag("VersionDialogFragment");
        assertEquals("检测到新版本 V1.1.0", ((TextView) dialog.getDialog().findViewById(R.id.update_title)).getText().toString());
        dialog.getDialog().findViewById(R.id.to_update).performClick();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(set).getNextStartedService();
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.1.0.apk").toPath()));

        // about: the agreement page
        set.findViewById(R.id.rl_about).performClick();
        AboutWeActivity about = next(set, AboutWeActivity.class);
        about.findViewById(R.id.tv_agreement).performClick();
        assertEquals(WebActivity.PROTOCOL, shadowOf(about).getNextStartedActivity().getStringExtra(WebActivity.URL));

        // log out: back on the main screen, logged out
        sleep(350);
        set.findViewById(R.id.tv_logout).performClick();
        sleep(350);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvExit).performClick();
        Intent back = shadowOf(set).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertFalse((boolean) SharedPreferencesManager.getInstance().get("login_status", false));
        main.newIntent(back).restart().resume();
        assertEquals("登录/注册", ((TextView) main.get().findViewById(R.id.tv_nickname)).getText().toString());
    }
}
