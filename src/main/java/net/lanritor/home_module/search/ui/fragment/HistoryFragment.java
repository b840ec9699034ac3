/*
 * Shows the saved search terms from the SearchRecord table as tags in a FlowLayout, in reverse of
 * the order the query returns them. Tapping a tag broadcasts SearchActivity.BROADCAST_ACTION with
 * the term under "key", and the delete icon empties the table. queryAll rebuilds the tags at
 * start, after a delete and each time the fragment is shown again, so terms saved while it was
 * hidden appear.
 */
package net.lanritor.home_module.search.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.table.SearchRecord;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.view.FlowLayout;
import net.lanritor.home_module.R;
import net.lanritor.home_module.search.ui.activity.SearchActivity;

public class HistoryFragment extends BaseFragment {


    private static String TAG = "HistoryFragment";
    private ImageView ivDelete;
    private FlowLayout flowLayout;
    private TipsDialog tip;
    private ArrayList<String> mRecords = new ArrayList<String>();
    private RelativeLayout rlHistoryBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void init() {
        initView();
        queryAll();
        initListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){//如果隐藏了，hidden = true,不隐藏 false,
            queryAll();
        }

    }

    private void initListener() {
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });
    }

    private void deleteAll() {
        App.getInstance().getDaoSession().getSearchRecordDao().deleteAll();
        // Reloads after wiping so the tags clear and the history bar is hidden.
        queryAll();
    }


    private void queryAll() {
        mRecords.clear();
        List<SearchRecord> searchRecords = App.getInstance().getDaoSession().getSearchRecordDao().queryBuilder().list();
        // Walks backwards so the last rows returned by the query are shown first.
        for (int i = searchRecords.size() - 1; i >= 0; i--) {
            mRecords.add(searchRecords.get(i).getItem());
        }
        flowLayout.setData(mRecords);
        // The header bar with the delete icon only appears while there is at least one record.
        if (mRecords.size() != 0) {
            rlHistoryBar.setVisibility(View.VISIBLE);
        } else {
            rlHistoryBar.setVisibility(View.GONE);
        }
    }

    private void initView() {
        ivDelete = contentView.findViewById(R.id.ivDelete);
        flowLayout = contentView.findViewById(R.id.flowLayout);
        rlHistoryBar = contentView.findViewById(R.id.rl_history_bar);
        flowLayout.setChildOnClick(new FlowLayout.OnChildClickListener() {
            @Override
            public void onChildClick(String item) {
                Intent intent = new Intent();
                intent.putExtra("key", item);
                intent.setAction(SearchActivity.BROADCAST_ACTION);
                // Sent as a broadcast from the application context; this fragment does not run the
                // search itself.
                App.mContext.sendBroadcast(intent);
            }
        });
    }


}
