/*
 * Runs the home module's feeds and search through the real activities against the backend, moving
 * Robolectric's main looper on by hand. Each test logs users in and creates records or follows
 * through the app's own API classes. It then builds MainActivity or SearchActivity and drives
 * taps, pull-to-refresh and banner timers. The helpers share one pattern: pass moves the looper
 * clock so delayed posts and animations run, waitUntil blocks for network answers, and data or
 * shown read what adapters hold or views display.
 */
package net.lanritor.home_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lanritor.android.MainActivity;
import net.lanritor.android.login.ui.activity.LoginActivity;
import net.lanritor.base_module.App;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.home_module.data.BannerBean;
import net.lanritor.home_module.data.HomeNetworkApi;
import net.lanritor.home_module.recommend.ui.BannerView;
import net.lanritor.home_module.recommend.ui.adapter.RecommendAdapter;
import net.lanritor.home_module.search.ui.activity.SearchActivity;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Home jobs: the recommend feed (J12), the following feed (J13) and search (J14). */
public class HomeJobsTest extends AppTestBase {

    @Test
    public void recommendFeedShowsBannerAndRecordsPagesRefreshesAndOpensDetails() {
        User me = loginAs("13820000001");
        List<Long> ids = new ArrayList<>();
        // Twelve records, so the first page of ten leaves two for load-more.
        for (int i = 0; i < 12; i++) {
            ids.add(record(me, "J12推荐" + i, 0));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv);
        List<TimeRecordListBean.DataBean.RecordsBean> shown = data(rv);
        waitUntil(() -> shown.size() == 10);
        // The feed is newest first, so the last record made, index 11, heads it.
        assertEquals("J12推荐11", shown.get(0).getTitle());
        assertTrue(shown(rv).contains("J12推荐11"));

        ViewPager banner = main.findViewById(R.id.vp_recommendBanner);
        waitUntil(() -> banner.getAdapter().getCount() > 0);
        // Only pages the pager has attached can be found, so the newest record must be among them.
        View firstPage = pageShowing(banner, "J12推荐11");
        firstPage.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The banner tap passes the record id as the "id" extra.
        assertEquals((long) ids.get(11), details.getLongExtra("id", 0));

        SmartRefreshLayout srf = main.findViewById(R.id.srf);
        // autoLoadMore returns true only if it started a load.
        assertTrue(srf.autoLoadMore());
        settle(() -> shown.size() > 10);
        // Page two continues the order: page one held records 11 down to 2, so data index 10 is
        // record 1.
        assertEquals("J12推荐1", shown.get(10).getTitle());

        long newest = record(me, "J12推荐新", 0);
        assertTrue(srf.autoRefresh());
        // A refresh must put the record made after the first load at the top of the data.
        settle(() -> !shown.isEmpty() && shown.get(0).getId() == newest);
        // Adapter position 1 opens data index 0, so the adapter puts one row ahead of the records.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        details = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(newest, details.getLongExtra("id", 0));
    }

