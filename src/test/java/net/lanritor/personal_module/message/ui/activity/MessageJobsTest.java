/*
 * Checks the message hub and its sub-screens against the test server. Each scenario registers the
 * other users, logs in as the receiver, produces likes, comments, follows and system messages
 * through PersonalTestBase and SERVER, then opens MessageActivity, AwesomeMessageActivity,
 * CommentMessageActivity or WebActivity. It compares list sizes, badge views and started intents.
 * One test instead binds FanAdapter and CommentAdapter rows straight from Gson-built beans, with
 * no server at all. Lists are read through size, which counts only real data rows.
 */
package net.lanritor.personal_module.message.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.personal_module.PersonalTestBase;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.CommentMessageBean;
import net.lanritor.personal_module.data.FanBean;
import net.lanritor.personal_module.message.ui.adapter.CommentAdapter;
import net.lanritor.personal_module.message.ui.adapter.FanAdapter;
import net.lanritor.personal_module.my.ui.activity.HomePageActivity;
import net.lanritor.personal_module.my.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class MessageJobsTest extends PersonalTestBase {

    /**
     * Each call leaves one like, one comment and one follow aimed at to, raising each of the hub's
     * three counts by one.
     */
    static void likeCommentFollow(User from, User to, long memId, String comment) {
        like(from, memId);
        comment(from, memId, comment);
        follow(from, to);
    }

    static int size(RecyclerView rv) {
        // Counts the adapter's data list rather than getItemCount, so an empty view or header the
        // adapter adds is not counted.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    @Test
    public void messagesShowUnreadCountsListsAndReplies() {
        // register only creates b and c; the single loginAs makes me the app's session.
        User b = register("13860000102"), c = register("13860000103");
        User me = loginAs("13860000101");
        long memId = record(me, "春天", 0);
        likeCommentFollow(b, me, memId, "真好看");
        likeCommentFollow(c, me, memId, "想去");
        // 活动 is sent after 欢迎, so it is the newer message and is expected as row 0 of the system
        // list.
        SERVER.sendSystemMessage(me.id, "欢迎", "欢迎使用", null);
        SERVER.sendSystemMessage(me.id, "活动", "春季活动", null);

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
        // Likes, follows and comments each stand at 2, one from b and one from c.
        assertEquals("2", likeCount.getText().toString());
        assertEquals("2", followCount.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("活动", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());

        // new followers: read, then follow one back
        activity.findViewById(R.id.ll_follow).performClick();
        waitForRequests();
        assertEquals(2, size(rv));
        assertEquals(View.GONE, followCount.getVisibility());
        // c followed after b, so c (用户0103) is row 0, newest first.
        assertEquals("用户0103", ((TextView) row(rv, 0).findViewById(R.id.tvPickName)).getText().toString());
        // Following c back turns the row's button into the image, and the first record of my own
        // follow list then points at c.
        row(rv, 0).findViewById(R.id.llStatus).performClick();
        waitUntil(() -> row(rv, 0).findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals(c.id, data(api(me.token, "GET", "follow/list", null))
                .getAsJsonArray("records").get(0).getAsJsonObject().get("followedUserId").getAsLong());

        // likes: a row opens the record
        tap(activity.findViewById(R.id.ll_like));
        AwesomeMessageActivity awesome = next(activity, AwesomeMessageActivity.class);
        RecyclerView likeRows = awesome.findViewById(R.id.recyclerView);
        waitUntil(() -> size(likeRows) == 2);
        // Row 1 is b's like, the older one; the details intent carries the record's id under the
        // "id" extra.
        row(likeRows, 1).performClick();
        Intent details = shadowOf(awesome).getNextStartedActivity();
        assertEquals(TimeRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(memId, details.getLongExtra("id", 0));

        // comments: reply to one, open the commenter
        tap(activity.findViewById(R.id.ll_comment));
        CommentMessageActivity commentActivity = next(activity, CommentMessageActivity.class);
        RecyclerView commentRows = commentActivity.findViewById(R.id.recyclerView);
        waitUntil(() -> size(commentRows) == 2);
        // Clicking a row makes its comment, b's and the older one, the reply target before the
        // text is typed.
        row(commentRows, 1).performClick();
        ((EditText) commentActivity.findViewById(R.id.etInPutCommend)).setText("谢谢");
        commentActivity.findViewById(R.id.tvSendCommend).performClick();
        waitUntil(() -> "评论成功".equals(latestToastText()));
        // b now has one unread comment message: the reply reached the commenter.
        assertEquals(1, api(b.token, "GET", "commentMsg/notReadCount", null).get("notReadCount").getAsInt());
        row(commentRows, 0).findViewById(R.id.ivAvatar).performClick();
        Intent home = shadowOf(commentActivity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(c.id, home.getLongExtra("id", 0));

        // back on the hub, the counts of what was read are gone
        controller.pause().resume();
        waitUntil(() -> likeCount.getVisibility() == View.GONE
                && activity.findViewById(R.id.tv_comment_count).getVisibility() == View.GONE);
    }

    @Test
    public void reusedFollowerAndCommentRowsShowTheirOwnRecord() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // Only nickname and time are given; Gson leaves the other fields null, and binding must
        // still cope.
        FanAdapter fans = new FanAdapter(Collections.singletonList(
                gson.fromJson("{\"followNickname\":\"小红\",\"followTime\":1}", FanBean.DataBean.RecordsBean.class)));
        BaseViewHolder fan = fans.createViewHolder(parent, 0);
        fans.bindViewHolder(fan, 0);
        assertEquals("小红", text(fan.itemView, R.id.tvPickName));
        // one row view bound to a reply with a quote, then reused for one whose quote is gone
        CommentAdapter comments = new CommentAdapter(Arrays.asList(
                gson.fromJson("{\"content\":\"谢谢\",\"pcontent\":\"真好看\",\"prNickname\":\"我\"}", CommentMessageBean.DataBean.RecordsBean.class),
                gson.fromJson("{\"content\":\"想去\",\"prNickname\":\"我\"}", CommentMessageBean.DataBean.RecordsBean.class)));
        BaseViewHolder row = comments.createViewHolder(parent, 0);
        comments.bindViewHolder(row, 0);
        assertEquals("真好看", text(row.itemView, R.id.tvCommendContent));
        // Rebinding the same holder to a record without pcontent must clear the quote left by the
        // first bind, so the text is empty rather than 真好看.
        comments.bindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.tvCommendContent));
    }

    @Test
    public void failedLikeAndCommentRequestsStopTheSpinnersAndSaySo() {
        User b = register("13860000122");
        User me = loginAs("13860000121");
        long memId = record(me, "秋天", 0);
        like(b, memId);
        comment(b, memId, "好看");
        // Both screens load their lists while still online; offline() afterwards makes later
        // requests fail.
        AwesomeMessageActivity awesome = launch(new Intent(RuntimeEnvironment.getApplication(), AwesomeMessageActivity.class));
        CommentMessageActivity commentActivity = launch(new Intent(RuntimeEnvironment.getApplication(), CommentMessageActivity.class));
        RecyclerView commentRows = commentActivity.findViewById(R.id.recyclerView);
        waitUntil(() -> size(commentRows) == 1);
        offline();
        // Tapping the only comment picks it as the reply target.
        tap(row(commentRows, 0));
        ((EditText) commentActivity.findViewById(R.id.etInPutCommend)).setText("谢谢");
        commentActivity.findViewById(R.id.tvSendCommend).performClick();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
        // After the failed send, a pull on each screen must end and leave its list empty.
        for (Activity activity : new Activity[]{awesome, commentActivity}) {
            RecyclerView rows = activity.findViewById(R.id.recyclerView);
            SmartRefreshLayout srf = activity.findViewById(R.id.srf);
            pullEnds(srf);
            assertEquals(0, size(rows));
        }
        // noNetwork is a second failure mode; the pull on every screen, the hub included, must
        // still end.
        noNetwork();
        for (Activity activity : new Activity[]{awesome, commentActivity, launch(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class))}) {
            pullEnds(activity.findViewById(R.id.srf));
        }
    }

    @Test
    public void deletedRecordsAndEmptyRepliesAreAnsweredInPlace() {
        User b = register("13860000112");
        User me = loginAs("13860000111");
        long gone = record(me, "旧时记", 0), kept = record(me, "新时记", 0);
        like(b, gone);
        comment(b, gone, "第一条");
        comment(b, kept, "第二条");
        // The record is removed after the like and comments exist, so they stay in the message
        // lists while the record no longer opens.
        data(api(me.token, "POST", "memories/remove/" + gone, null));

        // a like on a deleted record opens nothing
        AwesomeMessageActivity awesome = Robolectric.buildActivity(AwesomeMessageActivity.class).setup().get();
        RecyclerView likeRows = awesome.findViewById(R.id.recyclerView);
        // b liked only gone, so the like list has one row.
        waitUntil(() -> size(likeRows) == 1);
        row(likeRows, 0).performClick();
        assertEquals("时记已删除", latestToastText());
        assertNull(shadowOf(awesome).getNextStartedActivity());

        // a comment on it: the cover says so, the commenter still opens; the reply box is hidden
        CommentMessageActivity activity = Robolectric.buildActivity(CommentMessageActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Two comments, newest first: row 0 is on kept and row 1 on gone.
        waitUntil(() -> size(rows) == 2);
        View deleted = row(rows, 1);
        assertEquals(View.GONE, deleted.findViewById(R.id.tvComment).getVisibility());
        deleted.findViewById(R.id.image).performClick();
        assertEquals("时记已删除", latestToastText());
        tap(deleted.findViewById(R.id.ivAvatar));
        assertEquals(b.id, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));

        // an empty reply is refused by the server, and its message is shown
        row(rows, 0).performClick();
        activity.findViewById(R.id.tvSendCommend).performClick();
        waitUntil(() -> "请输入评论内容".equals(latestToastText()));
    }

    @Test
    public void systemMessageLinkOpensItsPageInTheWebScreen() {
        User me = loginAs("13860000701");
        // The link points at a page on the test server built from a fresh record id.
        String page = SERVER.getBaseUrl() + "share/info/" + record(me, "夏天", 0) + ".html";
        SERVER.sendSystemMessage(me.id, "夏季活动", "点击查看详情", page);
        SERVER.sendSystemMessage(me.id, "公告", "没有链接", null);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitUntil(() -> size(rv) == 2);
        // 公告 was sent last, so it is row 0; it has no link, hence no ll_more, and its click starts
        // nothing.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.ll_more).getVisibility());
        row(rv, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.ll_more).getVisibility());
        tap(row(rv, 1));
        WebActivity web = next(activity, WebActivity.class);
        WebView view = web.findViewById(R.id.web);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // a link inside the page stays in the web screen; the back arrow closes it
        String other = SERVER.getBaseUrl() + "share/info/0.html";
        // true means the WebViewClient handled the link itself, loading it into the same WebView
        // instead of handing it to another app.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
        assertEquals(other, shadowOf(view).getLastLoadedUrl());
        web.findViewById(net.lanritor.base_module.R.id.ll_break).performClick();
        assertTrue(web.isFinishing());
    }

}
