/*
 * Runs the search screen: one container shows either the search history or a result fragment for a
 * keyword. A search starts from the search bar's button, or from a broadcast with action
 * "SearchActivity" and a "key" extra, and each builds a new result fragment with that key as its
 * argument. Typed searches are also stored in the SearchRecord table, with no duplicates and a cap
 * of ten. The receiver is registered in init and unregistered in onDestroy.
 */
package net.lanritor.home_module.search.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.table.SearchRecord;
import net.lanritor.base_module.utils.SoftKeyboardUtil;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.SearchBarView;
import net.lanritor.home_module.R;
import net.lanritor.home_module.search.ui.fragment.HistoryFragment;
import net.lanritor.home_module.search.ui.fragment.SearchResultFragment;
import net.lanritor.sql.greendao.gen.DaoSession;
import net.lanritor.sql.greendao.gen.SearchRecordDao;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {
    /**
     * 布局SearchBarView
     */
    private SearchBarView searchBar;
    /**
     * Fragment的父容器
     */
    private FrameLayout flContainer;
    private List<String> list = new ArrayList<>();
    /**
     * 历史界面
     */
    private HistoryFragment mHistoryFragment = new HistoryFragment();
    /**
     * 最终显示的结果
     */
    private SearchResultFragment mSearchResultFragment;
    /**
     * 数据库操作类对象
     */
    private DaoSession mDaoSession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    private SearchReceive mReceive;
    /**
     * Senders use this as the intent action and put the search text in the "key" extra.
     */
    public static final String BROADCAST_ACTION = "SearchActivity";

    //注册广播接口
    @Override
    protected void init() {
        mReceive = new SearchReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        // Registered before initView, so a broadcast that arrives first would use searchBar before
        // it is set.
        registerReceiver(mReceive, intentFilter);
        initView();
    }

    private class SearchReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SoftKeyboardUtil.hideSoftKeyboard(SearchActivity.this);
            // Broadcast searches skip insert, so they are not added to the history table.
            String key = intent.getStringExtra("key");
            //设置到输入框上
            searchBar.setSearchBarText(key);
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            mSearchResultFragment = new SearchResultFragment();
            mSearchResultFragment.setArguments(bundle);
            replaceFragment(R.id.fl_container, mSearchResultFragment).commit();

        }
    }


    private void initView() {
        searchBar = findViewById(R.id.search_bar);
        flContainer = findViewById(R.id.fl_container);

        searchBar.setListener(new SearchBarView.OnClickListener() {

            @Override
            public void onSearchClick() {
                //判断输入的内容是否为空
                if (searchBar.getInPutContent() == null || searchBar.getInPutContent().trim().equals("")) {
                    ToastUtils.showToast(SearchActivity.this, "请输入搜索内容");
                    return;
                }
                // The text is stored as typed, untrimmed, so " abc" and "abc" count as different
                // records.
                insert();//插入至数据库

                SoftKeyboardUtil.hideSoftKeyboard(SearchActivity.this);
                Bundle bundle = new Bundle();
                // Each search builds a new result fragment that replaces the current one, so its
                // key comes only from its arguments.
                bundle.putString("key", searchBar.getInPutContent());
                mSearchResultFragment = new SearchResultFragment();
                mSearchResultFragment.setArguments(bundle);
                replaceFragment(R.id.fl_container, mSearchResultFragment).commit();
            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onClearClick() {
                // Clearing the bar brings back the history list in place of the results.
                replaceFragment(R.id.fl_container, mHistoryFragment).commit();
            }
        });

        // The history list is what the screen shows at first.
        replaceFragment(R.id.fl_container, mHistoryFragment).commit();
    }

    /**
     * 销毁广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init.
        unregisterReceiver(mReceive);
    }

    /**
     * 插入
     */
    private void insert() {
        if (searchBar.getInPutContent().equals("")) {
            return;
        }
        SearchRecordDao searchRecordDao = App.getInstance().getDaoSession().getSearchRecordDao();
        // Loads every stored record; both the duplicate check and the size cap work on this list.
        List<SearchRecord> searchRecords = searchRecordDao.queryBuilder().list();
        //如果数据库存在相同的就什么都不做
        for (SearchRecord searchRecord : searchRecords) {
            // Exact, case-sensitive match; a repeated term is not moved or re-inserted.
            if (searchRecord.getItem().equals(searchBar.getInPutContent())) {
                return;
            }
        }
        //如果数据库记录达到10条后把第一个删除
        if (searchRecords.size() >= 10) {
            searchRecordDao.delete(searchRecords.get(0));
        }
        SearchRecord searchRecord = new SearchRecord(searchBar.getInPutContent());
        searchRecordDao.insert(searchRecord);
    }

    private void switchOrBreak() {
    }

}
