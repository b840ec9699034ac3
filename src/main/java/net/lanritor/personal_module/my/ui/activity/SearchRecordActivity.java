/*
 * Runs record search with a search bar above a container that switches between the history
 * fragment and the result fragment. Submitting non-blank text saves it to the local search history
 * and shows results for it. A broadcast with BROADCAST_ACTION shows results for the text in its
 * SearchResultFragment.KEY extra and puts that text in the bar, without saving it. The receiver is
 * registered in init and unregistered in onDestroy.
 */
package net.lanritor.personal_module.my.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.List;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.table.SearchSelfRecord;
import net.lanritor.base_module.utils.SoftKeyboardUtil;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.SearchBarView;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.ui.fragment.SearchHistoryFragment;
import net.lanritor.personal_module.my.ui.fragment.SearchResultFragment;
import net.lanritor.sql.greendao.gen.SearchSelfRecordDao;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// @description      搜索时记界面
////////////////////////////////////////////////////////////////////////////////////////////////////
public class SearchRecordActivity extends BaseActivity {
    private SearchBarView searchBar;
    private FrameLayout flContainer;
    /**
     * Action the receiver listens for; senders put the search text under SearchResultFragment.KEY.
     */
    public static final String BROADCAST_ACTION = "SearchRecordActivity";
    private SearchReceive mReceive;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_record;
    }

    /**
     * 在此初始化需要的控件和数据
     * {@link #getLayoutId()} should be return an layout id.
     */
    @Override protected void init() {
        mReceive = new SearchReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        // Registered at start-up and paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceive, intentFilter);
        initView();
        initListener();
        replaceFragment(R.id.fl_container, new SearchHistoryFragment()).commit();
    }

    private void initListener() {
        searchBar.setListener(new SearchBarView.OnClickListener() {
            @Override public void onSearchClick() {
                //点击搜索按钮
                if (searchBar.getInPutContent().trim().equals("")) {
                    ToastUtils.showToast(SearchRecordActivity.this, "请输入搜索内容");
                } else {
                    insert();
                    Bundle bundle = new Bundle();
                    bundle.putString(SearchResultFragment.KEY, searchBar.getInPutContent());
                    SearchResultFragment searchResultFragment = new SearchResultFragment();
                    searchResultFragment.setArguments(bundle);
                    replaceFragment(R.id.fl_container, searchResultFragment).commit();
                }
            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onClearClick() {
                // Clearing the bar returns to the history fragment.
                replaceFragment(R.id.fl_container, new SearchHistoryFragment()).commit();
            }
        });
    }

    private class SearchReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the keyboard and fills the bar so it matches the results shown; this path
            // never calls insert.
            SoftKeyboardUtil.hideSoftKeyboard(SearchRecordActivity.this);
            String stringExtra = intent.getStringExtra(SearchResultFragment.KEY);
            searchBar.setSearchBarText(stringExtra);

            Bundle bundle = new Bundle();
            bundle.putString(SearchResultFragment.KEY, stringExtra);
            SearchResultFragment searchResultFragment = new SearchResultFragment();
            searchResultFragment.setArguments(bundle);
            replaceFragment(R.id.fl_container, searchResultFragment).commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceive);
    }

    /**
     * Skips empty text and any entry already stored with exactly the same text. With 10 or more
     * stored entries, it deletes the first one in query order before inserting, so 10 entries plus
     * a new term stays at 10.
     */
    private void insert() {
        if (searchBar.getInPutContent().equals("")) {
            return;
        }
        SearchSelfRecordDao searchSelfRecordDao =
                App.getInstance().getDaoSession().getSearchSelfRecordDao();
        List<SearchSelfRecord> list = searchSelfRecordDao.queryBuilder().list();
        for (SearchSelfRecord record : list) {
            if (record.getItem().equals(searchBar.getInPutContent())) {
                return;
            }
        }
        // keep at most 10 entries, dropping the oldest
        if (list.size() >= 10) {
            searchSelfRecordDao.delete(list.get(0));
        }
        searchSelfRecordDao.insert(new SearchSelfRecord(searchBar.getInPutContent()));
    }

    private void initView() {
        searchBar = (SearchBarView) findViewById(R.id.search_bar);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        // Sets the hint text shown in the empty search bar.
        searchBar.setSearchBarHint("搜索时记");
    }
}
