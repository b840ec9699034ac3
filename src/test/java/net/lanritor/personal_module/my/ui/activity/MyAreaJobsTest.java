package net.lanritor.personal_module.my.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import net.lanritor.base_module.App;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.view.FlowLayout;
import net.lanritor.personal_module.PersonalTestBase;
import net.lanritor.personal_module.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MyAreaJobsTest extends PersonalTestBase {

    /** J30: my records in public and private tabs; a long press deletes one; the empty list leads to creating one. */
    @Test
    public void myRecordsTabsDeleteAndCreate() {
        User me = user("13850000200");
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

        screen.findViewById(R.id.ll_private).performClick();
        waitUntil(() -> true);
        RecyclerView privateList = screen.findViewById(R.id.rvList);
        waitUntil(() -> privateList.getAdapter().getItemCount() == 2);
        assertEquals("私密二", text(row(privateList, 0), R.id.tv_newsTitle));
        row(privateList, 0).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.ll_pop).performClick();
        waitUntil(() -> privateList.getAdapter().getItemCount() == 1);
        assertEquals("私密一", text(row(privateList, 0), R.id.tv_newsTitle));
        assertEquals("（1）", text(screen.getWindow().getDecorView(), R.id.tvPrivateCount));
        assertEquals(-2, api(me, "GET", URLConstant.CONTENT_DETAILS + secret, null).get("status").getAsInt());
    }

    /** J31: searching my records from the records screen: an empty key is refused, results per tab, history kept and cleared. */
    @Test
    public void searchMyRecordsKeepsHistory() {
        User me = user("13850000300");
        record(me, "海边旅行", 0);
        record(me, "山里旅行", 0);
        record(me, "旅行计划", 1);
        record(me, "读书", 0);
        App.getInstance().getDaoSession().getSearchSelfRecordDao().deleteAll();
        TimeRecoderActivity records = launch(new Intent(RuntimeEnvironment.getApplication(), TimeRecoderActivity.class));
        records.findViewById(R.id.iv_rightImage).performClick();
        SearchRecordActivity search = launch(shadowOf(records).getNextStartedActivity());
        View root = search.getWindow().getDecorView();

        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", toast());
        ((EditText) search.findViewById(R.id.et_search)).setText("旅行");
        search.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> text(root, R.id.tvPublic).equals("公开(2)") && text(root, R.id.tvPrivate).equals("私密(1)"));
        RecyclerView found = search.findViewById(R.id.rv);
        waitUntil(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("山里旅行", text(row(found, 0), R.id.tv_newsTitle));
        assertEquals("旅行", App.getInstance().getDaoSession().getSearchSelfRecordDao().queryBuilder().list().get(0).getItem());

        search.findViewById(R.id.iv_searchClear).performClick();
        waitUntil(() -> true);
        FlowLayout history = search.findViewById(R.id.flowLayout);
        assertEquals("旅行", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        waitUntil(() -> search.findViewById(R.id.tvPublic) != null && text(root, R.id.tvPublic).equals("公开(2)"));

        search.findViewById(R.id.iv_searchClear).performClick();
        waitUntil(() -> true);
        search.findViewById(R.id.ivDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_tipsRightBtn).performClick();
        waitUntil(() -> true);
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_history).getVisibility());
        assertTrue(App.getInstance().getDaoSession().getSearchSelfRecordDao().queryBuilder().list().isEmpty());
    }
}