    @Test
    public void recommendFeedRetriesAfterNoNetworkAndLoopsTheBanner() {
        User me = loginAs("13820000002");
        for (int i = 0; i < 5; i++) {
            record(me, "J12轮播" + i, 0);
        }
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the screen fails before any request and shows the retry view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("网络不可用，请检查网络", latestToastText());
        TextView retry = main.findViewById(R.id.no_network_retry_view);
        assertEquals("网络不给力，点击重试", retry.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The saved NetworkInfo is put back before the tap, so the retry finds a network.
        retry.performClick();
        RecyclerView rv = main.findViewById(R.id.rv);
        waitUntil(() -> data(rv).size() >= 5);
        pass(100);
        ViewPager banner = main.findViewById(R.id.vp_recommendBanner);
        waitUntil(() -> banner.getAdapter().getCount() > 0);
        assertTrue(shown(pageShowing(banner, "J12轮播4")).contains("J12轮播4"));

        // Every 3 s the next banner shows; after the last one the loop starts again at the first.
        int count = banner.getAdapter().getCount();
        int first = banner.getCurrentItem();
        for (int page = 1; page <= count; page++) {
            pass(3000);
            // With five pages starting at 0, the checks expect 1, 2, 3, 4 and then 0 again.
            assertEquals((first + page) % count, banner.getCurrentItem());
        }
    }

    @Test
    public void recommendBannerStopsWithItsScreen() {
        User me = loginAs("13820000003");
        record(me, "J12停播0", 0);
        record(me, "J12停播1", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager banner = controller.get().findViewById(R.id.vp_recommendBanner);
        waitUntil(() -> banner.getAdapter().getCount() > 1);
        controller.pause().stop().destroy();
        int left = banner.getCurrentItem();
        pass(3000);
        // 3 s is one loop step, yet the index must not move once the screen is destroyed.
        assertEquals(left, banner.getCurrentItem());
    }

    @Test
    public void recommendAdapterRebindsOneLoopAndOneDividerAndStopsOffScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // The list row binds with no records at all.
        TimeRecordListBean list = gson.fromJson("{\"data\":{\"records\":[]}}", TimeRecordListBean.class);
        List<MultiItemEntity> rows = new ArrayList<>(List.of(
                gson.fromJson("{\"data\":[{\"bannerUrl\":\"a\"},{\"bannerUrl\":\"b\"},{\"bannerUrl\":\"c\"},{\"bannerUrl\":\"d\"}]}", BannerBean.class), list));
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecommendAdapter(rows));
        activity.setContentView(rv);
        // row() binds row 1 once before the rebind. The rebind must not add a second decoration to
        // the inner list.
        row(rv, 1);
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(1, ((RecyclerView) row(rv, 1).findViewById(R.id.item_recycler)).getItemDecorationCount());
        ViewPager banner = row(rv, 0).findViewById(R.id.vp_recommendBanner);
        pass(3000);
        // One timer moves the banner one page in 3 s. A second timer left over from the rebind
        // would have moved it further.
        assertEquals(1, banner.getCurrentItem());

        // Data set to null must still bind without throwing.
        list.setData(null);
        rv.getAdapter().notifyDataSetChanged();
        row(rv, 1);
        int left = banner.getCurrentItem();
        // Replacing the content view detaches the list, and that must stop the banner.
        activity.setContentView(new View(activity));
        pass(3000);
        assertEquals(left, banner.getCurrentItem());
    }

