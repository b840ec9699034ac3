package net.lanritor.personal_module.message.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.personal_module.PersonalServerTestBase;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.ui.activity.HomePageActivity;
import net.lanritor.personal_module.my.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageJobsTest extends PersonalServerTestBase {

    /** Creates a public record of the user and returns its id. */
    static String record(String token, String title) {
        return api(token, "POST", "memories/save", "{\"title\":\"" + title + "\",\"type\":0,\"openStatus\":0}")
                .getAsJsonObject("data").get("id").getAsString();
    }

    static void likeCommentFollow(String[] from, String[] to, String memId, String comment) {
        api(from[0], "POST", "like/mem/" + memId, null);
        api(from[0], "POST", "comment/save", "{\"memId\":" + memId + ",\"content\":\"" + comment + "\"}");
        api(from[0], "POST", "follow/" + to[1], null);
    }

    static int size(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    @Test
    public void messagesShowUnreadCountsListsAndReplies() {
        String[] b = other("13860000102"), c = other("13860000103");
        String[] me = me("13860000101");
        String memId = record(me[0], "春天");
        likeCommentFollow(b, me, memId, "真好看");
        likeCommentFollow(c, me, memId, "想去");
        SERVER.sendSystemMessage(Long.parseLong(me[1]), "欢迎", "欢迎使用", null);
        SERVER.sendSystemMessage(Long.parseLong(me[1]), "活动", "春季活动", null);

        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        TextView likeCount = activity.findViewById(R.id.tv_like_count);
        TextView followCount = activity.findViewById(R.id.tv_follow_count);
        TextView systemCount = activity.findViewById(R.id.tv_system_count);
        // the system list shows first; reading it clears its count
        waitForRequests();
        assertEquals(2, size(rv));
        assertEquals(View.GONE, systemCount.getVisibility());
        assertEquals("2", likeCount.getText().toString());
        assertEquals("2", followCount.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("活动", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());

        // new followers: read, then follow one back
        activity.findViewById(R.id.ll_follow).performClick();
        waitForRequests();
        assertEquals(2, size(rv));
        assertEquals(View.GONE, followCount.getVisibility());
        assertEquals("用户0103", ((TextView) row(rv, 0).findViewById(R.id.tvPickName)).getText().toString());
        row(rv, 0).findViewById(R.id.llStatus).performClick();
        waitUntil(() -> row(rv, 0).findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals(c[1], api(me[0], "GET", "follow/list", null).getAsJsonObject("data")
                .getAsJsonArray("records").get(0).getAsJsonObject().get("followedUserId").getAsString());

        // likes: a row opens the record
        tap(activity.findViewById(R.id.ll_like));
        Intent likes = shadowOf(activity).getNextStartedActivity();
        AwesomeMessageActivity awesome = Robolectric.buildActivity(AwesomeMessageActivity.class, likes).setup().get();
        RecyclerView likeRows = awesome.findViewById(R.id.recyclerView);
        waitUntil(() -> size(likeRows) == 2);
        row(likeRows, 1).performClick();
        Intent details = shadowOf(awesome).getNextStartedActivity();
        assertEquals(TimeRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Long.parseLong(memId), details.getLongExtra("id", 0));

        // comments: reply to one, open the commenter
        tap(activity.findViewById(R.id.ll_comment));
        Intent comments = shadowOf(activity).getNextStartedActivity();
        CommentMessageActivity commentActivity = Robolectric.buildActivity(CommentMessageActivity.class, comments).setup().get();
        RecyclerView commentRows = commentActivity.findViewById(R.id.recyclerView);
        waitUntil(() -> size(commentRows) == 2);
        row(commentRows, 1).performClick();
        ((EditText) commentActivity.findViewById(R.id.etInPutCommend)).setText("谢谢");
        commentActivity.findViewById(R.id.tvSendCommend).performClick();
        waitUntil(() -> "评论成功".equals(lastToast()));
        assertEquals(1, api(b[0], "GET", "commentMsg/notReadCount", null).get("notReadCount").getAsInt());
        row(commentRows, 0).findViewById(R.id.ivAvatar).performClick();
        Intent home = shadowOf(commentActivity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Long.parseLong(c[1]), home.getLongExtra("id", 0));

        // back on the hub, the counts of what was read are gone
        controller.pause().resume();
        waitUntil(() -> likeCount.getVisibility() == View.GONE
                && activity.findViewById(R.id.tv_comment_count).getVisibility() == View.GONE);
    }

    @Test
    public void deletedRecordsAndEmptyRepliesAreAnsweredInPlace() {
        String[] b = other("13860000112");
        String[] me = me("13860000111");
        String gone = record(me[0], "旧时记"), kept = record(me[0], "新时记");
        api(b[0], "POST", "like/mem/" + gone, null);
        api(b[0], "POST", "comment/save", "{\"memId\":" + gone + ",\"content\":\"第一条\"}");
        api(b[0], "POST", "comment/save", "{\"memId\":" + kept + ",\"content\":\"第二条\"}");
        api(me[0], "POST", "memories/remove/" + gone, null);

        // a like on a deleted record opens nothing
        AwesomeMessageActivity awesome = Robolectric.buildActivity(AwesomeMessageActivity.class).setup().get();
        RecyclerView likeRows = awesome.findViewById(R.id.recyclerView);
        waitUntil(() -> size(likeRows) == 1);
        row(likeRows, 0).performClick();
        assertEquals("时记已删除", lastToast());
        assertNull(shadowOf(awesome).getNextStartedActivity());

        // a comment on it: the cover says so, the commenter still opens; the reply box is hidden
        CommentMessageActivity activity = Robolectric.buildActivity(CommentMessageActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> size(rows) == 2);
        View deleted = row(rows, 1);
        assertEquals(View.GONE, deleted.findViewById(R.id.tvComment).getVisibility());
        deleted.findViewById(R.id.image).performClick();
        assertEquals("时记已删除", lastToast());
        tap(deleted.findViewById(R.id.ivAvatar));
        assertEquals(Long.parseLong(b[1]), shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));

        // an empty reply is refused by the server, and its message is shown
        row(rows, 0).performClick();
        activity.findViewById(R.id.tvSendCommend).performClick();
        waitUntil(() -> "请输入评论内容".equals(lastToast()));
    }

    @Test
    public void systemMessageLinkOpensItsPageInTheWebScreen() {
        String[] me = me("13860000701");
        String page = SERVER.getBaseUrl() + "share/info/" + record(me[0], "夏天") + ".html";
        SERVER.sendSystemMessage(Long.parseLong(me[1]), "夏季活动", "点击查看详情", page);
        SERVER.sendSystemMessage(Long.parseLong(me[1]), "公告", "没有链接", null);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitUntil(() -> size(rv) == 2);
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.ll_more).getVisibility());
        row(rv, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.ll_more).getVisibility());
        tap(row(rv, 1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // a link inside the page stays in the web screen; the back arrow closes it
        String other = SERVER.getBaseUrl() + "share/info/0.html";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
        assertEquals(other, shadowOf(view).getLastLoadedUrl());
        web.findViewById(net.lanritor.base_module.R.id.ll_break).performClick();
        assertTrue(web.isFinishing());
    }

}
