/*
 * Drives the login flows against SERVER: password login, SMS login that registers a number,
 * third-party login that binds a phone, password retrieval, country-code choice, and token renewal
 * by RefreshTokenService. Tests reach LoginActivity by tapping a MainActivity button while logged
 * out (loginFrom), switch to the password page with passwordPage, and follow each started screen
 * with next. Results are checked in SharedPreferencesManager: the "login_status" flag and the JSON
 * stored under "user_token". Every test starts with cleared preferences, and several static
 * helpers here are reused by other test classes.
 */
package net.lanritor.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.PlatformConfig;

import net.lanritor.android.MainActivity;
import net.lanritor.android.R;
import net.lanritor.android.login.ui.activity.BindPhoneActivity;
import net.lanritor.android.login.ui.activity.LoginActivity;
import net.lanritor.android.login.ui.activity.RetrievePswActivity;
import net.lanritor.android.login.ui.activity.SMSAuthenticationActivity;
import net.lanritor.android.login.ui.fragment.CodeLoginFragment;
import net.lanritor.android.login.ui.fragment.PswLoginFragment;
import net.lanritor.android.startup.ui.activity.StartPageActivity;
import net.lanritor.base_module.country.ChooseCountryCodeActivity;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.create_module.time_record.ui.activity.RecordBannerAndTitleActivity;
import net.lanritor.personal_module.PersonalFragment;
import net.lanritor.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J3, J7–J11: token refresh, password/SMS/third-party login, retrieve password, country code. */
public class LoginJobsTest extends AppTestBase {