    @Test
    public void bannerDotsKeepEvenSpacingAndRedrawOnIndexChange() {
        BannerView dots = new BannerView(RuntimeEnvironment.getApplication());
        dots.setmBannerCount(3);
        dots.setmCircleSpac(30);
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        List<Float> lefts = new ArrayList<>();
        // The canvas only records each dot's left edge and draws nothing.
        dots.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                lefts.add(rect.left);
            }
        });
        float step = dots.getOvalWidth() + 30;
        // Each dot starts one oval plus one gap after the one before: with ovals 20 px wide the
        // step is 50 and the lefts are 0, 50, 100.
        assertEquals(List.of(0f, step, 2 * step), lefts);
        // The width covers three ovals and two gaps, 120 px in that example.
        assertEquals(dots.getMeasuredWidth(), 2 * step + dots.getOvalWidth(), 0);

        shadowOf(dots).clearWasInvalidated();
        dots.setmCurrBannerId(1);
        // Changing the current index must ask for a redraw.
        assertTrue(shadowOf(dots).wasInvalidated());
    }

    @Test
    public void followingFeedShowsFollowedUsersRecordsOpensAndUnfollows() {
        User author = loginAs("13820000011");
        long first = record(author, "J13关注0", 0);
        record(author, "J13关注1", 0);
        loginAs("13820000012");
        // The second user follows the author through the API before the screen opens.
        await(cb -> HomeNetworkApi.follow(author.id, cb));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = followingTab(main);
        waitUntil(() -> shown(feed).contains("J13关注1"));
        assertTrue(shown(feed).containsAll(List.of("用户0011", "J13关注0")));

        // Each followed user's records sit in an inner list inside the outer row.
        RecyclerView records = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_attentionList);
        View second = records.findViewHolderForAdapterPosition(1).itemView;
        // Inner position 1 holds the older record, so the inner list is newest first.
        second.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(first, details.getLongExtra("id", 0));

        second.findViewById(R.id.iv_unsubscribe).performClick();
        // The popup's content view acts as the confirm button. Tapping it unfollows, and the feed
        // falls back to its empty message.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        waitUntil(() -> shown(feed).contains("还没有关注任何人"));
        noNetwork();
        // Even with no network, a pull on the empty feed must end.
        pullEnds((SmartRefreshLayout) feed.getParent());
    }

    @Test
    public void followingFeedAsksForLoginAndLoadsAfterIt() {
        User author = loginAs("13820000013");
        record(author, "J13登录后", 0);
        loginAs("13820000014");
        await(cb -> HomeNetworkApi.follow(author.id, cb));
        // The login is cleared only on the device. The follow stays on the server, so the feed
        // shows the author's record once the login is back.
        SharedPreferencesManager.getInstance().put("login_status", false);
        SharedPreferencesManager.getInstance().put("user_token", "");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView feed = followingTab(main);
        waitUntil(() -> shown(feed).contains("登录后才可看到动态"));
        // Lets pending requests finish before the login tap.
        waitForRequests();
        feed.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop();
        loginAs("13820000014");
        // Coming back to the front must reload the feed for the new login.
        controller.restart().start().resume();
        waitUntil(() -> shown(feed).contains("J13登录后"));
    }

    @Test
    public void searchShowsRecordsAndAuthorsFollowsAndKeepsHistory() {
        User author = loginAs("13820000021");
        // Nicknames are set so the author list can tell the two users apart.
        await(cb -> PersonalNetworkApi.udataUserInformation(null, "青柠J14乙", null, cb));
        long first = record(author, "青柠J14游记一", 0);
        record(author, "青柠J14游记二", 0);
        loginAs("13820000022");
        await(cb -> PersonalNetworkApi.udataUserInformation(null, "青柠J14甲", null, cb));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        search(search, "青柠J14");
        RecyclerView records = search.findViewById(R.id.rl_timeRecordList);
        waitUntil(() -> shown(records).contains("青柠J14游记一"));
        // Both count labels show 2: two records, and two authors, since the searcher's name
        // matches the keyword too.
        assertEquals("（2）", ((TextView) search.findViewById(R.id.tv_test1)).getText().toString());
        assertEquals("（2）", ((TextView) search.findViewById(R.id.tv_test2)).getText().toString());
        records.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(first, shadowOf(search).getNextStartedActivity().getLongExtra("id", 0));

        search.findViewById(R.id.ll_author).performClick();
        pass(100);
        RecyclerView authors = search.findViewById(R.id.rv_authorList);
        waitUntil(() -> data(authors).size() == 2);
        pass(100);
        TextView follow = null;
        for (int i = 0; i < 2; i++) {
            View row = authors.findViewHolderForAdapterPosition(i).itemView;
            boolean mine = shown(row).contains("青柠J14甲");
            // Only the searcher's own row hides its follow button.
            assertEquals(mine, !row.findViewById(R.id.tv_follow).isShown());
            if (!mine) follow = row.findViewById(R.id.tv_follow);
        }
        TextView button = follow;
        assertEquals("关注", button.getText().toString());
        button.performClick();
        waitUntil(() -> button.getText().toString().equals("已关注"));
        // After following, the author's record appears in the searcher's following list.
        assertTrue(await(cb -> HomeNetworkApi.getAttentionList(1, 10, 1, cb)).contains("青柠J14游记一"));
        button.performClick();
        waitUntil(() -> button.getText().toString().equals("关注"));
        ((View) button.getParent()).performClick();
        Intent home = shadowOf(search).getNextStartedActivity();
        assertEquals("net.lanritor.personal_module.my.ui.activity.HomePageActivity", home.getComponent().getClassName());
        assertEquals(author.id, home.getLongExtra("id", 0));

        search.findViewById(R.id.iv_searchClear).performClick();
        pass(100);
        ViewGroup tags = search.findViewById(R.id.flowLayout);
        assertEquals(List.of("青柠J14"), shown(tags));
        // Tapping a history tag fills the box again and repeats the search.
        tags.getChildAt(0).performClick();
        pass(100);
        assertEquals("青柠J14", ((TextView) search.findViewById(R.id.et_search)).getText().toString());
        waitUntil(() -> shown(search.findViewById(R.id.rl_timeRecordList)).contains("青柠J14游记二"));

        search.findViewById(R.id.iv_searchClear).performClick();
        pass(100);
        // Delete empties both the tags and the stored history.
        search.findViewById(R.id.ivDelete).performClick();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.flowLayout)).getChildCount());
        assertEquals(0, App.getInstance().getDaoSession().getSearchRecordDao().count());
    }

    @Test
    public void searchEndsItsSpinnersWhenRequestsFail() {
        User author = loginAs("13820000025");
        await(cb -> PersonalNetworkApi.udataUserInformation(null, "青柑J14败", null, cb));
        record(author, "青柑J14败记", 0);
        loginAs("13820000026");
        SearchActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search(search, "青柑J14败");
        RecyclerView records = search.findViewById(R.id.rl_timeRecordList);
        waitUntil(() -> shown(records).contains("青柑J14败记"));
        search.findViewById(R.id.ll_author).performClick();
        pass(100);
        RecyclerView authors = search.findViewById(R.id.rv_authorList);
        waitUntil(() -> data(authors).size() == 1);
        pass(100);

        // With the network failing, the follow request fails and must show the error toast.
        offline();
        authors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToastText()));
        // Both lists' spinners must end even when their requests fail.
        pullEnds((SmartRefreshLayout) authors.getParent());
        search.findViewById(R.id.ll_record).performClick();
        pass(100);
        SmartRefreshLayout srf = (SmartRefreshLayout) records.getParent();
        pullEnds(srf);
        // The failed reload leaves the record list without the earlier result.
        assertFalse(shown(records).contains("青柑J14败记"));

        // This runs again with no network at all, where the request stops before it is sent.
        noNetwork();
        pullEnds(srf);
    }

    @Test
    public void searchNeedsLoginAndKeywordKeepsTenKeywordsAndShowsRefusals() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_search).performClick();
        // Without a login, the search entry sends the user to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        User me = loginAs("13820000024");
        loginAs("13820000023");
        await(cb -> PersonalNetworkApi.udataUserInformation(null, "青梅J14拒", null, cb));
        // The other user blocks the first one before the first logs back in.
        await(cb -> PersonalNetworkApi.pullBlack(me.id, cb));
        loginAs("13820000024");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("  ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", latestToastText());
        assertEquals(0, App.getInstance().getDaoSession().getSearchRecordDao().count());

        search(search, "J14无此内容");
        // Both tabs must show the empty message for a keyword that matches nothing.
        waitUntil(() -> shown(search.findViewById(R.id.fl_container)).contains("没有找到相关内容"));
        search.findViewById(R.id.ll_author).performClick();
        waitUntil(() -> shown(search.findViewById(R.id.fl_container)).contains("没有找到相关内容"));

        search(search, "青梅J14拒");
        search.findViewById(R.id.ll_author).performClick();
        pass(100);
        RecyclerView authors = search.findViewById(R.id.rv_authorList);
        waitUntil(() -> data(authors).size() == 1);
        pass(100);
        TextView follow = authors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow);
        follow.performClick();
        waitUntil(() -> "对方已将你拉黑，无法关注".equals(latestToastText()));
        // The refusal leaves the button as it was.
        assertEquals("关注", follow.getText().toString());

        // Eleven different keywords (one searched twice): the oldest one is dropped.
        for (int i = 0; i < 9; i++) {
            search(search, "J14词" + i);
        }
        search(search, "J14词5");
        search.findViewById(R.id.iv_searchClear).performClick();
        pass(100);
        List<String> tags = shown(search.findViewById(R.id.flowLayout));
        assertEquals(10, tags.size());
        // Searching J14词5 again does not move it up: J14词8, the newest new keyword, heads the
        // list.
        assertEquals("J14词8", tags.get(0));
        // The earliest keyword is the one dropped, while the blocked user's name, searched later,
        // stays.
        assertTrue(!tags.contains("J14无此内容") && tags.contains("青梅J14拒"));
    }

    // ------------------------------------------------------------------ helpers

    /** Types a keyword into the search bar, taps "search" and waits for the record count. */
    private static void search(SearchActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        pass(100);
        TextView count = search.findViewById(R.id.tv_test1);
        // Waits until the record count label has text.
        waitUntil(() -> count.length() > 0);
    }

    /** Taps the "关注" tab of the home screen and gives its outer list. */
    private static RecyclerView followingTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("关注", tabs.getTabAt(1).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // 500 ms of looper time lets the pager finish its scroll.
        pass(500);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        return main.findViewById(R.id.rv_attentionList);
    }

    /** Waits for an answer while the refresh layout's animations run on the looper's clock. */
    private static void settle(BooleanSupplier condition) {
        // The refresh layout's animations run on the looper clock. Time is passed before the wait
        // so the request starts, and after it so the finish animation ends.
        pass(1000);
        waitUntil(condition);
        pass(1000);
    }

    /** Lets the clock of the main looper run on (animations, delayed posts). */
    private static void pass(long millis) {
        // idleFor moves the clock forward and runs every post that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends one request through the app's own API classes and waits for its answer. */
    private static String await(Consumer<OkHttpHelperCallback> request) {
        String[] answer = new String[1];
        request.accept(new OkHttpHelperCallback() {
            @Override
            public void onRequestBefore(int requestId) {
            }

            @Override
            public void onSuccess(String json, String url) {
                answer[0] = json;
            }

            @Override
            public void onFail(IOException e, String url) {
                // A failure answers with an empty string, so the wait ends instead of running on.
                answer[0] = "";
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView rv) {
        // An unchecked cast: the list must be driven by a BaseQuickAdapter, or a
        // ClassCastException follows.
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    private static View pageShowing(ViewPager pager, String title) {
        // Only pages attached as children of the pager are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shown(pager.getChildAt(i)).contains(title)) return pager.getChildAt(i);
        }
        throw new AssertionError("no banner page shows " + title);
    }
}
