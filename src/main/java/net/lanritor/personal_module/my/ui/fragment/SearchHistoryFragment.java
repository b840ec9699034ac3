/*
 * Shows the user's saved search terms as tappable items, newest first, and lets the user clear
 * them all. init finds the views, attaches the delete listener, then loads the list from the
 * SearchSelfRecord table via queryAll. Tapping an item sends the term out in a broadcast rather
 * than calling another screen directly. Confirming the delete dialog empties the table and reloads
 * the list.
 */
package net.lanritor.personal_module.my.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.table.SearchSelfRecord;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.view.FlowLayout;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.ui.activity.SearchRecordActivity;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

    private FlowLayout flowLayout;
    /**
     * The same list instance is cleared and refilled on every queryAll and handed to flowLayout
     * each time.
     */
    private ArrayList<String> mRecords = new ArrayList<>();
    private ImageView ivDelete;
    private RelativeLayout rlHistory;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss the dialog they belong to.
     */
    private TipsDialog tip;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void init() {
        // Views must be looked up first, because initListener and queryAll dereference ivDelete,
        // flowLayout and rlHistory.
        initView();
        initListener();
        queryAll();
    }

    private void initListener() {
        ivDelete.setOnClickListener(this);
    }

    private void initView() {
        flowLayout = (FlowLayout) contentView.findViewById(R.id.flowLayout);
        ivDelete = (ImageView) contentView.findViewById(R.id.ivDelete);
        //设置点击事件
        flowLayout.setChildOnClick(new FlowLayout.OnChildClickListener() {
            @Override
            public void onChildClick(String item) {

                // The tapped term only leaves this fragment through this broadcast, so any
                // receiver must be registered for this action and read the term under
                // SearchResultFragment.KEY.
                Intent intent = new Intent();
                //把搜索词存入Intent并广播
                intent.putExtra(SearchResultFragment.KEY, item);
                intent.setAction(SearchRecordActivity.BROADCAST_ACTION);
                App.mContext.sendBroadcast(intent);
            }
        });

        rlHistory = (RelativeLayout) contentView.findViewById(R.id.rl_search_history);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivDelete) {
            //点击删除按钮
            tip = new TipsDialog(getContext())
                    .setTipsContent("确定删除全部搜索历史记录？")
                    .setTipsLeftBtn("取消").setTipsRightBtn("确定")
                    .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // deleteAll re-queries, so the list and section visibility are
                            // refreshed before the dialog closes.
                            deleteAll();
                            tip.dismissMe();
                        }
                    }).setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            tip.dismissMe();
                        }
                    });
            tip.show();
        }
    }

    //删除所有
    private void deleteAll() {
        // Removes every stored search record, not just the ones shown.
        App.getInstance().getDaoSession().getSearchSelfRecordDao().deleteAll();

        // Rebuilds from the table so the view reflects what is actually stored, which is now
        // empty.
        queryAll();
    }

    //查询所有
    private void queryAll() {
        mRecords.clear();


        List<SearchSelfRecord> records = App.getInstance().getDaoSession().getSearchSelfRecordDao().queryBuilder().list();
        // Walks the rows backward so the last row returned is shown first; rows A, B, C display as
        // C, B, A.
        for (int i = records.size() - 1; i >= 0; i--) {
            mRecords.add(records.get(i).getItem());

        }

        flowLayout.setData(mRecords);
        // An empty history hides the whole history section instead of showing an empty area.
        if (mRecords.size() != 0) {
            rlHistory.setVisibility(View.VISIBLE);
        } else {
            rlHistory.setVisibility(View.GONE);
        }
    }

}
