/*
 * Drives the "my" tab of MainActivity under Robolectric against the test server. Each test first
 * builds server state through the PersonalTestBase helpers, acting as several users with their own
 * tokens; the last loginAs decides whose session the app runs with. It then builds MainActivity,
 * clicks ll_my and reads the header views. Counts arrive asynchronously, so the checks wait with
 * waitUntil before the plain asserts, and screens a tap starts are read back through
 * started(main).
 */
package net.lanritor.personal_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.lanritor.android.MainActivity;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.utils.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalJobsTest extends PersonalTestBase {

    /** J29: the "my" tab shows the profile, counts, unread messages and today's visitors; each entry opens its screen. */
    @Test
    public void myTabShowsProfileAndOpensEachEntry() {
        // fan1 and fan2 log in before me, so the app is left with my session, while the helpers
        // still act as each fan through that fan's own token.
        User fan1 = loginAs("13850000101"), fan2 = loginAs("13850000102");
        User me = loginAs("13850000100");
        // The third argument is 0 for a public record and 1 for a private one; both count, which
        // is why tvRecordCount is expected to read 2.
        record(me, "春游", 0);
        record(me, "日记", 1);
        follow(fan1, me);
        follow(fan2, me);
        follow(me, fan1);
        // Each GET of my home page by another user counts as a visit, so these two give
        // tvVisitorCount 2 and, later, the "今日新增 2" toast.
        data(api(fan1.token, "GET", URLConstant.USER_HONE_PAGE + "userId=" + me.id, null));
        data(api(fan2.token, "GET", URLConstant.USER_HONE_PAGE + "userId=" + me.id, null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tvFansCount).equals("2") && text(root, R.id.tvNotReadMesCount).equals("2"));
        assertEquals("用户0100", text(root, R.id.tv_nickname));
        assertEquals("1", text(root, R.id.tvAttentionCount));
        assertEquals("2", text(root, R.id.tvVisitorCount));
        assertEquals("2", text(root, R.id.tvRecordCount));

        tap(root.findViewById(R.id.llVisitor));
        waitUntil(() -> "今日新增 2".equals(latestToastText()));

        // entries and screens pair up by index and must keep the same length; iv_mes and
        // rlNotReadMesCount both lead to MessageActivity.
        int[] entries = {R.id.iv_mes, R.id.rlNotReadMesCount, R.id.iv_edit, R.id.rl_watchHistory, R.id.rl_myLike,
                R.id.rl_myComment, R.id.myTimeRecoder, R.id.tvHomePage, R.id.llFans, R.id.llAttention, R.id.rl_feedback, R.id.rl_set};
        String[] screens = {"MessageActivity", "MessageActivity", "EditDataActivity", "ViewHistoryActivity", "MyLikedActivity",
                "CommentActivity", "TimeRecoderActivity", "HomePageActivity", "FansActivity", "AttentionActivity", "FeedbackActivity", "SetActivity"};
        for (int i = 0; i < entries.length; i++) {
            tap(root.findViewById(entries[i]));
            String opened = started(main);
            // opened doubles as the assertion message, so a failure names the screen that did
            // start.
            assertTrue(opened, opened.endsWith("." + screens[i]));
        }
    }

    /** The header cuts a long nickname to seven characters and shows more than 99 unread messages as 99+. */
    @Test
    public void longNicknameAndManyMessages() {
        User me = loginAs("13850000110");
        // The nickname has nine characters; the header keeps the first seven and appends "...",
        // giving "一二三四五六七...".
        data(api(me.token, "PUT", URLConstant.UPDATA_INFO, "{\"nickname\":\"一二三四五六七八九\"}"));
        // 100 unread messages is one more than 99, so the badge shows 99+ instead of the number.
        for (int i = 0; i < 100; i++) SERVER.sendSystemMessage(me.id, "通知" + i, "内容", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tvNotReadMesCount).equals("99+"));
        waitUntil(() -> text(root, R.id.tv_nickname).equals("一二三四五六七..."));
    }

    /** An expired session: the header falls back to "登录/注册", the app asks for a login, and entries other than feedback lead there. */
    @Test
    public void expiredSessionFallsBackToLoginEverywhereButFeedback() {
        User me = loginAs("13850000120");
        // Only the token inside the stored value is replaced, so whatever else is stored there
        // stays and the app still starts as logged in, but with a token the server rejects.
        String stored = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        SharedPreferencesManager.getInstance().put("user_token", stored.replace(me.token, "expired"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_nickname).equals("登录/注册"));
        waitUntil(() -> "登录已失效，请重新登录".equals(latestToastText()));
        assertEquals("0", text(root, R.id.tvFansCount));
        assertEquals(View.GONE, root.findViewById(R.id.iv_edit).getVisibility());
        // LoginActivity is started with no tap, straight from opening the tab.
        assertTrue(started(main).endsWith(".LoginActivity"));

        // Settings needs a session and leads to login, while feedback opens on its own.
        tap(root.findViewById(R.id.rl_set));
        assertTrue(started(main).endsWith(".LoginActivity"));
        tap(root.findViewById(R.id.rl_feedback));
        assertTrue(started(main).endsWith(".FeedbackActivity"));
    }
}
