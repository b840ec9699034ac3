/*
 * Covers the screens behind the "my" tab: records with public and private tabs, record search and
 * its local history, user home pages, fans and following lists, sent and received comments, likes
 * and watch history. Each test seeds the server as other users through PersonalTestBase and logs
 * in as the viewer last. It opens the screen from the tab via openFromMyTab or directly with
 * launch or controller, and waits for the async lists. It then acts through clicks, long presses,
 * popups and dialogs, checking views, started intents, the local SearchSelfRecord table or the
 * server's own lists. Failure cases switch to offline() or noNetwork() and require a pull to end.
 */
package net.lanritor.personal_module.my.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lanritor.base_module.App;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.table.SearchSelfRecord;
import net.lanritor.base_module.details.activity.ReportActivity;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.view.FlowLayout;
import net.lanritor.personal_module.PersonalTestBase;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.ViewHistoryBean;
import net.lanritor.personal_module.my.ui.adapter.ViewHistroyAdapter;

import net.lanritor.sql.greendao.gen.SearchSelfRecordDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class MyAreaJobsTest extends PersonalTestBase {

    /** J30: my records in public and private tabs; a long press deletes one; the empty list leads to creating one. */
    @Test
    public void myRecordsTabsDeleteAndCreate() {
        // Two public (0) and two private (1) records, so each tab count reads （2） and the newest
        // public record, 公开二, comes first.
        User me = loginAs("13850000200");
        record(me, "公开一", 0);
        record(me, "公开二", 0);
        record(me, "私密一", 1);
        long secret = record(me, "私密二", 1);
        TimeRecoderActivity screen = openFromMyTab(R.id.myTimeRecoder);
        RecyclerView publicList = screen.findViewById(R.id.rv);
        waitUntil(() -> publicList.getAdapter().getItemCount() == 2);
        assertEquals("（2）", text(screen.getWindow().getDecorView(), R.id.tvPublicCount));
        assertEquals("（2）", text(screen.getWindow().getDecorView(), R.id.tvPrivateCount));
        assertEquals("公开二", text(row(publicList, 0), R.id.tv_newsTitle));

        // The private tab uses its own RecyclerView, rvList, looked up only after the tab switch.
        screen.findViewById(R.id.ll_private).performClick();
        waitUntil(() -> true);
        RecyclerView privateList = screen.findViewById(R.id.rvList);
        waitUntil(() -> privateList.getAdapter().getItemCount() == 2);
        assertEquals("私密二", text(row(privateList, 0), R.id.tv_newsTitle));
        // A long click on 私密二 opens the popup whose ll_pop deletes it; the list and the private
        // count both drop to 1.
        row(privateList, 0).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.ll_pop).performClick();
        waitUntil(() -> privateList.getAdapter().getItemCount() == 1);
        assertEquals("私密一", text(row(privateList, 0), R.id.tv_newsTitle));
        assertEquals("（1）", text(screen.getWindow().getDecorView(), R.id.tvPrivateCount));
        // The server's details for the deleted id report status -2, the value this test expects
        // after the delete.
        assertEquals(-2, data(api(me.token, "GET", URLConstant.CONTENT_DETAILS + secret, null)).get("status").getAsInt());
    }

    /** A long press on a record only offers to delete it, in both tabs; offline, a delete says it failed and pulls end, with no network too. */
    @Test
    public void myRecordsLongPressAndOffline() {
        User me = loginAs("13850000220");
        record(me, "公开", 0);
        record(me, "私密", 1);
        TimeRecoderActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), TimeRecoderActivity.class));
        RecyclerView publicList = screen.findViewById(R.id.rv);
        waitUntil(() -> publicList.getAdapter().getItemCount() == 1);
        // The long press shows the popup and starts no screen, so it is not also taken as a click.
        longPress(row(publicList, 0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(started(screen));

        screen.findViewById(R.id.ll_private).performClick();
        waitUntil(() -> true);
        RecyclerView privateList = screen.findViewById(R.id.rvList);
        waitUntil(() -> privateList.getAdapter().getItemCount() == 1);
        longPress(row(privateList, 0));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertNull(started(screen));
        offline();
        // The delete runs after offline(), so it fails with the network toast.
        pop.getContentView().findViewById(R.id.ll_pop).performClick();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
        // Each RecyclerView's direct parent must be its tab's SmartRefreshLayout, or the cast
        // throws; pulls on both tabs must end in both failure modes.
        pullEnds((SmartRefreshLayout) privateList.getParent());
        pullEnds((SmartRefreshLayout) publicList.getParent());
        noNetwork();
        pullEnds((SmartRefreshLayout) privateList.getParent());
        pullEnds((SmartRefreshLayout) publicList.getParent());
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // One second of idle outlasts the system long-press timeout, so the long press fires while
        // the finger is down; a view that handled its long press does not click on the up at 1000
        // ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the up posted to the main looper before the caller checks the popup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J31: searching my records from the records screen: an empty key is refused, results per tab, history kept and cleared. */
    @Test
    public void searchMyRecordsKeepsHistory() {
        User me = loginAs("13850000300");
        record(me, "海边旅行", 0);
        record(me, "山里旅行", 0);
        record(me, "旅行计划", 1);
        record(me, "读书", 0);
        // Empties the local search history so that only this test's keys are stored.
        App.getInstance().getDaoSession().getSearchSelfRecordDao().deleteAll();
        TimeRecoderActivity records = launch(new Intent(RuntimeEnvironment.getApplication(), TimeRecoderActivity.class));
        records.findViewById(R.id.iv_rightImage).performClick();
        SearchRecordActivity search = launch(shadowOf(records).getNextStartedActivity());
        View root = search.getWindow().getDecorView();

        // A search with an empty box is refused with a toast before any request.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", latestToastText());
        ((EditText) search.findViewById(R.id.et_search)).setText("旅行");
        search.findViewById(R.id.tv_search).performClick();
        // 旅行 matches 海边旅行 and 山里旅行 among public records and 旅行计划 among private ones, giving 公开(2)
        // and 私密(1); 读书 matches nothing.
        waitUntil(() -> text(root, R.id.tvPublic).equals("公开(2)") && text(root, R.id.tvPrivate).equals("私密(1)"));
        RecyclerView found = search.findViewById(R.id.rv);
        waitUntil(() -> found.getAdapter().getItemCount() == 2);
        // Newest first, so 山里旅行 leads.
        assertEquals("山里旅行", text(row(found, 0), R.id.tv_newsTitle));
        // The key is saved in the local table as soon as the search runs.
        assertEquals("旅行", App.getInstance().getDaoSession().getSearchSelfRecordDao().queryBuilder().list().get(0).getItem());

        // Clearing the box brings back the history with 旅行 in it; tapping that key reruns the
        // search with the same counts.
        search.findViewById(R.id.iv_searchClear).performClick();
        waitUntil(() -> true);
        FlowLayout history = search.findViewById(R.id.flowLayout);
        assertEquals("旅行", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        waitUntil(() -> search.findViewById(R.id.tvPublic) != null && text(root, R.id.tvPublic).equals("公开(2)"));

        search.findViewById(R.id.iv_searchClear).performClick();
        waitUntil(() -> true);
        // ivDelete only asks; the dialog's right button empties the table and hides the history
        // block.
        search.findViewById(R.id.ivDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> true);
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_history).getVisibility());
        assertTrue(App.getInstance().getDaoSession().getSearchSelfRecordDao().queryBuilder().list().isEmpty());
    }

    /** J32: another user's home page, opened from my fans: profile and records, follow, block and report. */
    @Test
    public void homePageOfAnotherUser() {
        User other = loginAs("13850000401");
        // other has two public records and one private one; only the public two show on another
        // user's page, so both list and count read 2.
        record(other, "雪山", 0);
        record(other, "草原", 0);
        record(other, "心事", 1);
        User me = loginAs("13850000400");
        // other follows me, so my fans list has other's row, which opens other's page, and other's
        // attention count is 1.
        follow(other, me);
        FansActivity fans = openFromMyTab(R.id.llFans);
        RecyclerView fanList = fans.findViewById(R.id.rv);
        waitUntil(() -> fanList.getAdapter().getItemCount() == 1);
        row(fanList, 0).performClick();
        HomePageActivity page = launch(shadowOf(fans).getNextStartedActivity());
        View root = page.getWindow().getDecorView();
        RecyclerView records = page.findViewById(R.id.rv);
        waitUntil(() -> records.getAdapter().getItemCount() == 2);
        assertEquals("用户0401", text(root, R.id.tv_name));
        // With no introduction set, the page shows the default text.
        assertEquals("这个用户很懒，没有设置简介", text(root, R.id.tv_introduction));
        assertEquals("（2）", text(root, R.id.tvTimeRcordCount));
        assertEquals("1", text(root, R.id.tvAttentionCount));
        assertEquals("关注", text(root, R.id.tvAttention));
        assertEquals(View.GONE, page.findViewById(R.id.tv_edit).getVisibility());

        // Following from the page flips the button to 已关注 and raises other's fan count from 0 to
        // 1.
        tap(page.findViewById(R.id.llAttention));
        waitUntil(() -> text(root, R.id.tvAttention).equals("已关注"));
        assertEquals("1", text(root, R.id.tvFansCount));

        // The block entry needs the confirm dialog; afterwards other is the first record of my
        // black list.
        page.findViewById(R.id.iv_rightImage).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("拉黑", text(more.getContentView(), R.id.tv_pull_black_status));
        more.getContentView().findViewById(R.id.ll_pull_black).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> "拉黑成功".equals(latestToastText()));
        assertEquals(other.id, data(api(me.token, "GET", URLConstant.BLACK_LIST, null)).getAsJsonArray("records")
                .get(0).getAsJsonObject().get("blackUserId").getAsLong());

        // Reopened, the menu reflects the block as 取消拉黑. Its report entry opens a reason popup,
        // and row 1's reason and other's id travel in the ReportActivity extras.
        page.findViewById(R.id.iv_rightImage).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("取消拉黑", text(more.getContentView(), R.id.tv_pull_black_status));
        more.getContentView().findViewById(R.id.ll_report).performClick();
        RecyclerView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        row(reasons, 1).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(other.id, report.getLongExtra(ReportActivity.ID, 0));
        assertEquals("发布广告内容", report.getStringExtra(ReportActivity.REASON));
    }

    /** Back on a user's page, load-more goes on from the next page; a page whose profile fails ignores taps on follow and visitors; with no network, load-more ends. */
    @Test
    public void homePageResumeKeepsPagingAndFailedProfile() {
        User other = loginAs("13850000431");
        // Twelve records with a first load of ten leave two for the next page.
        for (int i = 0; i < 12; i++) record(other, "记" + i, 0);
        loginAs("13850000430");
        ActivityController<HomePageActivity> page = controller(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("id", other.id));
        RecyclerView records = page.get().findViewById(R.id.rv);
        waitUntil(() -> records.getAdapter().getItemCount() == 10);
        // After the pause and resume, load-more must bring the count from 10 to exactly 12, the
        // two records left.
        page.pause().resume();
        waitForRequests();
        assertTrue(((SmartRefreshLayout) page.get().findViewById(R.id.srf)).autoLoadMore());
        waitUntil(() -> records.getAdapter().getItemCount() > 10);
        waitForRequests();
        assertEquals(12, records.getAdapter().getItemCount());

        // No user was created with this id, so the page gets no profile; the taps after it only
        // need to run through without an exception.
        HomePageActivity unknown = launch(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("id", 999999999L));
        waitForRequests();
        tap(unknown.findViewById(R.id.llAttention));
        tap(unknown.findViewById(R.id.llVisitorCount));
        waitForRequests();

        noNetwork();
        // Without network, load-more on a fresh page must fall back to RefreshState.None rather
        // than stay loading.
        SmartRefreshLayout srf = launch(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("id", other.id)).findViewById(R.id.srf);
        assertTrue(srf.autoLoadMore());
        waitUntil(() -> srf.getState() == RefreshState.None);
    }

    /** J33: my fans (follow one back) and whom I follow (unfollow one). */
    @Test
    public void fansAndFollowing() {
        User a = loginAs("13850000501"), b = loginAs("13850000502"), c = loginAs("13850000503");
        User me = loginAs("13850000500");
        follow(a, me);
        follow(b, me);
        follow(me, a);
        follow(me, c);
        FansActivity fans = openFromMyTab(R.id.llFans);
        RecyclerView fanList = fans.findViewById(R.id.rv);
        waitUntil(() -> fanList.getAdapter().getItemCount() == 2);
        assertEquals("用户0502", text(row(fanList, 0), R.id.tvPickName));
        assertEquals("关注", text(row(fanList, 0), R.id.text));
        assertEquals(View.VISIBLE, row(fanList, 1).findViewById(R.id.image).getVisibility());
        // Following b back turns its button into the image while the list keeps its two rows.
        tap(row(fanList, 0).findViewById(R.id.llStatus));
        waitUntil(() -> fanList.getAdapter().getItemCount() == 2 && row(fanList, 0).findViewById(R.id.image).getVisibility() == View.VISIBLE);

        AttentionActivity following = openFromMyTab(R.id.llAttention);
        RecyclerView list = following.findViewById(R.id.rv);
        // Following now holds b, c and a, newest first, so c is row 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("用户0503", text(row(list, 1), R.id.tv_name));
        assertEquals("已关注", text(row(list, 1), R.id.text));
        tap(row(list, 1).findViewById(R.id.llStatus));
        // Unfollowing c turns its button back to 关注 and leaves a and b, which the server's total
        // of 2 confirms.
        waitUntil(() -> text(row(list, 1), R.id.text).equals("关注"));
        assertEquals(2, data(api(me.token, "GET", URLConstant.FOLLOW_LIST + "pageNum=1", null)).get("total").getAsInt());
        noNetwork();
        // With no network, the unfollow tap shows no dialog.
        tap(row(list, 1).findViewById(R.id.llStatus));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** With the lists unreachable: following a fan back still empties the rows it reloads, and pulls on both lists end, with no network too. */
    @Test
    public void fansAndFollowingWhenListsFail() {
        User fan = loginAs("13850000521");
        User me = loginAs("13850000520");
        follow(fan, me);
        FansActivity fans = launch(new Intent(RuntimeEnvironment.getApplication(), FansActivity.class));
        RecyclerView fanList = fans.findViewById(R.id.rv);
        waitUntil(() -> fanList.getAdapter().getItemCount() == 1);
        // Any request whose URL contains /list? now fails, so the reload after following back gets
        // no rows.
        failRequestsTo("/list?");
        tap(row(fanList, 0).findViewById(R.id.llStatus));
        // Counts the RecyclerView's child views, not the adapter: the failed reload must leave
        // nothing on screen.
        waitUntil(() -> fanList.getChildCount() == 0);
        pullEnds(fans.findViewById(R.id.srf));

        AttentionActivity following = launch(new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class));
        waitForRequests();
        // Pulls on both lists must end, first with the list requests failing and then with no
        // network.
        pullEnds(following.findViewById(R.id.srf));
        noNetwork();
        pullEnds(following.findViewById(R.id.srf));
        pullEnds(fans.findViewById(R.id.srf));
    }

    /** J34: my comments, sent (delete one) and received (reply to one). */
    @Test
    public void myCommentsSentAndReceived() {
        User other = loginAs("13850000601");
        long theirs = record(other, "他的时记", 0);
        User me = loginAs("13850000600");
        long mine = record(me, "我的时记", 0);
        // Two comments by me on other's record and one by other on mine give two sent rows and one
        // received.
        comment(me, theirs, "好看");
        comment(me, theirs, "真棒");
        comment(other, mine, "你好");
        CommentActivity screen = openFromMyTab(R.id.rl_myComment);
        ViewGroup tabs = screen.findViewById(R.id.fl);
        // Each tab lives in fl: the sent tab is child 0, and the received tab is added as child 1
        // only after tvReceive is clicked.
        RecyclerView sent = tabs.getChildAt(0).findViewById(R.id.rv);
        waitUntil(() -> sent.getAdapter().getItemCount() == 2);
        // Newest first: 真棒 before 好看, each row naming the record it was left on.
        assertEquals("真棒", text(row(sent, 0), R.id.tvCommentContent));
        assertEquals("他的时记", text(row(sent, 0), R.id.tvDetailsTitle));
        // ivMore opens a popup whose llDelete removes the comment, leaving 好看.
        tap(row(sent, 0).findViewById(R.id.ivMore));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llDelete).performClick();
        waitUntil(() -> sent.getAdapter().getItemCount() == 1);
        assertEquals("好看", text(row(sent, 0), R.id.tvCommentContent));

        screen.findViewById(R.id.tvReceive).performClick();
        waitUntil(() -> tabs.getChildCount() == 2);
        View receivedTab = tabs.getChildAt(1);
        RecyclerView received = receivedTab.findViewById(R.id.rv);
        waitUntil(() -> received.getAdapter().getItemCount() == 1);
        assertEquals("你好", text(row(received, 0), R.id.tvCommentContent));
        // tvComment makes the received comment the reply target; the reply is sent from the
        // received tab's own input.
        tap(row(received, 0).findViewById(R.id.tvComment));
        ((EditText) receivedTab.findViewById(R.id.etInPutCommend)).setText("谢谢");
        receivedTab.findViewById(R.id.tvSendCommend).performClick();
        waitUntil(() -> "回复成功".equals(latestToastText()));
        // The reply is also my comment, so the sent tab refreshes to two rows with 谢谢 first.
        waitUntil(() -> sent.getAdapter().getItemCount() == 2);
        assertEquals("谢谢", text(row(sent, 0), R.id.tvCommentContent));
    }

    /** Offline or with no network, a pull on my comments ends. */
    @Test
    public void myCommentsPullEndsOffline() {
        loginAs("13850000620");
        CommentActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
        waitForRequests();
        offline();
        // The sent tab's SmartRefreshLayout is found inside fl's first child.
        pullEnds(((ViewGroup) screen.findViewById(R.id.fl)).getChildAt(0).findViewById(R.id.srf));
        noNetwork();
        pullEnds(((ViewGroup) screen.findViewById(R.id.fl)).getChildAt(0).findViewById(R.id.srf));
    }

    /** J35: my likes: edit, select two, remove them. */
    @Test
    public void myLikesSelectAndRemove() {
        User other = loginAs("13850000701");
        long first = record(other, "一", 0), second = record(other, "二", 0), third = record(other, "三", 0);
        User me = loginAs("13850000700");
        // Liked in the order first, second, third; the list shows the latest like first, so 三
        // leads.
        like(me, first);
        like(me, second);
        like(me, third);
        MyLikedActivity screen = openFromMyTab(R.id.rl_myLike);
        RecyclerView list = screen.findViewById(R.id.rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("今天", text(row(list, 0), R.id.tv_time));
        // Only a day's first row shows its day label; row 1, liked the same day, hides it.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_time).getVisibility());
        assertEquals("三", text(row(list, 0), R.id.tv_newsTitle));

        // title_right toggles edit mode, reading 取消 while editing and 编辑 after.
        screen.findViewById(R.id.title_right).performClick();
        assertEquals("取消", text(screen.getWindow().getDecorView(), R.id.title_right));
        // Rows 0 and 2, 三 and 一, are selected; after the confirm only 二 remains, edit mode ends
        // and the server's total drops to 1.
        tap(row(list, 0));
        tap(row(list, 2));
        screen.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("二", text(row(list, 0), R.id.tv_newsTitle));
        assertEquals("编辑", text(screen.getWindow().getDecorView(), R.id.title_right));
        assertEquals(1, data(api(me.token, "GET", URLConstant.LIKED_LIST + "pageNum=1", null)).get("total").getAsInt());
    }

    /** Likes: logged out a pull just ends; after a removal from 20 rows load-more brings no row twice; offline, a removal says it failed and a pull ends, with no network too. */
    @Test
    public void likesLoggedOutPagingAfterRemovalAndOffline() {
        User other = register("13850000721"), me = register("13850000720");
        // 22 likes, each on a new record of other's.
        for (int i = 0; i < 22; i++) like(me, record(other, "赞" + i, 0));
        // register alone leaves the app logged out, so this screen has no session and its pull
        // just has to end.
        MyLikedActivity loggedOut = launch(new Intent(RuntimeEnvironment.getApplication(), MyLikedActivity.class));
        pullEnds(loggedOut.findViewById(R.id.srf));

        loginAs("13850000720");
        MyLikedActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), MyLikedActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv);
        SmartRefreshLayout srf = screen.findViewById(R.id.srf);
        // The first page holds 10 rows and one load-more makes 20, with two likes still on the
        // server.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(srf.autoLoadMore());
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        screen.findViewById(R.id.title_right).performClick();
        // Removing row 0 leaves 19 rows and 21 likes on the server. The next load-more must add
        // exactly one row not already shown: 20 rows with 20 distinct ids.
        tap(row(list, 0));
        screen.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        waitForRequests();
        waitUntil(srf::autoLoadMore);
        waitForRequests();
        waitUntil(() -> srf.getState() == RefreshState.None);
        List<ViewHistoryBean.DataBean.RecordsBean> rows = ((ViewHistroyAdapter) list.getAdapter()).getData();
        assertEquals(20, rows.size());
        assertEquals(20, rows.stream().map(ViewHistoryBean.DataBean.RecordsBean::getId).distinct().count());

        offline();
        // The removal in edit mode fails offline with the network toast; title_right is pressed
        // again to leave edit mode before the pulls.
        screen.findViewById(R.id.title_right).performClick();
        tap(row(list, 0));
        screen.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
        screen.findViewById(R.id.title_right).performClick();
        pullEnds(srf);
        noNetwork();
        pullEnds(srf);
    }

    /** J36: watch history: delete one, then select all and clear the rest. */
    @Test
    public void watchHistoryDeleteAndClear() {
        User other = loginAs("13850000801");
        long first = record(other, "甲", 0), second = record(other, "乙", 0), third = record(other, "丙", 0);
        User me = loginAs("13850000800");
        // Viewed 甲, 乙, 丙 in that order, so 丙, the latest, is row 0 and names other as its author.
        view(me, first);
        view(me, second);
        view(me, third);
        ViewHistoryActivity screen = openFromMyTab(R.id.rl_watchHistory);
        RecyclerView list = screen.findViewById(R.id.rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("丙", text(row(list, 0), R.id.tv_newsTitle));
        assertEquals("用户0801", text(row(list, 0), R.id.tv_name));

        screen.findViewById(R.id.title_right).performClick();
        // Row 1 is 乙; once it is removed, 甲 moves up to row 1.
        tap(row(list, 1));
        screen.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("甲", text(row(list, 1), R.id.tv_newsTitle));

        screen.findViewById(R.id.title_right).performClick();
        // tvSelectAll selects both remaining rows and switches its own text to 取消全选.
        screen.findViewById(R.id.tvSelectAll).performClick();
        assertEquals("取消全选", text(screen.getWindow().getDecorView(), R.id.tvSelectAll));
        screen.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        // Waits first for the server's history to be empty, then for the screen: one item left is
        // only the empty view, and with nothing to edit title_right is gone.
        waitUntil(() -> data(api(me.token, "GET", URLConstant.HISTORY_LIST + "pageNum=1", null)).get("total").getAsInt() == 0);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && screen.findViewById(R.id.title_right).getVisibility() == View.GONE);
    }

    /** Watch history opened with an expired session stays empty; offline or with no network, a pull ends. */
    @Test
    public void watchHistoryExpiredSessionAndOffline() {
        User me = loginAs("13850000820");
        String stored = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        // As in the "my" tab test, only the token part of user_token is swapped, so requests run
        // with a session the server rejects.
        SharedPreferencesManager.getInstance().put("user_token", stored.replace(me.token, "expired"));
        ViewHistoryActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), ViewHistoryActivity.class));
        waitForRequests();
        // Here the adapter holds no item at all, not even an empty view.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
        offline();
        pullEnds(screen.findViewById(R.id.srf));
        noNetwork();
        pullEnds(screen.findViewById(R.id.srf));
    }

    /** No records yet: the empty view, "新建时记" opens the create screen, its broadcast refreshes the tab, Back returns to the "my" tab. */
    @Test
    public void emptyRecordsCreateRefreshAndBack() {
        User me = loginAs("13850000210");
        TimeRecoderActivity screen = openFromMyTab(R.id.myTimeRecoder);
        RecyclerView list = screen.findViewById(R.id.rv);
        // With no records, the one item is the empty view carrying 您还没发表时记.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("您还没发表时记", text(row(list, 0), R.id.tvContent));
        screen.findViewById(R.id.ll_create).performClick();
        assertTrue(started(screen).endsWith(".RecordBannerAndTitleActivity"));

        // The record is added on the server alone; the screen shows nothing new until the
        // broadcast.
        record(me, "新的一天", 0);
        // The "TimeRecoderActivity" action with NOTIFY_LIST 0 makes the screen reload its public
        // tab, and the count becomes （1）.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("TimeRecoderActivity").putExtra("NOTIFY_LIST", 0));
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tvPublicCount).equals("（1）"));
        assertEquals("新的一天", text(row(list, 0), R.id.tv_newsTitle));

        // Back starts MainActivity with isShowMyFragment set to true, so the "my" tab is shown
        // again.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertTrue(back.getComponent().getClassName().endsWith(".MainActivity"));
        assertTrue(back.getBooleanExtra("isShowMyFragment", false));
    }

    /** The search history keeps ten keys, newest first, without repeats. */
    @Test
    public void searchHistoryKeepsTenWithoutRepeats() {
        loginAs("13850000310");
        SearchSelfRecordDao dao = App.getInstance().getDaoSession().getSearchSelfRecordDao();
        dao.deleteAll();
        // key0 is inserted first, so newest first the history runs from key9 down to key0.
        for (int i = 0; i < 10; i++) dao.insert(new SearchSelfRecord("key" + i));
        SearchRecordActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), SearchRecordActivity.class));
        EditText input = search.findViewById(R.id.et_search);
        // key5 is already stored, so it moves to the front without a second copy. 新词 is new: it
        // goes first and pushes out the oldest, key0. The history becomes 新词, key5, key9, key8,
        // key7, key6, key4, key3, key2, key1: ten keys ending in key1.
        for (String key : new String[]{"key5", "新词"}) {
            input.setText(key);
            search.findViewById(R.id.tv_search).performClick();
            // No record matches either key, so each search is done once its public tab reads
            // 公开(0).
            waitUntil(() -> search.findViewById(R.id.tvPublic) != null && text(search.getWindow().getDecorView(), R.id.tvPublic).equals("公开(0)"));
        }
        search.findViewById(R.id.iv_searchClear).performClick();
        waitUntil(() -> true);
        FlowLayout history = search.findViewById(R.id.flowLayout);
        assertEquals(10, history.getChildCount());
        assertEquals("新词", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("key1", ((TextView) history.getChildAt(9)).getText().toString());
    }

    /** My own home page offers editing instead of follow and the menu, and its counts open my lists. */
    @Test
    public void ownHomePage() {
        User me = loginAs("13850000410");
        // A private record still shows on my own page, so the list has one row.
        record(me, "自己的", 1);
        HomePageActivity page = openFromMyTab(R.id.tvHomePage);
        RecyclerView records = page.findViewById(R.id.rv);
        waitUntil(() -> records.getAdapter().getItemCount() == 1);
        // On my own page, edit replaces the follow button and the more menu.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llAttention).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_rightImage).getVisibility());
        tap(page.findViewById(R.id.tv_edit));
        assertTrue(started(page).endsWith(".EditDataActivity"));
        // The fans count opens the fans list for my own id, passed as uId.
        tap(page.findViewById(R.id.llFansCount));
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(me.id, fans.getLongExtra("uId", 0));
    }

    /** A user who blocked me refuses my follow; unblocking from the menu needs no confirmation. */
    @Test
    public void blockedFollowIsRefusedAndUnblockIsImmediate() {
        User other = loginAs("13850000421");
        User me = loginAs("13850000420");
        // Each user blocks the other: other's block makes the server refuse my follow, and mine
        // makes the menu offer 取消拉黑.
        data(api(other.token, "POST", URLConstant.PULL_BLACK, "{\"blackUserId\":" + me.id + "}"));
        data(api(me.token, "POST", URLConstant.PULL_BLACK, "{\"blackUserId\":" + other.id + "}"));
        HomePageActivity page = launch(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("id", other.id));
        View root = page.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_name).equals("用户0421"));
        tap(page.findViewById(R.id.llAttention));
        waitUntil(() -> "对方已将你拉黑，无法关注".equals(latestToastText()));
        // The refused follow leaves the button at 关注.
        assertEquals("关注", text(root, R.id.tvAttention));

        page.findViewById(R.id.iv_rightImage).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("取消拉黑", text(more.getContentView(), R.id.tv_pull_black_status));
        // Unblocking goes straight through without a confirm dialog, and my black list total drops
        // to 0.
        more.getContentView().findViewById(R.id.ll_pull_black).performClick();
        waitUntil(() -> "取消拉黑".equals(latestToastText()));
        assertEquals(0, data(api(me.token, "GET", URLConstant.BLACK_LIST, null)).get("total").getAsInt());
    }

    /** Another user's lists: my own row has no follow button, a refused follow shows why, no fans shows the empty text. */
    @Test
    public void anotherUsersListsAndRefusedFollow() {
        User other = loginAs("13850000511"), blocker = loginAs("13850000512");
        User me = loginAs("13850000510");
        // other follows me and then blocker, so other's following list shows blocker at row 0 and
        // me at row 1; blocker has blocked me.
        follow(other, me);
        follow(other, blocker);
        data(api(blocker.token, "POST", URLConstant.PULL_BLACK, "{\"blackUserId\":" + me.id + "}"));
        AttentionActivity following = launch(new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class).putExtra("uId", other.id));
        RecyclerView list = following.findViewById(R.id.rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // My own row hides its follow button.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.llStatus).getVisibility());
        tap(row(list, 0).findViewById(R.id.llStatus));
        waitUntil(() -> "对方已将你拉黑，无法关注".equals(latestToastText()));

        // Nobody follows other, so the fans list holds only the empty view with 还没有粉丝哦.
        FansActivity fans = launch(new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("uId", other.id));
        RecyclerView fanList = fans.findViewById(R.id.rv);
        waitUntil(() -> fanList.getAdapter().getItemCount() == 1);
        assertEquals("还没有粉丝哦", text(row(fanList, 0), R.id.tvContent));
    }

    /** A comment on a deleted record says so; the avatar opens the commenter; an empty reply is refused with the server's reason. */
    @Test
    public void commentsOnDeletedRecordsAvatarsAndEmptyReply() {
        User other = loginAs("13850000611");
        long gone = record(other, "将删除", 0);
        User me = loginAs("13850000610");
        long mine = record(me, "我的", 0);
        comment(me, gone, "留言");
        comment(other, mine, "来看看");
        data(api(other.token, "POST", URLConstant.DELETE_TIME_RECORD + gone, "{}"));
        CommentActivity screen = openFromMyTab(R.id.rl_myComment);
        ViewGroup tabs = screen.findViewById(R.id.fl);
        RecyclerView sent = tabs.getChildAt(0).findViewById(R.id.rv);
        waitUntil(() -> sent.getAdapter().getItemCount() == 1);
        // The record part of that row answers with a toast instead of opening details.
        tap(row(sent, 0).findViewById(R.id.llRecordContent));
        assertEquals("时记已删除", latestToastText());

        screen.findViewById(R.id.tvReceive).performClick();
        waitUntil(() -> tabs.getChildCount() == 2);
        RecyclerView received = tabs.getChildAt(1).findViewById(R.id.rv);
        waitUntil(() -> received.getAdapter().getItemCount() == 1);
        tap(row(received, 0).findViewById(R.id.ivAvatar));
        // The avatar opens the commenter's home page with other's id in the "id" extra.
        assertEquals(other.id, shadowOf(screen).getNextStartedActivity().getLongExtra("id", 0));
        // The reply target is chosen and the input left empty, so the server's reason comes back
        // as the toast.
        tap(row(received, 0).findViewById(R.id.tvComment));
        tabs.getChildAt(1).findViewById(R.id.tvSendCommend).performClick();
        waitUntil(() -> "请输入评论内容".equals(latestToastText()));
    }

    /** Likes: selecting every row by hand lets "取消全选" clear them; delete with nothing selected asks nothing; a deleted record says so. */
    @Test
    public void likesSelectAllDeleteNothingAndDeletedRecord() {
        User other = loginAs("13850000711");
        long kept = record(other, "留着", 0), gone = record(other, "没了", 0);
        User me = loginAs("13850000710");
        // kept is liked first and gone second, so newest first gone is row 0 and kept row 1.
        like(me, kept);
        like(me, gone);
        data(api(other.token, "POST", URLConstant.DELETE_TIME_RECORD + gone, "{}"));
        MyLikedActivity screen = openFromMyTab(R.id.rl_myLike);
        RecyclerView list = screen.findViewById(R.id.rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        tap(row(list, 0));
        assertEquals("时记已删除", latestToastText());
        // Only the live record opens details, with kept's id in the "id" extra.
        tap(row(list, 1));
        assertEquals(kept, shadowOf(screen).getNextStartedActivity().getLongExtra("id", 0));

        screen.findViewById(R.id.title_right).performClick();
        // Selecting both rows by hand switches the button to 取消全选, just as select-all would.
        tap(row(list, 0));
        tap(row(list, 1));
        TextView selectAll = screen.findViewById(R.id.tvSelectAll);
        assertEquals("取消全选", selectAll.getText().toString());
        selectAll.performClick();
        assertEquals("全选", selectAll.getText().toString());
        // With the selection cleared, delete must show no new dialog, so the latest dialog is
        // still the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.tvDelete).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        // Select all, then leave and re-enter edit mode. Had the selection survived, the next
        // click would clear it and read 全选; reading 取消全选 shows that leaving edit mode reset it.
        selectAll.performClick();
        screen.findViewById(R.id.title_right).performClick();
        screen.findViewById(R.id.title_right).performClick();
        selectAll.performClick();
        assertEquals("取消全选", selectAll.getText().toString());
    }
}
