package net.lanritor.base_module.details.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.RuShiPicturePreviewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import net.lanritor.base_module.R;
import net.lanritor.base_module.data.URLConstant;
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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


import javax.imageio.ImageIO;

/** Record details (J15–J19): a reader opens a record from its author's home page. */
@Config(qualifiers = "w360dp-h640dp")
public class DetailsJobsTest extends AppTestBase {

    @Test
    public void detailsShowHeaderTimelineAndComments() {
        String[] reader = user("13830000102");
        String[] author = user("13830000101");
        long mem = record(author, "春游", text("第一天") + ",\"address\":\"杭州西湖\"}", text("看看") + ",\"contentUrl\":{\"title\":\"湖边\",\"url\":\"http://127.0.0.1:9/lake\"}}");
        api("GET", "content/stickSign/" + firstContent(author, mem) + "/1", null, author[0]);
        comment(author, mem, "真美");
        for (int i = 1; i <= 11; i++) comment(reader, mem, "评论" + i);
        loginAs("13830000102");

        TimeRecordDetailsActivity details = fromHomePage(author);
        assertEquals("用户0101", text(details, R.id.tvNickName));
        assertTrue(shown(entry(details, 0)).containsAll(List.of("春游", "1", "0", "12", "刚刚")));
        assertTrue(shown(details).containsAll(List.of("关注", "分享", "12", "收藏")));
        waitUntil(() -> section(details, 1).getAdapter().getItemCount() == 3); // the pinned item's answer may come last
        RecyclerView rows = section(details, 1);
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
    public void photosVideoAndAudioOpenTheirPlayers() throws IOException {
        String[] author = user("13830000191");
        String one = upload(author, "image", png(40, 30));
        String two = upload(author, "image", png(30, 40));
        String three = upload(author, "image", png(30, 30));
        record(author, "海边", "{\"contentPhoto\":[{\"photoPath\":\"" + one + "\"}]}",
                "{\"contentPhoto\":[{\"photoPath\":\"" + two + "\"},{\"photoPath\":\"" + three + "\"}]}",
                "{\"contentVideo\":{\"videoPath\":\"" + upload(author, "video", new byte[64]) + "\"}}",
                "{\"contentTape\":{\"tapePath\":\"" + upload(author, "tape", new byte[64]) + "\"}}");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        loginAs("13830000192");
        TimeRecordDetailsActivity details = fromHomePage(author);
        RecyclerView rows = section(details, 1);

        row(rows, 0).findViewById(R.id.image).performClick();
        Intent preview = next(details);
        assertEquals(3, preview.getStringArrayListExtra("imagesList").size());
        assertTrue(preview.getStringArrayListExtra("imagesList").get(0).endsWith(one));
        assertEquals(0, preview.getIntExtra("position", -1));
        RecyclerView grid = row(rows, 1).findViewById(R.id.rv);
        idle();
        grid.getChildAt(1).performClick();
        assertEquals(2, next(details).getIntExtra("position", -1));

        VideoPlayView video = row(rows, 2).findViewById(R.id.video);
        video.getThumbImageViewLayout().performClick();
        waitUntil(() -> GSYVideoManager.instance().isPlaying());

        row(rows, 3).findViewById(R.id.ll_audio).performClick();
        View hertz = row(rows, 3).findViewById(R.id.audio_hertz);
        waitUntil(() -> hertz.getVisibility() == View.VISIBLE);
        idle();
        row(rows, 3).findViewById(R.id.ll_audio).performClick();
        assertEquals("a second tap pauses", View.GONE, hertz.getVisibility());
        GSYVideoManager.releaseAllVideos();
    }

    @Test
    public void likeAndFollowUpdateTheirCounts() {
        String[] author = user("13830000111");
        long mem = record(author, "秋天", text("落叶"), text("银杏"));
        loginAs("13830000112");
        TimeRecordDetailsActivity details = fromHomePage(author);

        click(details, R.id.llCollection);
        waitUntil(() -> text(details, R.id.tvCollection).equals("1"));
        click(details, R.id.llCollection);
        waitUntil(() -> text(details, R.id.tvCollection).equals("收藏"));
        assertEquals(0, detail(author, mem).getAsJsonObject("statistics").get("likeNum").getAsInt());

        click(details, R.id.tvAttention);
        waitUntil(() -> text(details, R.id.tvAttention).equals("已关注"));
        assertEquals("关注成功", toast());
        assertTrue(detail(author, mem).getAsJsonObject("statistics").get("focusNum").getAsInt() == 1);
        click(details, R.id.tvAttention);
        waitUntil(() -> text(details, R.id.tvAttention).equals("关注"));
        assertEquals("已取消关注", toast());
        settle();
        assertEquals("the content is loaded once after each follow", 2, section(details, 1).getAdapter().getItemCount());
    }

    @Test
    public void likeAndFollowAskALoggedOutReaderToLogIn() {
        String[] author = user("13830000121");
        record(author, "冬天", text("下雪"));
        SharedPreferencesManager.getInstance().put("login_status", false);
        SharedPreferencesManager.getInstance().put("user_token", "");
        TimeRecordDetailsActivity details = fromHomePage(author);
        for (int id : new int[]{R.id.llCollection, R.id.tvAttention}) {
            click(details, id);
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("net.lanritor.android.login.ui.activity.LoginActivity", login.getComponent().getClassName());
        }
    }

    @Test
    public void commentReplyEmojiReportAndDelete() {
        String[] author = user("13830000131");
        long mem = record(author, "夏天", text("游泳"));
        comment(author, mem, "欢迎留言");
        loginAs("13830000132");
        TimeRecordDetailsActivity details = fromHomePage(author);
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 1);

        click(details, R.id.llComment);
        keyboard(details, true);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_input).getVisibility());
        EditText input = details.findViewById(R.id.etInPutCommend);
        input.setText("  ");
        click(details, R.id.tvSendCommend);
        assertEquals("请输入评论内容", toast());
        click(details, R.id.ivExpression);
        keyboard(details, false);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_input).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.rv_emoji).getVisibility());
        RecyclerView emoji = details.findViewById(R.id.rv_emoji);
        input.setText("好");
        emoji.getChildAt(0).performClick();
        assertEquals("好😂", input.getText().toString());
        click(details, R.id.tvSendCommend);
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 2);
        assertEquals("评论成功", toast());
        assertEquals("2", text(details, R.id.tvComment));

        // the author's comment: reply to it, then report it
        View welcome = row(section(details, 2), 1);
        assertTrue(shown(welcome).contains("欢迎留言"));
        welcome.findViewById(R.id.ivMore).performClick();
        popup(R.id.tvOption).performClick();
        assertEquals("回复 用户0131：", input.getHint().toString());
        input.setText("谢谢");
        click(details, R.id.tvSendCommend);
        waitUntil(() -> shown(section(details, 2)).contains("谢谢"));
        row(section(details, 2), 1).findViewById(R.id.ivMore).performClick();
        popup(R.id.tvReport).performClick();
        View submit = popup(R.id.tv_submit);
        submit.performClick();
        RecyclerView reasons = (RecyclerView) submit.getRootView().findViewById(R.id.rv);
        reasons.getChildAt(1).performClick();
        submit.performClick();
        waitUntil(() -> "举报成功".equals(toast()));

        // the reader's own comment: only delete is offered
        row(section(details, 2), 0).findViewById(R.id.ivMore).performClick();
        assertEquals(View.GONE, popup(R.id.tvReport).getVisibility());
        popup(R.id.tvDeleteComment).performClick();
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 1);
        assertEquals("2", text(details, R.id.tvComment));
    }

    @Test
    public void theAuthorDeletesAReadersComment() {
        String[] author = user("13830000141");
        String[] reader = user("13830000142");
        long mem = record(author, "晚霞", text("红色"));
        comment(reader, mem, "广告");
        comment(reader, mem, "好看");
        loginAs("13830000141");
        TimeRecordDetailsActivity details = fromHomePage(author);
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 2);
        assertEquals("写时记", text(details, R.id.tvAttention));
        row(section(details, 2), 1).findViewById(R.id.ivMore).performClick();
        assertEquals(View.VISIBLE, popup(R.id.tvDeleteComment).getVisibility());
        popup(R.id.tvDeleteComment).performClick();
        waitUntil(() -> section(details, 2).getAdapter().getItemCount() == 1);
        assertEquals("1", text(details, R.id.tvComment));
        assertEquals(1, detail(author, mem).getAsJsonObject("statistics").get("commentNum").getAsInt());
    }

    @Test
    public void shareThenTheShareCount() {
        String[] author = user("13830000151");
        long mem = record(author, "日出", text("山顶"));
        loginAs("13830000152");
        TimeRecordDetailsActivity details = fromHomePage(author);
        click(details, R.id.llShare);
        popup(R.id.tvCancel).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(details, R.id.llShare);
        popup(R.id.llWxRing).performClick();
        waitUntil(() -> text(details, R.id.tvShare).equals("1"));
        assertEquals(1, detail(author, mem).getAsJsonObject("statistics").get("shareNum").getAsInt());
    }

    @Test
    public void reportTheRecordAndItsAuthor() {
        String[] author = user("13830000161");
        record(author, "街景", text("路口"));
        String[] reader = user("13830000162");
        TimeRecordDetailsActivity details = fromHomePage(author);
        click(details, R.id.llMore);
        popup(R.id.llShapeReport).performClick();
        ((RecyclerView) popup(R.id.rv)).getChildAt(0).performClick();
        ReportActivity report = open(ReportActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("举报原因：广告营销内容", text(report, R.id.tv_reportReason));
        click(report, R.id.tv_submit);
        assertEquals("请输入具体内容", toast());
        ((EditText) report.findViewById(R.id.et_report_content)).setText("标题党");
        click(report, R.id.tv_submit);
        waitUntil(report::isFinishing);
        assertEquals("举报成功", toast());

        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("id", Long.parseLong(author[1]))).setup().get();
        settle();
        home.findViewById(R.id.iv_rightImage).performClick();
        popup(R.id.ll_report).performClick();
        ((RecyclerView) popup(R.id.rv)).getChildAt(1).performClick();
        report = open(ReportActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(ReportActivity.USER, report.getIntent().getIntExtra(ReportActivity.TYPE, -1));
        assertEquals("举报原因：发布广告内容", text(report, R.id.tv_reportReason));
        ((EditText) report.findViewById(R.id.et_report_content)).setText("骂人");
        click(report, R.id.tv_submit);
        waitUntil(report::isFinishing);
        JsonObject notices = data(api("GET", "sysInfo/list?pageNum=1&pageSize=10", null, reader[0])).getAsJsonObject();
        assertEquals("both reports reached the server", 2, notices.get("total").getAsInt());
    }

    @Test
    public void placeholdersGoBackWithoutLogin() {
        String[] author = user("13830000171");
        long hidden = record(author, "私密", 1, text("秘密"));
        long gone = record(author, "删掉", 0, text("没了"));
        api("POST", "memories/remove/" + gone, "{}", author[0]);
        SharedPreferencesManager.getInstance().put("login_status", false);
        SharedPreferencesManager.getInstance().put("user_token", "");
        for (long mem : new long[]{hidden, gone}) {
            TimeRecordDetailsActivity details = Robolectric.buildActivity(TimeRecordDetailsActivity.class, new Intent().putExtra("id", mem)).setup().get();
            waitUntil(() -> details.findViewById(R.id.ll_break) != null);
            assertEquals(mem == hidden ? "该作品无权限查看" : "该作品已被删除", text(details, R.id.tv));
            idle();
            click(details, R.id.ll_break);
            assertTrue(details.isFinishing());
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void contentPagesAroundPinsBeforeComments() {
        String[] author = user("13830000181");
        String[] parts = new String[11];
        for (int i = 0; i < 11; i++) parts[i] = text("第" + (i + 1) + "条");
        long mem = record(author, "日记", parts);
        api("GET", "content/stickSign/" + firstContent(author, mem) + "/1", null, author[0]);
        comment(author, mem, "记下了");
        loginAs("13830000182");
        TimeRecordDetailsActivity details = fromHomePage(author);
        RecyclerView rows = section(details, 1);
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        settle();
        assertEquals("ten of eleven plus a pinned copy: comments wait", 0, section(details, 2).getAdapter().getItemCount());
        ((SmartRefreshLayout) details.findViewById(R.id.srf)).autoLoadMore();
        waitUntil(() -> rows.getAdapter().getItemCount() == 12 && section(details, 2).getAdapter().getItemCount() == 1);
        assertTrue(shown(row(rows, 11)).contains("第11条"));
    }

    @Test
    public void ownerPinsUnpinsAndDeletesAnItem() {
        String[] owner = user("13830000201");
        long mem = record(owner, "周末", text("早饭"), text("午饭"), text("晚饭"));
        TimeRecoderActivity mine = Robolectric.buildActivity(TimeRecoderActivity.class).setup().get();
        TimeRecordDetailsActivity details = fromList(mine, 0);
        RecyclerView rows = section(details, 1);
        assertEquals("写时记", text(details, R.id.tvAttention));
        assertEquals("晚饭", shown(row(rows, 0)).get(2));

        row(rows, 2).findViewById(R.id.ivMore).performClick();
        popup(R.id.llTop).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("置顶成功", toast());
        assertEquals(List.of("置顶", "早饭"), shown(row(rows, 0)).subList(1, 3));
        assertEquals(1, data(api("GET", "content/stickSignList/" + mem, null, owner[0])).getAsJsonObject().get("total").getAsInt());
        row(rows, 0).findViewById(R.id.ivMore).performClick();
        assertEquals("取消置顶", ((TextView) popup(R.id.tv_top_status)).getText().toString());
        popup(R.id.llTop).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("已取消置顶", toast());

        row(rows, 1).findViewById(R.id.ivMore).performClick();
        popup(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsLeftBtn).performClick();
        assertEquals(3, rows.getAdapter().getItemCount());
        idle();
        row(rows, 1).findViewById(R.id.ivMore).performClick();
        popup(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertFalse(shown(rows).contains("午饭"));
        assertEquals(2, data(api("GET", "content/listById?memId=" + mem, null, owner[0])).getAsJsonObject().get("total").getAsInt());
    }

    @Test
    public void ownerEditsAndDeletesTheRecordAndTheListFollows() {
        String[] owner = user("13830000211");
        record(owner, "甲", text("一"));
        long mem = record(owner, "乙", text("二"));
        TimeRecoderActivity mine = Robolectric.buildActivity(TimeRecoderActivity.class).setup().get();
        TimeRecordDetailsActivity details = fromList(mine, 0);
        click(details, R.id.llMore);
        popup(R.id.llEdit).performClick();
        RecordBannerAndTitleActivity edit = open(RecordBannerAndTitleActivity.class, shadowOf(details).getNextStartedActivity());
        EditText title = edit.findViewById(R.id.etTitle);
        waitUntil(() -> title.getText().toString().equals("乙"));
        title.setText("乙游");
        click(edit, R.id.tvCreate);
        waitUntil(edit::isFinishing);
        assertEquals("乙游", detail(owner, mem).get("title").getAsString());

        details.onBackPressed();
        returnTo(mine, details);
        RecyclerView list = mine.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() == 2 && shown(list.getChildAt(0)).contains("乙游"));

        settle();
        details = fromList(mine, 0);
        click(details, R.id.llMore);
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
        TimeRecordDetailsActivity details = open(TimeRecordDetailsActivity.class, shadowOf(mine).peekNextStartedActivityForResult().intent);
        waitUntil(() -> details.findViewById(R.id.llBottomOption).getVisibility() == View.VISIBLE && section(details, 1).getChildCount() > 0);
        return details;
    }

    /** Hands the finished details' result back to the screen that started it, as the system does. */
    static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    // ---------------------------------------------------------------- helpers

    static Intent next(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuShiPicturePreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String upload(String[] user, String kind, byte[] bytes) throws IOException {
        String pass = data(api("GET", "upload/token?uploadType=" + kind, null, user[0])).getAsJsonObject().get("token").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(URLConstant.UPLOAD + "v1/upload/file/" + (kind.equals("tape") ? "audio" : kind)).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", pass);
        c.setDoOutput(true);
        c.getOutputStream().write(bytes);
        return data(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsString();
    }

    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Logs a user in on the server (the app keeps whoever logged in last): {userToken, id}. */
    public static String[] user(String phone) {
        JsonObject data = JsonParser.parseString(loginAs(phone)).getAsJsonObject().getAsJsonObject("data");
        return new String[]{data.get("userToken").getAsString(), data.getAsJsonObject("user").get("id").getAsString()};
    }

    static String text(String content) {
        return "{\"content\":\"" + content + "\"";
    }

    public static long record(String[] owner, String title, String... contents) {
        return record(owner, title, 0, contents);
    }

    public static long record(String[] owner, String title, int openStatus, String... contents) {
        long mem = data(api("POST", "memories/save", "{\"title\":\"" + title + "\",\"type\":1,\"openStatus\":" + openStatus + "}", owner[0]))
                .getAsJsonObject().get("id").getAsLong();
        for (String content : contents) {
            data(api("POST", "content/save/" + mem, content.endsWith("}") ? content : content + "}", owner[0]));
        }
        return mem;
    }

    static long firstContent(String[] owner, long mem) {
        return data(api("GET", "content/listById?orderBy=0&size=1&memId=" + mem, null, owner[0])).getAsJsonObject()
                .getAsJsonArray("records").get(0).getAsJsonObject().get("id").getAsLong();
    }

    static void comment(String[] user, long mem, String content) {
        data(api("POST", "comment/save", "{\"memId\":" + mem + ",\"content\":\"" + content + "\"}", user[0]));
    }

    static JsonObject detail(String[] user, long mem) {
        return data(api("GET", "memories/detail/" + mem + "?refresh=1", null, user[0])).getAsJsonObject();
    }

    static JsonElement data(String answer) {
        JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(answer, 0, o.get("code").getAsInt());
        return o.get("data");
    }

    static String api(String method, String path, String json, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(URLConstant.BASE_URL + "api/v1/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("userToken", token);
            if (json != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the author's home page and taps their newest record. */
    public static TimeRecordDetailsActivity fromHomePage(String[] author) {
        Activity home = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("id", Long.parseLong(author[1]))).setup().get();
        RecyclerView list = home.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        TimeRecordDetailsActivity details = open(TimeRecordDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        waitUntil(() -> details.findViewById(R.id.llBottomOption).getVisibility() == View.VISIBLE && section(details, 1).getChildCount() > 0);
        return details;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list inside the details' header (0), content (1) or comment (2) entry, brought on screen. */
    public static RecyclerView section(Activity details, int position) {
        return entry(details, position).findViewById(R.id.rv);
    }

    public static View entry(Activity details, int position) {
        RecyclerView outer = details.findViewById(R.id.rv);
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
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(open ? 340 : 640);
        activity.getWindow().getDecorView().requestLayout();
        settle();
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View popup(int id) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View view = content.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** A tap as the user makes it: ButterKnife-style debounces need the looper idled between taps. */
    static void click(Activity activity, int id) {
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        waitUntil(() -> true);
    }

    static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toastText)).getText().toString();
    }

    static List<String> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in a view, in order. */
    static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
