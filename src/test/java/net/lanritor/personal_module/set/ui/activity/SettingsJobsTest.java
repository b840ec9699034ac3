/*
 * Robolectric tests that drive the settings screens through their real views and check the results
 * both on screen and through direct api calls to the test server SERVER. The screens covered are
 * settings, account binding, phone and password change, blacklist, profile editing, introduction
 * and feedback. Each test calls loginAs before building an activity, because the screens read the
 * stored login and token when they load. Where a test switches to offline or noNetwork, it also
 * checks the error toasts and that loading dialogs or refresh states return to rest. The gallery
 * answer comes from pick, and server-side profile state comes from profile.
 */
package net.lanritor.personal_module.set.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lanritor.android.MainActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.personal_module.PersonalTestBase;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.services.DownLoadService;
import net.lanritor.personal_module.my.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class SettingsJobsTest extends PersonalTestBase {

    /**
     * Covers one signed-in user moving from the main screen into settings, then through cache
     * clearing, update checking with download, the about page and logout, reusing the same
     * SetActivity throughout.
     */
    @Test
    public void settingsClearCacheUpdateAboutAndLogOut() throws IOException {
        loginAs("13860000201");
        // Writes 3 × 1024 × 1024 = 3,145,728 zero bytes into the cache directory, so the size
        // label should read 3,145,728 / 1024 / 1024 = "3.00MB" until the cache is cleared.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin").toPath(), new byte[3 * 1024 * 1024]);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(net.lanritor.android.R.id.ll_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.rl_set).performClick();
        SetActivity set = next(main.get(), SetActivity.class);
        // Moves the main activity to stopped, as happens when settings covers it; the restart at
        // the end of this test is only valid from the stopped state.
        main.pause().stop();
        TextView cacheSize = set.findViewById(R.id.tvCacheSize);
        waitUntil(() -> "3.00MB".equals(cacheSize.getText().toString()));
        set.findViewById(R.id.rl_clearCache).performClick();
        waitUntil(() -> "0K".equals(cacheSize.getText().toString()));

        // version check: the same version, then a newer one that is downloaded
        byte[] apk = "PK-new-release".getBytes();
        // The finally block republishes version 1 even when an assertion fails, so the newer
        // release with its APK does not remain published on the shared SERVER.
        try {
            // With the same version published, the update check must end in the already-latest
            // toast and open no dialog.
            SERVER.publishVersion(1, "1.0.0", "", false, null);
            tap(set.findViewById(R.id.rl_updata));
            waitUntil(() -> "已经是最新版本".equals(latestToastText()));
            SERVER.publishVersion(2, "1.1.0", "修复了一些问题", false, apk);
            tap(set.findViewById(R.id.rl_updata));
            // The dialog is found by its fragment tag, so it only counts once the newer version's
            // answer has been handled.
            waitUntil(() -> set.getFragmentManager().findFragmentByTag("VersionDialogFragment") != null);
            DialogFragment dialog = (DialogFragment) set.getFragmentManager().findFragmentByTag("VersionDialogFragment");
            assertEquals("检测到新版本 V1.1.0", ((TextView) dialog.getDialog().findViewById(R.id.update_title)).getText().toString());
            dialog.getDialog().findViewById(R.id.to_update).performClick();
            assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
            // Robolectric records a started service without running it, so the captured intent is
            // used to build DownLoadService and call startCommand by hand.
            Intent download = shadowOf(set).getNextStartedService();
            Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download is stored in the cache directory under the version name plus ".apk",
            // and its bytes must match those published with version 2.
            assertArrayEquals(apk, Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.1.0.apk").toPath()));
        } finally {
            SERVER.publishVersion(1, "1.0.0", "", false, null);
        }

        // about: the agreement page
        tap(set.findViewById(R.id.rl_about));
        AboutWeActivity about = next(set, AboutWeActivity.class);
        about.findViewById(R.id.tv_agreement).performClick();
        // The agreement link opens WebActivity with WebActivity.PROTOCOL passed as its URL extra.
        assertEquals(WebActivity.PROTOCOL, shadowOf(about).getNextStartedActivity().getStringExtra(WebActivity.URL));

        // log out: back on the main screen, logged out
        tap(set.findViewById(R.id.tv_logout));
        // Logout asks for confirmation in a popup window, so the exit button is looked up in the
        // latest popup's content view, not in the activity.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvExit));
        Intent back = shadowOf(set).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The stored login flag must be false after confirming; the default false would only mask
        // a missing key, so the main screen is also checked below.
        assertFalse((boolean) SharedPreferencesManager.getInstance().get("login_status", false));
        // Delivers the returned intent to the existing main activity and brings it back to the
        // front, so its profile header redraws for the logged-out state.
        main.newIntent(back).restart().resume();
        assertEquals("登录/注册", ((TextView) main.get().findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void accountBindsPlatformChangesPhoneAndPassword() {
        // The returned user supplies the token and id used to check the server state directly.
        User me = loginAs("13860000301");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.rl_accountSet).performClick();
        AccountSetActivity account = next(set, AccountSetActivity.class);
        TextView qq = account.findViewById(R.id.tv_qqBindStatus);
        waitForRequests();
        assertEquals("未绑定", qq.getText().toString());

        // bind QQ, then unbind it after confirming
        account.findViewById(R.id.rl_bindQQ).performClick();
        waitUntil(() -> "解绑".equals(qq.getText().toString()));
        assertEquals("已绑定  QQ用户", ((TextView) account.findViewById(R.id.tv_qqBindPickName)).getText().toString());
        tap(account.findViewById(R.id.rl_bindQQ));
        // Unbinding only happens after the tip dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(net.lanritor.base_module.R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> "未绑定".equals(qq.getText().toString()));
        // The server's binding list for this token must be empty, not just the label.
        assertEquals(0, api(me.token, "GET", "user/bind", null).getAsJsonArray("data").size());

        // change phone: the old number's code (a short one is refused), then the new number's
        tap(account.findViewById(R.id.rl_bindMobile));
        CheckMobileActivity check = next(account, CheckMobileActivity.class);
        type(check.findViewById(R.id.ippn), net.lanritor.base_module.R.id.et_phoneNumber, "13860000301");
        check.findViewById(R.id.sm).findViewById(net.lanritor.base_module.R.id.tv_sendMes).performClick();
        waitUntil(() -> "验证码发送成功".equals(latestToastText()));
        // A three-digit code is refused before any request is sent, so the toast is asserted at
        // once, without waiting.
        type(check.findViewById(R.id.sm), net.lanritor.base_module.R.id.et_shortMes, "123");
        check.findViewById(R.id.tv_verificationMobile).performClick();
        assertEquals("请输入正确的验证码", latestToastText());
        // The code entered is the one SERVER last sent to the old number, so the second step
        // starts only after a real verification.
        type(check.findViewById(R.id.sm), net.lanritor.base_module.R.id.et_shortMes, SERVER.lastSmsCode("13860000301"));
        check.findViewById(R.id.tv_verificationMobile).performClick();
        waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        UpdataMobileActivity update = next(check, UpdataMobileActivity.class);
        type(update.findViewById(R.id.ippn), net.lanritor.base_module.R.id.et_phoneNumber, "13860000302");
        update.findViewById(R.id.sm).findViewById(net.lanritor.base_module.R.id.tv_sendMes).performClick();
        waitUntil(() -> "验证码发送成功".equals(latestToastText()));
        type(update.findViewById(R.id.sm), net.lanritor.base_module.R.id.et_shortMes, SERVER.lastSmsCode("13860000302"));
        update.findViewById(R.id.tv_verificationMobile).performClick();
        waitUntil(() -> "绑定成功".equals(latestToastText()));
        // Advances the main looper clock by one second before reading the started activity, so any
        // navigation posted with a delay after the success toast has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent back = shadowOf(update).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), back.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks only that bit, since other flags may also be
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Registering the new number returns the existing user's id, which shows the number now
        // belongs to this account.
        assertEquals(me.id, register("13860000302").id);

        // change password: rule, repeat, then log in with it
        tap(account.findViewById(R.id.rl_updataPsw));
        UpdataPswActivity psw = next(account, UpdataPswActivity.class);
        // The tip shows the new number masked: its first four digits, three stars, then its last
        // four.
        assertTrue(((TextView) psw.findViewById(R.id.tvTips)).getText().toString().contains("1386***0302"));
        psw.findViewById(R.id.sm).findViewById(net.lanritor.base_module.R.id.tv_sendMes).performClick();
        waitUntil(() -> "验证码已发送".equals(latestToastText()));
        type(psw.findViewById(R.id.sm), net.lanritor.base_module.R.id.et_shortMes, SERVER.lastSmsCode("13860000302"));
        ((EditText) psw.findViewById(R.id.etPsw)).setText("123456");
        psw.findViewById(R.id.tv_updataPsw).performClick();
        // "123456" is refused locally by the password rule, so no wait is needed; the
        // letters-and-digits "abc123" passes it below.
        assertEquals("密码不符合规范", latestToastText());
        ((EditText) psw.findViewById(R.id.etPsw)).setText("abc123");
        ((EditText) psw.findViewById(R.id.etRepeatPsw)).setText("abc124");
        psw.findViewById(R.id.tv_updataPsw).performClick();
        assertEquals("两次输入的密码不一致", latestToastText());
        ((EditText) psw.findViewById(R.id.etRepeatPsw)).setText("abc123");
        psw.findViewById(R.id.tv_updataPsw).performClick();
        waitUntil(() -> "密码修改成功".equals(latestToastText()) && psw.isFinishing());
        // A password login with the new number and password must return code 0 from the server.
        assertEquals(0, api(null, "POST", "user/loginByPwd", "{\"mobPhone\":\"13860000302\",\"password\":\"abc123\"}").get("code").getAsInt());
    }

    @Test
    public void accountScreensOpenWithoutAStoredLoginAndSayWhenARequestFails() {
        // nothing stored: the screen opens, and the server's answer asks for a login
        ActivityController<AccountSetActivity> account = controller(new Intent(RuntimeEnvironment.getApplication(), AccountSetActivity.class));
        // Without a stored login the screen still opens, and the server's reply produces the
        // login-expired toast.
        waitUntil(() -> "登录已失效，请重新登录".equals(latestToastText()));
        loginAs("13860000311");
        offline();
        // Pausing and resuming makes the screen request again, now with a login but no connection.
        account.pause().resume();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
        // Clears the recorded toasts so the same network-error text below can only come from the
        // phone-change request.
        ShadowToast.reset();
        UpdataMobileActivity update = launch(new Intent(RuntimeEnvironment.getApplication(), UpdataMobileActivity.class));
        type(update.findViewById(R.id.ippn), net.lanritor.base_module.R.id.et_phoneNumber, "13860000312");
        update.findViewById(R.id.sm).findViewById(net.lanritor.base_module.R.id.tv_sendMes).performClick();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
        noNetwork();
        account.pause().resume();
        // After the last resume with no network, the latest dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void blackListRemovesUsersUntilEmpty() {
        // Both users are blacklisted through the api before the screen opens, so the list starts
        // with two rows.
        User b = register("13860000402"), c = register("13860000403");
        User me = loginAs("13860000401");
        data(api(me.token, "POST", "userBlacklist", "{\"blackUserId\":" + b.id + "}"));
        data(api(me.token, "POST", "userBlacklist", "{\"blackUserId\":" + c.id + "}"));
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.rl_black_list).performClick();
        BlackListActivity black = next(set, BlackListActivity.class);
        RecyclerView rv = black.findViewById(R.id.rv);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2);
        // The row for the second user blacklisted comes first, so the list is newest first.
        assertEquals("用户0403", ((TextView) row(rv, 0).findViewById(R.id.tv_nickName)).getText().toString());
        row(rv, 0).findViewById(R.id.tv_remove_black_list).performClick();
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 1);
        assertEquals("移出成功", latestToastText());
        row(rv, 0).findViewById(R.id.tv_remove_black_list).performClick();
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().isEmpty());
        // Once the data is empty, the adapter shows an empty-state row whose tvContent carries the
        // no-blacklist text.
        assertEquals("暂无黑名单", ((TextView) row(rv, 0).findViewById(R.id.tvContent)).getText().toString());
        // The server's blacklist total confirms both removals, not just the view.
        assertEquals(0, data(api(me.token, "GET", "userBlacklist/list", null)).get("total").getAsInt());
    }

    @Test
    public void blackListRemovesTheTappedRowsAndStopsAFailedRefresh() throws InterruptedException {
        User me = loginAs("13860000411");
        for (String phone : new String[]{"13860000412", "13860000413", "13860000414"}) {
            // Blacklisted in the order 0412, 0413, 0414, so the newest-first list shows 0414,
            // 0413, 0412.
            data(api(me.token, "POST", "userBlacklist", "{\"blackUserId\":" + register(phone).id + "}"));
        }
        BlackListActivity black = launch(new Intent(RuntimeEnvironment.getApplication(), BlackListActivity.class));
        RecyclerView rv = black.findViewById(R.id.rv);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 3);
        // the second row is tapped while the first one's answer waits to be handled
        row(rv, 0).findViewById(R.id.tv_remove_black_list).performClick();
        // The HTTP client is read by reflection so the test can wait until the first removal's
        // call has finished, while its callback still waits on the unidled main looper.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpHelper.getInstance(), "client");
        while (client.dispatcher().runningCallsCount() > 0) Thread.sleep(20);
        // Row 1 is still 0413 here, because the removal of 0414 has not yet been applied to the
        // adapter.
        row(rv, 1).findViewById(R.id.tv_remove_black_list).performClick();
        waitForRequests();
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());
        // Only 0412 remains: both tapped rows were removed even though the first answer was
        // handled late.
        assertEquals("用户0412", ((TextView) row(rv, 0).findViewById(R.id.tv_nickName)).getText().toString());

        offline();
        row(rv, 0).findViewById(R.id.tv_remove_black_list).performClick();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
        SmartRefreshLayout srf = black.findViewById(R.id.srf);
        // autoRefresh returns true when it starts a refresh; with no connection the refresh must
        // still fail back to RefreshState.None and not stay spinning.
        assertTrue(srf.autoRefresh());
        assertNotEquals(RefreshState.None, srf.getState());
        waitUntil(() -> srf.getState() == RefreshState.None);
        noNetwork();
        pullEnds(srf);
    }

    /** Answers the gallery the activity opened with these images, the way PictureSelector does. */
    static void pick(Activity activity, String... paths) {
        // Takes the intent the activity started for a result, so the answer below goes to that
        // same request.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<LocalMedia> list = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            // Path and compressed path are the same file, and compressed is true, so the picked
            // file itself is what the code under test reads.
            media.setCompressPath(path);
            media.setCompressed(true);
            media.setMimeType("image/png");
            list.add(media);
        }
        // putIntentResult packs the list in PictureSelector's result format before it is delivered
        // with RESULT_OK.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
    }

    static JsonObject profile(User user) {
        // Reads the profile from the server with the user's own token, not from what the screen
        // shows.
        return data(api(user.token, "GET", "userHome/personal", null));
    }

    @Test
    public void editProfileAvatarNicknameAndIntroduction() throws IOException {
        User me = loginAs("13860000501");
        // Uploads a blue image and sets it as the avatar, so the picked red one below can be seen
        // replacing it.
        String first = upload(me, "image", png(0x0000ff));
        data(api(me.token, "PUT", "user/baseInfo", "{\"avatar\":\"" + first + "\"}"));
        loginAs("13860000501"); // logged in again: the stored login holds the first avatar
        ActivityController<EditDataActivity> controller = Robolectric.buildActivity(EditDataActivity.class).setup();
        EditDataActivity edit = controller.get();

        // avatar from the gallery, uploaded
        edit.findViewById(R.id.rl_avatar).performClick();
        pick(edit, image("avatar", 0xff0000));
        // The server's avatar differing from the first one shows the picked image was uploaded and
        // saved.
        waitUntil(() -> !first.equals(profile(me).get("avatar").getAsString()));
        String avatar = profile(me).get("avatar").getAsString();
        // The stored login JSON must also carry the new avatar, so screens reading it locally
        // agree with the server.
        waitUntil(() -> ((String) SharedPreferencesManager.getInstance().get("user_token", "")).contains("\"avatar\":\"" + avatar + "\""));
        // Downloading the served avatarUrl must give back exactly the red PNG bytes that were
        // picked.
        assertArrayEquals(png(0xff0000), new URL(profile(me).get("avatarUrl").getAsString()).openStream().readAllBytes());

        // nickname: an empty one is refused, then saved and shown again
        tap(edit.findViewById(R.id.rl_nickName));
        UpdataNicknameActivity nickname = next(edit, UpdataNicknameActivity.class);
        nickname.findViewById(R.id.tv_updata).performClick();
        // An empty nickname is refused locally, without a request.
        assertEquals("昵称不能为空", latestToastText());
        ((EditText) nickname.findViewById(R.id.et_nickName)).setText("小明");
        nickname.findViewById(R.id.tv_updata).performClick();
        waitUntil(nickname::isFinishing);
        // Pause and resume make the edit screen reload, so the new nickname appears there.
        controller.pause().resume();
        waitUntil(() -> "小明".equals(((TextView) edit.findViewById(R.id.tv_nickName)).getText().toString()));

        // introduction: saved with the new avatar kept, and shown again
        tap(edit.findViewById(R.id.rl_profile));
        UpdataIntroductionActivity introduction = next(edit, UpdataIntroductionActivity.class);
        ((EditText) introduction.findViewById(R.id.et_editIntroduction)).setText("今天也要开心");
        introduction.findViewById(R.id.tv_introduction).performClick();
        waitUntil(introduction::isFinishing);
        assertEquals("今天也要开心", profile(me).get("introduce").getAsString());
        // Saving the introduction must leave the avatar and nickname saved earlier unchanged.
        assertEquals(avatar, profile(me).get("avatar").getAsString());
        assertEquals("小明", profile(me).get("nickname").getAsString());
        tap(edit.findViewById(R.id.rl_profile));
        introduction = next(edit, UpdataIntroductionActivity.class);
        assertEquals("今天也要开心", ((TextView) introduction.findViewById(R.id.et_editIntroduction)).getText().toString());
        // The counter shows the text length over a limit of 20; the six-character introduction
        // gives "6/20".
        assertEquals("6/20", ((TextView) introduction.findViewById(R.id.tv_editCount)).getText().toString());

        noNetwork();
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void introductionSavedWithoutAStoredLoginAsksForOne() {
        // Launched without a stored login, so the first save gets the login-expired answer from
        // the server.
        UpdataIntroductionActivity introduction = launch(new Intent(RuntimeEnvironment.getApplication(), UpdataIntroductionActivity.class));
        ((EditText) introduction.findViewById(R.id.et_editIntroduction)).setText("今天也要开心");
        introduction.findViewById(R.id.tv_introduction).performClick();
        waitUntil(() -> "登录已失效，请重新登录".equals(latestToastText()));
        offline();
        // The second save runs offline and must end in the network-error toast instead.
        introduction.findViewById(R.id.tv_introduction).performClick();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
    }

    @Test
    public void feedbackSendsTextAndUploadedPhotos() throws IOException {
        loginAs("13860000601");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View send = feedback.findViewById(net.lanritor.base_module.R.id.title_right);
        // Sending with empty content is refused locally with a prompt for feedback text.
        send.performClick();
        assertEquals("请输入反馈内容", latestToastText());
        RecyclerView rv = feedback.findViewById(R.id.rv);
        // Row 0 of the empty photo list is the upload cell, which opens the gallery.
        row(rv, 0).findViewById(R.id.iv_upload).performClick();
        pick(feedback, image("a", 0x00ff00), image("b", 0xffff00));
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2);
        // With two photos in the data, row 2 is still the upload cell, so the add button stays
        // after the pictures.
        assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.iv_upload).getVisibility());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.etMobile)).setText("13860000601");
        send.performClick();
        waitUntil(() -> "发送成功".equals(latestToastText()) && feedback.isFinishing());
        JsonObject sent = JsonParser.parseString(SERVER.lastFeedback()).getAsJsonObject();
        assertEquals("希望增加夜间模式", sent.get("ticklingInfo").getAsString());
        // The photo list reaches the server as a JSON string inside the body, so it is parsed a
        // second time.
        JsonArray photos = JsonParser.parseString(sent.get("contectBackPhotos").getAsString()).getAsJsonArray();
        assertEquals(2, photos.size());
        // Stored photo paths are server paths starting with "image/", not the local files that
        // were picked.
        assertTrue(photos.get(0).getAsJsonObject().get("photoPath").getAsString().startsWith("image/"));
    }

    @Test
    public void feedbackThatCannotBeSentSaysSo() {
        loginAs("13860000611");
        offline();
        FeedbackActivity feedback = launch(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // Content is entered so the send passes the local check and fails only on the network.
        type(feedback, R.id.etContent, "希望增加夜间模式");
        feedback.findViewById(net.lanritor.base_module.R.id.title_right).performClick();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
    }
}