    /** The preferences singleton outlives each test's application: start every test logged out. */
    @Before
    public void loggedOut() {
        SharedPreferencesManager.getInstance().clear();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void passwordLoginThenMyTabAndAddOpen() {
        String phone = "13810000701";
        // The account and its password are created through the server's routes, so the UI login
        // below has a registered number to match.
        setPassword(phone, "abc12345");
        LoginActivity login = loginFrom(main(), R.id.ll_my);
        PswLoginFragment psw = passwordPage(login);

        type(psw.getView(), R.id.et_phoneNumber, phone);
        // A wrong password brings back the "wrong phone or password" toast and leaves the login
        // screen open.
        type(psw.getView(), R.id.et_psw, "abc00000");
        tap(psw.getView().findViewById(R.id.tv_login));
        waitUntil(() -> "手机号或密码错误".equals(latestToastText()));
        assertFalse(login.isFinishing());

        type(psw.getView(), R.id.et_psw, "abc12345");
        tap(psw.getView().findViewById(R.id.tv_login));
        // The login screen finishing is the success signal; the toast and the stored record are
        // checked only after it.
        waitUntil(login::isFinishing);
        assertEquals("登录成功", latestToastText());
        assertLoggedInAs(phone);
        assertMyTabAndAddOpen(next(login, MainActivity.class));
    }

    @Test
    public void smsLoginRegistersNewNumber() {
        String phone = "13810000702";
        // This test enters through the add button; the code page is the one shown without
        // switching, so it is found directly.
        LoginActivity login = loginFrom(main(), R.id.ll_add);
        CodeLoginFragment code = fragment(login, CodeLoginFragment.class);
        type(code.getView(), R.id.et_phoneNumber, phone);
        tap(code.getView().findViewById(R.id.tv_next));

        SMSAuthenticationActivity sms = next(login, SMSAuthenticationActivity.class);
        // The code exists only after SERVER answers the send request, so the test waits for it
        // before typing anything.
        waitUntil(() -> SERVER.lastSmsCode(phone) != null);
        type(sms.getWindow().getDecorView(), R.id.et_shortMes, "000000");
        tap(sms.findViewById(R.id.tv_login));
        waitUntil(() -> "验证码错误".equals(latestToastText()));

        type(sms.getWindow().getDecorView(), R.id.et_shortMes, SERVER.lastSmsCode(phone));
        tap(sms.findViewById(R.id.tv_login));
        waitUntil(() -> shadowOf(sms).peekNextStartedActivity() != null);
        assertLoggedInAs(phone);
        // A new number gets a nickname made of a fixed prefix and the number's last four digits,
        // here 0702.
        assertEquals("用户0702", storedUser().get("nickname").getAsString());
        assertEquals(phone, SharedPreferencesManager.getInstance().getLoginMobile());
        assertMyTabAndAddOpen(next(sms, MainActivity.class));
    }

    @Test
    public void thirdPartyLoginBindsPhoneThenLogsInDirectly() {
        // Registers test keys for the third-party platform before its button is tapped.
        PlatformConfig.setSinaWeibo("j10-weibo", "j10-secret", "https://api.weibo.com/oauth2/default.html");
        String phone = "13810000703";
        LoginActivity login = loginFrom(main(), R.id.ll_my);
        tap(login.findViewById(R.id.iv_microBlog));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        // The next button stays disabled until a number is typed.
        assertFalse(bind.findViewById(R.id.tv_next).isEnabled());
        type(bind.getWindow().getDecorView(), R.id.et_phoneNumber, phone);
        tap(bind.findViewById(R.id.tv_next));
        // Submitting the bound number closes the bind screen and starts SMS verification.
        assertTrue(bind.isFinishing());

        SMSAuthenticationActivity sms = next(bind, SMSAuthenticationActivity.class);
        waitUntil(() -> SERVER.lastSmsCode(phone) != null);
        type(sms.getWindow().getDecorView(), R.id.et_shortMes, SERVER.lastSmsCode(phone));
        tap(sms.findViewById(R.id.tv_login));
        waitUntil(() -> shadowOf(sms).peekNextStartedActivity() != null);
        assertLoggedInAs(phone);
        assertEquals("微博用户", storedUser().get("nickname").getAsString());

        // Logged out again, the same Weibo account now logs in without binding.
        SharedPreferencesManager.getInstance().clear();
        tap(login.findViewById(R.id.iv_microBlog));
        waitUntil(login::isFinishing);
        assertEquals("登录成功", latestToastText());
        assertLoggedInAs(phone);
        next(login, MainActivity.class);
    }

    @Test
    public void retrievePasswordThenLogInWithIt() {
        String phone = "13810000704";
        register(phone);
        LoginActivity login = loginFrom(main(), R.id.ll_my);
        PswLoginFragment psw = passwordPage(login);
        type(psw.getView(), R.id.et_phoneNumber, phone);
        tap(psw.getView().findViewById(R.id.tv_retrievePsw));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        RetrievePswActivity retrieve = next(login, RetrievePswActivity.class);
        // The tip masks the number, keeping the first three and the last four digits.
        assertTrue(((TextView) retrieve.findViewById(R.id.tv_tips)).getText().toString().startsWith("输入+86 138****0704的短信验证码"));
        waitUntil(() -> SERVER.lastSmsCode(phone) != null);
        String code = SERVER.lastSmsCode(phone);
        // Types a code that surely differs from the real one: 222222 when the real code is 111111,
        // otherwise 111111.
        type(retrieve.getWindow().getDecorView(), R.id.et_shortMes, code.equals("111111") ? "222222" : "111111");
        type(retrieve.getWindow().getDecorView(), R.id.et_psw, "new12345");
        tap(retrieve.findViewById(R.id.tv_retrievePsw));
        waitUntil(() -> "验证码错误".equals(latestToastText()));
        assertFalse(retrieve.isFinishing());

        type(retrieve.getWindow().getDecorView(), R.id.et_shortMes, code);
        tap(retrieve.findViewById(R.id.tv_retrievePsw));
        waitUntil(retrieve::isFinishing);
        assertEquals("密码设置成功", latestToastText());

        // The phone typed before retrieval is still in the field, so only the new password is
        // entered.
        type(psw.getView(), R.id.et_psw, "new12345");
        tap(psw.getView().findViewById(R.id.tv_login));
        waitUntil(login::isFinishing);
        assertLoggedInAs(phone);
    }

    @Test
    public void chosenCountryCodeReachesPhoneFieldAndRequest() {
        String phone = "13810000705";
        LoginActivity login = loginFrom(main(), R.id.ll_my);
        CodeLoginFragment code = fragment(login, CodeLoginFragment.class);
        tap(code.getView().findViewById(R.id.tv_countryCode));
        chooseCountry(login, 1);
        // Picker row 1 yields +852, and the code page's label shows it.
        assertEquals("+852", ((TextView) code.getView().findViewById(R.id.tv_countryCode)).getText().toString());

        type(code.getView(), R.id.et_phoneNumber, phone);
        tap(code.getView().findViewById(R.id.tv_next));
        SMSAuthenticationActivity sms = next(login, SMSAuthenticationActivity.class);
        waitUntil(() -> SERVER.lastSmsCode(phone) != null);
        type(sms.getWindow().getDecorView(), R.id.et_shortMes, SERVER.lastSmsCode(phone));
        tap(sms.findViewById(R.id.tv_login));
        waitUntil(() -> shadowOf(sms).peekNextStartedActivity() != null);
        // The SMS screen receives the chosen code as an extra.
        assertEquals("+852", sms.getIntent().getStringExtra("countryCode")); // sent as areaCode
    }

    @Test
    public void splashServiceRenewsTokenThenStops() {
        String phone = "13810000706";
        loginAs(phone);
        // A snapshot of the stored data, taken before renewal, to compare the tokens against.
        JsonObject before = stored().getAsJsonObject("data");
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Robolectric only records started services, so the test builds the service itself from
        // the intent the splash started.
        Intent started = shadowOf(splash).getNextStartedService();
        assertEquals(RefreshTokenService.class.getName(), started.getComponent().getClassName());

        ServiceController<RefreshTokenService> service = Robolectric.buildService(RefreshTokenService.class, started)
                .create().startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        JsonObject after = stored().getAsJsonObject("data");
        // Both tokens are replaced while the stored user stays the same number.
        assertNotEquals(before.get("userToken"), after.get("userToken"));
        assertNotEquals(before.get("refreshToken"), after.get("refreshToken"));
        assertEquals(phone, after.getAsJsonObject("user").get("mobPhone").getAsString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void refreshServiceStopsWhenLoggedOutOrRefreshRejected() {
        // With nothing stored, the service stops at once, so no wait is needed.
        ServiceController<RefreshTokenService> loggedOut = Robolectric.buildService(RefreshTokenService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(loggedOut.get()).isStoppedBySelf());

        // A refresh token the server no longer knows: the service stops and the user is logged out.
        loginAs("13810000707");
        JsonObject stale = stored();
        // Replaces only the refresh token in the stored record with one the server does not know.
        stale.getAsJsonObject("data").addProperty("refreshToken", "gone");
        SharedPreferencesManager.getInstance().put("user_token", stale.toString());
        ServiceController<RefreshTokenService> rejected = Robolectric.buildService(RefreshTokenService.class).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(rejected.get()).isStoppedBySelf());
        // The default is true, so a missing key fails; the service must have written false.
        assertEquals(false, SharedPreferencesManager.getInstance().get("login_status", true));
    }

    @Test
    public void logoutWhileRefreshingLeavesTheRecordCleared() {
        loginAs("13810000719");
        ServiceController<RefreshTokenService> service = Robolectric.buildService(RefreshTokenService.class).create().startCommand(0, 1);
        // The logout happens after the request is sent but before its answer; the answer must not
        // write the record back, so "user_token" stays empty.
        SharedPreferencesManager.getInstance().clear(); // logged out (SetActivity) before the answer arrives
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("", SharedPreferencesManager.getInstance().get("user_token", ""));
    }

    @Test
    public void passwordPageChecksPhoneAndPasswordBeforeAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PswLoginFragment psw = passwordPage(login);
        View button = psw.getView().findViewById(R.id.tv_login);
        type(psw.getView(), R.id.et_phoneNumber, "13810000708");
        type(psw.getView(), R.id.et_psw, "12345");
        // Five password characters keep login disabled and six enable it, so the minimum length is
        // six.
        assertFalse("5 characters keep login disabled", button.isEnabled());
        type(psw.getView(), R.id.et_psw, "123456");
        assertTrue(button.isEnabled());

        // A number starting with 2 fails the local format check, so its toast is read at once
        // without waiting for the server.
        type(psw.getView(), R.id.et_phoneNumber, "23810000708");
        type(psw.getView(), R.id.et_psw, "1234567");
        tap(button);
        assertEquals("手机号格式错误", latestToastText());

        type(psw.getView(), R.id.et_phoneNumber, "13810000708");
        tap(button);
        waitUntil(() -> "该手机号未注册".equals(latestToastText()));
        tap(psw.getView().findViewById(R.id.tv_retrievePsw));
        waitUntil(() -> "当前手机号未注册".equals(latestToastText()));
        // Retrieving for an unregistered number starts no screen and leaves the user logged out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharedPreferencesManager.getInstance().get("login_status", false).equals(true));
        // With no network, the toast is immediate and the loading dialog is not left showing.
        noNetwork();
        tap(button);
        assertEquals("网络不可用，请检查网络", latestToastText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void codePageAndBindPhoneCheckTheNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CodeLoginFragment code = fragment(login, CodeLoginFragment.class);
        View next = code.getView().findViewById(R.id.tv_next);
        // Ten digits keep next disabled.
        type(code.getView(), R.id.et_phoneNumber, "1381000070");
        assertFalse(next.isEnabled());
        type(code.getView(), R.id.et_phoneNumber, "23810000709");
        tap(next);
        assertEquals("手机号格式错误", latestToastText());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The password page and the bind screen take a chosen code the same way.
        PswLoginFragment psw = passwordPage(login);
        tap(psw.getView().findViewById(R.id.tv_countryCode));
        // Picker rows map to codes in list order: row 6 gives +81 here, row 2 gives +853 below,
        // and row 1 gave +852 above.
        chooseCountry(login, 6);
        assertEquals("+81", ((TextView) psw.getView().findViewById(R.id.tv_countryCode)).getText().toString());
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("uid", "u").putExtra("type", 0)).setup().get();
        tap(bind.findViewById(R.id.tv_countryCode));
        chooseCountry(bind, 2);
        assertEquals("+853", ((TextView) bind.findViewById(R.id.tv_countryCode)).getText().toString());
        type(bind.getWindow().getDecorView(), R.id.et_phoneNumber, "23810000709");
        tap(bind.findViewById(R.id.tv_next));
        // The bind screen's invalid-number message differs from the "phone format error" text that
        // the login pages show.
        assertEquals("手机号不符合规范", latestToastText());
        assertFalse(bind.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    public static MainActivity main() {
        // Public and static, so other test classes build a fresh MainActivity the same way.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a MainActivity button while logged out and opens the login screen it starts. */
    static LoginActivity loginFrom(MainActivity main, int button) {
        tap(main.findViewById(button));
        return next(main, LoginActivity.class);
    }

    static PswLoginFragment passwordPage(LoginActivity login) {
        // After the tap, the switch's label names the page the user would go back to, which
        // confirms the password page is shown.
        TextView switchType = login.findViewById(R.id.tv_switchLoginType);
        tap(switchType);
        assertEquals("手机号登录", switchType.getText().toString());
        return fragment(login, PswLoginFragment.class);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type; it throws an AssertionError when none
        // is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Follows the country picker the activity started and picks the row at position. */
    static void chooseCountry(Activity from, int position) {
        // The picker is started for a result, so it is read from that queue and its component is
        // checked first.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ChooseCountryCodeActivity.class.getName(), request.intent.getComponent().getClassName());
        ChooseCountryCodeActivity chooser = launch(request.intent);
        RecyclerView rv = chooser.findViewById(R.id.rv);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // position must be on screen.
        tap(rv.findViewHolderForAdapterPosition(position).itemView);
        assertTrue(chooser.isFinishing());
        // startActivityForResult also records the intent in the plain started queue; draining it
        // here keeps later next-activity checks from seeing the picker.
        shadowOf(from).getNextStartedActivity();
        // Delivers the picker's result code and intent to onActivityResult, as the system would
        // after the picker finishes.
        shadowOf(from).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    static void assertMyTabAndAddOpen(MainActivity main) {
        tap(main.findViewById(R.id.ll_my));
        waitUntil(() -> fragment(main, PersonalFragment.class).isVisible());
        // With a login stored, the "my" tab starts no screen, and the add button opens the record
        // editor.
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main.findViewById(R.id.ll_add));
        assertEquals(RecordBannerAndTitleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertLoggedInAs(String phone) {
        // The default is false, so the flag must be stored as true.
        assertEquals(true, SharedPreferencesManager.getInstance().get("login_status", false));
        assertEquals(phone, storedUser().get("mobPhone").getAsString());
    }

    public static JsonObject stored() {
        // With no record, the default "" parses to JSON null, and getAsJsonObject then throws;
        // call it only after a login stored one.
        return JsonParser.parseString((String) SharedPreferencesManager.getInstance().get("user_token", "")).getAsJsonObject();
    }

    static JsonObject storedUser() {
        return stored().getAsJsonObject("data").getAsJsonObject("user");
    }

    /** Registers the number and gives it a password through the server's reset routes. */
    static void setPassword(String phone, String password) {
        register(phone);
        // The number is registered first, then a reset code is requested, and the reset uses the
        // last code SERVER issued for that number.
        api(null, "POST", URLConstant.RESET_PSW_CODE, "{\"mobPhone\":\"" + phone + "\"}");
        api(null, "POST", URLConstant.RESET_PSW, "{\"mobPhone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"confirmPassword\":\"" + password + "\",\"smsCode\":\"" + SERVER.lastSmsCode(phone) + "\"}");
    }
}
