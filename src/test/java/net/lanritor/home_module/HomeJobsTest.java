package net.lanritor.home_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lanritor.android.MainActivity;
import net.lanritor.android.login.ui.activity.LoginActivity;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.home_module.data.HomeNetworkApi;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.create_module.time_record.data.CreateNetworkApi;
import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class HomeJobsTest extends AppTestBase {

    @Test
    public void recommendFeedShowsBannerAndRecordsPagesRefreshesAndOpensDetails() throws Exception {
        loginAs("13820000001");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ids.add(create("J12推荐" + i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv);
        List<TimeRecordListBean.DataBean.RecordsBean> shown = data(rv);
        waitUntil(() -> shown.size() == 10);
        assertEquals("J12推荐11", shown.get(0).getTitle());
        assertTrue(texts(rv).contains("J12推荐11"));

        ViewPager banner = main.findViewById(R.id.vp_recommendBanner);
        waitUntil(() -> banner.getAdapter().getCount() == 5);
        View firstPage = pageShowing(banner, "J12推荐11");
        firstPage.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals((long) ids.get(11), details.getLongExtra("id", 0));

        SmartRefreshLayout srf = main.findViewById(R.id.srf);
        assertTrue(srf.autoLoadMore());
        settle(() -> shown.size() > 10);
        assertEquals("J12推荐1", shown.get(10).getTitle());

        long newest = create("J12推荐新");
        assertTrue(srf.autoRefresh());
        settle(() -> !shown.isEmpty() && shown.get(0).getId() == newest);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        details = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(newest, details.getLongExtra("id", 0));
    }

    @Test
    public void recommendFeedRetriesAfterNoNetworkAndLoopsTheBanner() {
        loginAs("13820000002");
        for (int i = 0; i < 5; i++) {
            create("J12轮播" + i);
        }
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("网络不可用，请检查网络", toast());
        TextView retry = main.findViewById(R.id.no_network_retry_view);
        assertEquals("网络不给力，点击重试", retry.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.performClick();
        RecyclerView rv = main.findViewById(R.id.rv);
        waitUntil(() -> data(rv).size() >= 5);
        pass(100);
        ViewPager banner = main.findViewById(R.id.vp_recommendBanner);
        waitUntil(() -> banner.getAdapter().getCount() == 5);
        assertTrue(texts(pageShowing(banner, "J12轮播4")).contains("J12轮播4"));

        // Every 3 s the next banner shows; after the last one the loop starts again at the first.
        for (int page = 1; page <= 5; page++) {
            pass(3000);
            assertEquals(page % 5, banner.getCurrentItem());
        }
    }

    @Test
    public void followingFeedShowsFollowedUsersRecordsOpensAndUnfollows() {
        long author = userId(loginAs("13820000011"));
        long first = create("J13关注0");
        create("J13关注1");
        loginAs("13820000012");
        await(cb -> HomeNetworkApi.follow(author, cb));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = followingTab(main);
        waitUntil(() -> texts(feed).contains("J13关注1"));
        assertTrue(texts(feed).containsAll(List.of("用户0011", "J13关注0")));

        RecyclerView records = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_attentionList);
        View second = records.findViewHolderForAdapterPosition(1).itemView;
        second.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(first, details.getLongExtra("id", 0));

        second.findViewById(R.id.iv_unsubscribe).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        waitUntil(() -> texts(feed).contains("还没有关注任何人"));
    }

    @Test
    public void followingFeedAsksForLoginAndLoadsAfterIt() {
        long author = userId(loginAs("13820000013"));
        create("J13登录后");
        loginAs("13820000014");
        await(cb -> HomeNetworkApi.follow(author, cb));
        SharedPreferencesManager.getInstance().put("login_status", false);
        SharedPreferencesManager.getInstance().put("user_token", "");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView feed = followingTab(main);
        waitUntil(() -> texts(feed).contains("登录后才可看到动态"));
        feed.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop();
        loginAs("13820000014");
        controller.restart().start().resume();
        waitUntil(() -> texts(feed).contains("J13登录后"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the "关注" tab of the home screen and gives its outer list. */
    private static RecyclerView followingTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("关注", tabs.getTabAt(1).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        pass(500);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        return main.findViewById(R.id.rv_attentionList);
    }

    private static long userId(String loginJson) {
        return new Gson().fromJson(loginJson, BaseUserLoginBean.class).getData().getUser().getId();
    }


    /** Waits for an answer while the refresh layout's animations run on the looper's clock. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        pass(1000);
        waitUntil(condition);
        pass(1000);
    }

    /** Lets the clock of the main looper run on (animations, delayed posts). */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates a public record with a cover through the create module's API as the stored user. */
    private static long create(String title) {
        String json = await(cb -> CreateNetworkApi.createTimeRecord(title, "banner/" + title + ".png", 0, 0, cb));
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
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
                answer[0] = "";
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView rv) {
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    private static View pageShowing(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(title)) return pager.getChildAt(i);
        }
        throw new AssertionError("no banner page shows " + title);
    }

    /** The text of the last toast (ToastUtils shows it in its own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toastText)).getText().toString();
    }

    /** The texts of the shown TextViews under a view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
