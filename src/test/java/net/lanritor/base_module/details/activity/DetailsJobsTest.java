/*
 * Tests the record details screen, TimeRecordDetailsActivity, as a reader reaches it from an
 * author's HomePageActivity and as the owner reaches it from TimeRecoderActivity. Test data is
 * made through the server API with users from loginAs and the record, comment and upload helpers;
 * the last loginAs decides who views the screen. The screen's outer list holds header, content and
 * comment entries at positions 0, 1 and 2, each with an inner list. entry and section scroll and
 * lay out that outer list so the wanted holder exists. Popups, dialogs and started activities are
 * read through Robolectric shadows, and returnTo hands results back.
 */
package net.lanritor.base_module.details.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.RuShiPicturePreviewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import net.lanritor.base_module.R;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.view.VideoPlayView;
import net.lanritor.create_module.time_record.ui.activity.RecordBannerAndTitleActivity;
import net.lanritor.personal_module.my.ui.activity.HomePageActivity;
import net.lanritor.personal_module.my.ui.activity.TimeRecoderActivity;
import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Record details (J15–J19): a reader opens a record from its author's home page. */
@Config(qualifiers = "w360dp-h640dp")
public class DetailsJobsTest extends AppTestBase {

    @Test
    public void detailsShowHeaderTimelineAndComments() {
        // The reader is made first, the author second; the later loginAs of the reader's number
        // makes the reader the viewer again.
        User reader = loginAs("13830000102");
        User author = loginAs("13830000101");
        long mem = record(author, "春游", 0, "{\"content\":\"第一天\",\"address\":\"杭州西湖\"}",
                "{\"content\":\"看看\",\"contentUrl\":{\"title\":\"湖边\",\"url\":\"http://127.0.0.1:9/lake\"}}");
        // This call pins the record's first content item.
        api(author.token, "GET", "content/stickSign/" + firstContent(author, mem) + "/1", null);
        comment(author, mem, "真美");
        // Eleven reader comments plus the author's one make 12, the count the header and the
        // bottom bar show.
        for (int i = 1; i <= 11; i++) comment(reader, mem, "评论" + i);
        loginAs("13830000102");

        TimeRecordDetailsActivity details = fromHomePage(author);
        assertEquals("用户0101", text(details, R.id.tvNickName));
        assertTrue(shown(entry(details, 0)).containsAll(List.of("春游", "1", "0", "12", "刚刚")));
        assertTrue(shown(details).containsAll(List.of("关注", "分享", "12", "收藏")));
        // Three rows are expected: a pinned copy of the first item followed by the two items
        // themselves.
        waitUntil(() -> section(details, 1).getAdapter().getItemCount() == 3); // the pinned item's answer may come last
        RecyclerView rows = section(details, 1);
        // subList(1, 4) skips the row's first text and reads the pin tag, the content and the
        // address.
        assertEquals(List.of("置顶", "第一天", "杭州西湖"), shown(row(rows, 0)).subList(1, 4));
        assertTrue("the pinned tag stands above the text", row(rows, 0).findViewById(R.id.tvTop).getBottom() <= row(rows, 0).findViewById(R.id.tvContent).getTop());
        assertTrue(shown(row(rows, 2)).containsAll(List.of("看看", "湖边")));
        row(rows, 2).findViewById(R.id.rl_link).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals("net.lanritor.personal_module.my.ui.activity.WebActivity", web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/lake", web.getStringExtra("url"));

        // the first comment page follows the last content page without a gesture, then pages on
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 10);
        SmartRefreshLayout srf = details.findViewById(R.id.srf);
        srf.autoLoadMore();
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 12);
        assertTrue(shown(section(details, 2)).containsAll(List.of("评论1", "评论11", "真美")));
        assertFalse("every comment is shown: no more pages", srf.autoLoadMore());
    }

    @Test
    public void aFailedOrUnreadableRefreshEndsItsSpinner() {
        User author = loginAs("13830002601");
        record(author, "雨天", 0, text("打伞"));
        loginAs("13830002602");
        TimeRecordDetailsActivity details = fromHomePage(author);
        // Lets the first load finish before the network is taken away, so only the pulls below see
        // the failures.
        waitForRequests();
        SmartRefreshLayout srf = details.findViewById(R.id.srf);
        offline();
        pullEnds(srf);
        assertEquals("网络异常，请稍后重试", latestToastText());

        // a gateway's error page in place of the server's answer
        intercept(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body(ResponseBody.create("<html><body>502 Bad Gateway</body></html>", MediaType.get("text/html"))).build());
        pullEnds(srf);

        // Offline yields the failed-request toast after trying, while noNetwork yields the
        // "network unavailable" toast.
        noNetwork();
        pullEnds(srf);
        assertEquals("网络不可用，请检查网络", latestToastText());
    }

    @Test
    public void photosVideoAndAudioOpenTheirPlayers() {
        User author = loginAs("13830000191");
        // Three distinct single-colour images, so each uploaded path is different.
        String one = upload(author, "image", png(0xcc3333));
        String two = upload(author, "image", png(0x33cc33));
        String three = upload(author, "image", png(0x3333cc));
        record(author, "海边", 0, "{\"contentPhoto\":[{\"photoPath\":\"" + one + "\"}]}",
                "{\"contentPhoto\":[{\"photoPath\":\"" + two + "\"},{\"photoPath\":\"" + three + "\"}]}",
                "{\"contentVideo\":{\"videoPath\":\"" + upload(author, "video", new byte[64]) + "\"}}",
                "{\"contentTape\":{\"tapePath\":\"" + upload(author, "tape", new byte[64]) + "\"}}");
        // Every media source reports a 3000 ms duration, so the shadow player can prepare and play
        // it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        loginAs("13830000192");
        TimeRecordDetailsActivity details = fromHomePage(author);
        RecyclerView rows = section(details, 1);

        row(rows, 0).findViewById(R.id.image).performClick();
        Intent preview = preview(details);
        // The preview gets every photo of the record in order: row 0's one photo, then row 1's
        // two.
        assertEquals(3, preview.getStringArrayListExtra("imagesList").size());
        assertTrue(preview.getStringArrayListExtra("imagesList").get(0).endsWith(one));
        assertEquals(0, preview.getIntExtra("position", -1));
        RecyclerView grid = row(rows, 1).findViewById(R.id.rv);
        waitForRequests();
        grid.getChildAt(1).performClick();
        // Tapping row 1's second photo opens index 2, because index 0 is row 0's photo.
        assertEquals(2, preview(details).getIntExtra("position", -1));

        VideoPlayView video = row(rows, 2).findViewById(R.id.video);
        video.getThumbImageViewLayout().performClick();
        waitUntil(() -> GSYVideoManager.instance().isPlaying());

        row(rows, 3).findViewById(R.id.ll_audio).performClick();
        View hertz = row(rows, 3).findViewById(R.id.audio_hertz);
        waitUntil(() -> hertz.getVisibility() == View.VISIBLE);
        waitForRequests();
        row(rows, 3).findViewById(R.id.ll_audio).performClick();
        assertEquals("a second tap pauses", View.GONE, hertz.getVisibility());
        // Releases the shared video manager so no playing video carries into later tests.
        GSYVideoManager.releaseAllVideos();
    }

    @Test
    public void anAudioThatFailsOrPlaysToItsEndLetsTheNextOnePlay() {
        User author = loginAs("13830002701");
        String gone = upload(author, "tape", new byte[64]);
        record(author, "雨声", 0, "{\"contentTape\":{\"tapePath\":\"" + gone + "\"}}",
                "{\"contentTape\":{\"tapePath\":\"" + upload(author, "tape", new byte[64]) + "\"}}");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Setting this file's URL as the data source throws an IOException, which makes the first
        // audio fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SERVER.getBaseUrl() + "files/" + gone), new IOException("not found"));
        loginAs("13830002702");
        RecyclerView rows = section(fromHomePage(author), 1);
        View failing = row(rows, 0).findViewById(R.id.ll_audio), playing = row(rows, 1).findViewById(R.id.ll_audio);

        tap(failing);
        assertEquals("音频播放失败", latestToastText());
        // Makes the content list's player strict from here on, so the later plays must avoid
        // wrong-state calls.
        strictPlayer(rows);
        tap(playing);
        View hertz = row(rows, 1).findViewById(R.id.audio_hertz);
        waitUntil(() -> hertz.getVisibility() == View.VISIBLE);
        strictPlayer(rows);
        // The 3000 ms audio ends by itself, and the frequency view hides.
        waitUntil(() -> hertz.getVisibility() == View.GONE);
        tap(failing); // the player that played to its end is let go without a call in a wrong state
    }

    /** The player the content list plays audio with refuses calls in a wrong state, as a device's does. */
    static void strictPlayer(RecyclerView rows) {
        // Reads the private fields mAudioPlayManager of the adapter and mMediaPlayer of the
        // manager by reflection; renaming either field breaks this helper.
        Object manager = ReflectionHelpers.getField(rows.getAdapter(), "mAudioPlayManager");
        MediaPlayer player = ReflectionHelpers.getField(manager, "mMediaPlayer");
        // ASSERT makes the shadow throw on any call the player's current state forbids.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
    }

    @Test
    public void likeAndFollowUpdateTheirCounts() {
        User author = loginAs("13830000111");
        long mem = record(author, "秋天", 0, text("落叶"), text("银杏"));
        loginAs("13830000112");
        TimeRecordDetailsActivity details = fromHomePage(author);

        tap(details.findViewById(R.id.llCollection));
        // A like shows the count 1; unliking puts back the label, and the server's like count
        // returns to 0.
        waitUntil(() -> text(details, R.id.tvCollection).equals("1"));
        tap(details.findViewById(R.id.llCollection));
        waitUntil(() -> text(details, R.id.tvCollection).equals("收藏"));
        assertEquals(0, detail(author, mem).getAsJsonObject("statistics").get("likeNum").getAsInt());

        tap(details.findViewById(R.id.tvAttention));
        waitUntil(() -> text(details, R.id.tvAttention).equals("已关注"));
        assertEquals("关注成功", latestToastText());
        assertTrue(detail(author, mem).getAsJsonObject("statistics").get("focusNum").getAsInt() == 1);
        tap(details.findViewById(R.id.tvAttention));
        waitUntil(() -> text(details, R.id.tvAttention).equals("关注"));
        assertEquals("已取消关注", latestToastText());
        waitForRequests();
        // Two rows, not four, shows that each follow change reloads the content instead of
        // appending to it.
        assertEquals("the content is loaded once after each follow", 2, section(details, 1).getAdapter().getItemCount());
    }

    @Test
    public void likeAndFollowAskALoggedOutReaderToLogIn() {
        User author = loginAs("13830000121");
        record(author, "冬天", 0, text("下雪"));
        // Logs the viewer out by clearing the flag and the token.
        SharedPreferencesManager.getInstance().put("login_status", false);
        SharedPreferencesManager.getInstance().put("user_token", "");
        TimeRecordDetailsActivity details = fromHomePage(author);
        for (int id : new int[]{R.id.llCollection, R.id.tvAttention}) {
            tap(details.findViewById(id));
            // The login screen is read from the application's shadow.
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("net.lanritor.android.login.ui.activity.LoginActivity", login.getComponent().getClassName());
        }
    }

    @Test
    public void commentReplyEmojiReportAndDelete() {
        User author = loginAs("13830000131");
        long mem = record(author, "夏天", 0, text("游泳"));
        comment(author, mem, "欢迎留言");
        loginAs("13830000132");
        TimeRecordDetailsActivity details = fromHomePage(author);
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 1);

        tap(details.findViewById(R.id.llComment));
        // The simulated keyboard shrinks the window, and the input bar appears above it.
        keyboard(details, true);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_input).getVisibility());
        EditText input = details.findViewById(R.id.etInPutCommend);
        // Text of only spaces is refused with the "enter comment content" toast.
        input.setText("  ");
        tap(details.findViewById(R.id.tvSendCommend));
        assertEquals("请输入评论内容", latestToastText());
        tap(details.findViewById(R.id.ivExpression));
        // Switching to the emoji panel closes the keyboard while the input bar and the panel stay
        // visible.
        keyboard(details, false);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_input).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.rv_emoji).getVisibility());
        RecyclerView emoji = details.findViewById(R.id.rv_emoji);
        input.setText("好");
        emoji.getChildAt(0).performClick();
        // The emoji is appended after the typed text.
        assertEquals("好😂", input.getText().toString());
        tap(details.findViewById(R.id.tvSendCommend));
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 2);
        assertEquals("评论成功", latestToastText());
        assertEquals("2", text(details, R.id.tvComment));

        // the author's comment: reply to it, then report it
        View welcome = row(section(details, 2), 1);
        assertTrue(shown(welcome).contains("欢迎留言"));
        welcome.findViewById(R.id.ivMore).performClick();
        popup(R.id.tvOption).performClick();
        // Choosing reply sets the hint to the author's nickname.
        assertEquals("回复 用户0131：", input.getHint().toString());
        input.setText("谢谢");
        tap(details.findViewById(R.id.tvSendCommend));
        waitUntil(() -> shown(section(details, 2)).contains("谢谢"));
        row(section(details, 2), 1).findViewById(R.id.ivMore).performClick();
        popup(R.id.tvReport).performClick();
        View submit = popup(R.id.tv_submit);
        submit.performClick();
        // The reasons list lives in the same popup; the first submit comes before any reason is
        // picked, and a reason is picked before the second.
        RecyclerView reasons = (RecyclerView) submit.getRootView().findViewById(R.id.rv);
        reasons.getChildAt(1).performClick();
        submit.performClick();
        waitUntil(() -> "举报成功".equals(latestToastText()));

        // the reader's own comment: only delete is offered
        row(section(details, 2), 0).findViewById(R.id.ivMore).performClick();
        // For the reader's own comment, report is hidden and delete is offered.
        assertEquals(View.GONE, popup(R.id.tvReport).getVisibility());
        popup(R.id.tvDeleteComment).performClick();
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 1);
        assertEquals("2", text(details, R.id.tvComment));
    }

    @Test
    public void theAuthorDeletesAReadersComment() {
        User author = loginAs("13830000141");
        User reader = loginAs("13830000142");
        long mem = record(author, "晚霞", 0, text("红色"));
        comment(reader, mem, "广告");
        comment(reader, mem, "好看");
        loginAs("13830000141");
        TimeRecordDetailsActivity details = fromHomePage(author);
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 2);
        // The owner sees this label in place of the follow button.
        assertEquals("写时记", text(details, R.id.tvAttention));
        row(section(details, 2), 1).findViewById(R.id.ivMore).performClick();
        assertEquals(View.VISIBLE, popup(R.id.tvDeleteComment).getVisibility());
        popup(R.id.tvDeleteComment).performClick();
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 1);
        assertEquals("1", text(details, R.id.tvComment));
        // The server's comment count drops to 1 as well.
        assertEquals(1, detail(author, mem).getAsJsonObject("statistics").get("commentNum").getAsInt());
    }

    @Test
    public void shareThenTheShareCount() {
        User author = loginAs("13830000151");
        long mem = record(author, "日出", 0, text("山顶"));
        loginAs("13830000152");
        TimeRecordDetailsActivity details = fromHomePage(author);
        tap(details.findViewById(R.id.llShare));
        // Cancel closes the share popup without sharing; the next share through the popup raises
        // the count to 1, both on screen and on the server.
        popup(R.id.tvCancel).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        tap(details.findViewById(R.id.llShare));
        popup(R.id.llWxRing).performClick();
        waitUntil(() -> text(details, R.id.tvShare).equals("1"));
        assertEquals(1, detail(author, mem).getAsJsonObject("statistics").get("shareNum").getAsInt());
    }

    @Test
    public void reportTheRecordAndItsAuthor() {
        User author = loginAs("13830000161");
        record(author, "街景", 0, text("路口"));
        User reader = loginAs("13830000162");
        TimeRecordDetailsActivity details = fromHomePage(author);
        tap(details.findViewById(R.id.llMore));
        popup(R.id.llShapeReport).performClick();
        ((RecyclerView) popup(R.id.rv)).getChildAt(0).performClick();
        ReportActivity report = next(details, ReportActivity.class);
        assertEquals("举报原因：广告营销内容", text(report, R.id.tv_reportReason));
        tap(report.findViewById(R.id.tv_submit));
        assertEquals("请输入具体内容", latestToastText());
        ((EditText) report.findViewById(R.id.et_report_content)).setText("标题党");
        tap(report.findViewById(R.id.tv_submit));
        waitUntil(report::isFinishing);
        assertEquals("举报成功", latestToastText());

        // The author's home page offers a user report through its top-right menu; it starts
        // ReportActivity with the USER type.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("id", author.id)).setup().get();
        waitForRequests();
        home.findViewById(R.id.iv_rightImage).performClick();
        popup(R.id.ll_report).performClick();
        ((RecyclerView) popup(R.id.rv)).getChildAt(1).performClick();
        report = next(home, ReportActivity.class);
        assertEquals(ReportActivity.USER, report.getIntent().getIntExtra(ReportActivity.TYPE, -1));
        assertEquals("举报原因：发布广告内容", text(report, R.id.tv_reportReason));
        ((EditText) report.findViewById(R.id.et_report_content)).setText("骂人");
        tap(report.findViewById(R.id.tv_submit));
        waitUntil(report::isFinishing);
        // Both reports leave notices for the reader, so the list total is 2.
        JsonObject notices = data(api(reader.token, "GET", "sysInfo/list?pageNum=1&pageSize=10", null));
        assertEquals("both reports reached the server", 2, notices.get("total").getAsInt());
    }

    @Test
    public void placeholdersGoBackWithoutLogin() {
        User author = loginAs("13830000171");
        // Passing 1 here instead of the 0 used elsewhere makes this the record the logged-out
        // reader may not view.
        long hidden = record(author, "私密", 1, text("秘密"));
        long gone = record(author, "删掉", 0, text("没了"));
        api(author.token, "POST", "memories/remove/" + gone, "{}");
        SharedPreferencesManager.getInstance().put("login_status", false);
        SharedPreferencesManager.getInstance().put("user_token", "");
        for (long mem : new long[]{hidden, gone}) {
            TimeRecordDetailsActivity details = Robolectric.buildActivity(TimeRecordDetailsActivity.class, new Intent().putExtra("id", mem)).setup().get();
            // The placeholder's back bar appears once the server's answer arrives.
            waitUntil(() -> details.findViewById(R.id.ll_break) != null);
            assertEquals(mem == hidden ? "该作品无权限查看" : "该作品已被删除", text(details, R.id.tv));
            waitForRequests();
            tap(details.findViewById(R.id.ll_break));
            assertTrue(details.isFinishing());
            // Going back from a placeholder finishes the screen and starts no login.
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void contentPagesAroundPinsBeforeComments() {
        User author = loginAs("13830000181");
        String[] parts = new String[11];
        // Eleven items, with texts numbered 1 to 11.
        for (int i = 0; i < 11; i++) parts[i] = text("第" + (i + 1) + "条");
        long mem = record(author, "日记", 0, parts);
        api(author.token, "GET", "content/stickSign/" + firstContent(author, mem) + "/1", null);
        comment(author, mem, "记下了");
        loginAs("13830000182");
        TimeRecordDetailsActivity details = fromHomePage(author);
        RecyclerView rows = section(details, 1);
        // The first content page holds 10 of the 11 items plus the pinned copy, for 11 rows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        waitForRequests();
        // Comments load only after the content has no more pages.
        assertEquals("ten of eleven plus a pinned copy: comments wait", 0, section(details, 2).getAdapter().getItemCount());
        ((SmartRefreshLayout) details.findViewById(R.id.srf)).autoLoadMore();
        // One load-more brings the eleventh item (12 rows), and then the first comment page
        // follows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 12 && section(details, 2).getAdapter().getItemCount() == 1);
        assertTrue(shown(row(rows, 11)).contains("第11条"));
    }

    @Test
    public void ownerPinsUnpinsAndDeletesAnItem() {
        User owner = loginAs("13830000201");
        long mem = record(owner, "周末", 0, text("早饭"), text("午饭"), text("晚饭"));
        TimeRecoderActivity mine = Robolectric.buildActivity(TimeRecoderActivity.class).setup().get();
        TimeRecordDetailsActivity details = fromList(mine, 0);
        RecyclerView rows = section(details, 1);
        assertEquals("写时记", text(details, R.id.tvAttention));
        // Row 0's third shown text is the last item added.
        assertEquals("晚饭", shown(row(rows, 0)).get(2));

        // Row 2 is the oldest item; pinning it adds a pinned copy at the top, for 4 rows.
        row(rows, 2).findViewById(R.id.ivMore).performClick();
        popup(R.id.llTop).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("置顶成功", latestToastText());
        assertEquals(List.of("置顶", "早饭"), shown(row(rows, 0)).subList(1, 3));
        assertEquals(1, data(api(owner.token, "GET", "content/stickSignList/" + mem, null)).get("total").getAsInt());
        row(rows, 0).findViewById(R.id.ivMore).performClick();
        assertEquals("取消置顶", ((TextView) popup(R.id.tv_top_status)).getText().toString());
        popup(R.id.llTop).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("已取消置顶", latestToastText());

        row(rows, 1).findViewById(R.id.ivMore).performClick();
        popup(R.id.llDelete).performClick();
        // The left button cancels the delete, and the count stays 3; the right button below
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsLeftBtn).performClick();
        assertEquals(3, rows.getAdapter().getItemCount());
        waitForRequests();
        row(rows, 1).findViewById(R.id.ivMore).performClick();
        popup(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertFalse(shown(rows).contains("午饭"));
        assertEquals(2, data(api(owner.token, "GET", "content/listById?memId=" + mem, null)).get("total").getAsInt());
    }

    @Test
    public void ownerEditsAndDeletesTheRecordAndTheListFollows() {
        User owner = loginAs("13830000211");
        record(owner, "甲", 0, text("一"));
        long mem = record(owner, "乙", 0, text("二"));
        TimeRecoderActivity mine = Robolectric.buildActivity(TimeRecoderActivity.class).setup().get();
        TimeRecordDetailsActivity details = fromList(mine, 0);
        tap(details.findViewById(R.id.llMore));
        popup(R.id.llEdit).performClick();
        RecordBannerAndTitleActivity edit = next(details, RecordBannerAndTitleActivity.class);
        EditText title = edit.findViewById(R.id.etTitle);
        waitUntil(() -> title.getText().toString().equals("乙"));
        title.setText("乙游");
        tap(edit.findViewById(R.id.tvCreate));
        waitUntil(edit::isFinishing);
        assertEquals("乙游", detail(owner, mem).get("title").getAsString());

        details.onBackPressed();
        // Finishing the details screen sets a result, and delivering it lets the owner's list
        // reload.
        returnTo(mine, details);
        RecyclerView list = mine.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() == 2 && shown(list.getChildAt(0)).contains("乙游"));

        waitForRequests();
        // waitForRequests above lets the list's reload finish before the next row is tapped.
        details = fromList(mine, 0);
        tap(details.findViewById(R.id.llMore));
        popup(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(details::isFinishing);
        returnTo(mine, details);
        waitUntil(() -> list.getChildCount() == 1 && shown(list.getChildAt(0)).contains("甲"));
        assertEquals(-2, detail(owner, mem).get("status").getAsInt());
    }

    /** Taps a row of the owner's public records and opens the details it starts for a result. */
    static TimeRecordDetailsActivity fromList(TimeRecoderActivity mine, int position) {
        RecyclerView list = mine.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        // peek leaves the intent in the for-result queue, so returnTo can still take it later.
        TimeRecordDetailsActivity details = launch(shadowOf(mine).peekNextStartedActivityForResult().intent);
        // The screen counts as ready once its bottom bar is visible and the content list has rows.
        waitUntil(() -> details.findViewById(R.id.llBottomOption).getVisibility() == View.VISIBLE && section(details, 1).getChildCount() > 0);
        return details;
    }

    /** Hands the finished details' result back to the screen that started it, as the system does. */
    static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // Takes the intent the caller started for a result, so the result is matched to that
        // request.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    // ---------------------------------------------------------------- helpers

    /** The photo preview the screen started. */
    static Intent preview(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuShiPicturePreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(String content) {
        // The content goes into the JSON unescaped, so it must not contain quotes or backslashes.
        return "{\"content\":\"" + content + "\"}";
    }

    static long firstContent(User owner, long mem) {
        // orderBy=0 with size=1 asks for one content item, and the first record's id is returned.
        return data(api(owner.token, "GET", "content/listById?orderBy=0&size=1&memId=" + mem, null))
                .getAsJsonArray("records").get(0).getAsJsonObject().get("id").getAsLong();
    }

    static JsonObject detail(User user, long mem) {
        // Reads the record's detail as that user, with refresh=1.
        return data(api(user.token, "GET", "memories/detail/" + mem + "?refresh=1", null));
    }

    /** Opens the author's home page and taps their newest record. */
    public static TimeRecordDetailsActivity fromHomePage(User author) {
        Activity home = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("id", author.id)).setup().get();
        RecyclerView list = home.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The home page starts the details screen for the newest record, and next builds it from
        // that intent.
        TimeRecordDetailsActivity details = next(home, TimeRecordDetailsActivity.class);
        waitUntil(() -> details.findViewById(R.id.llBottomOption).getVisibility() == View.VISIBLE && section(details, 1).getChildCount() > 0);
        return details;
    }

    /** The list inside the details' header (0), content (1) or comment (2) entry, brought on screen. */
    public static RecyclerView section(Activity details, int position) {
        return entry(details, position).findViewById(R.id.rv);
    }

    public static View entry(Activity details, int position) {
        RecyclerView outer = details.findViewById(R.id.rv);
        // After the scroll, the list is measured and laid out at its current size right away, so
        // the holder for the position exists; assertNotNull fails if it still does not.
        outer.scrollToPosition(position);
        outer.measure(View.MeasureSpec.makeMeasureSpec(outer.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(outer.getHeight(), View.MeasureSpec.EXACTLY));
        outer.layout(outer.getLeft(), outer.getTop(), outer.getRight(), outer.getBottom());
        RecyclerView.ViewHolder holder = outer.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** The soft keyboard opening or closing: the window's visible frame loses or regains 300 px at its bottom. */
    static void keyboard(Activity activity, boolean open) {
        // A display height of 640 drops to 340, taking 300 px from the bottom, and relayout with
        // waitForRequests lets the screen react.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(open ? 340 : 640);
        activity.getWindow().getDecorView().requestLayout();
        waitForRequests();
    }

    public static View popup(int id) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The content is measured at an exact 720 px width and an unspecified height, then laid
        // out, so its views have sizes before the test clicks them.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View view = content.findViewById(id);
        assertNotNull(view);
        return view;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
