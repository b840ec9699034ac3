/*
 * Shows the strings in mEmojiArr in a seven-column grid and hands the tapped string to the hosting
 * CreateDetailsActivity. init runs three steps in a set order. initView builds the adapter around
 * the still-empty mEmojiList. initData copies the array into that same list and refreshes the
 * adapter, and initListener attaches the click handler to the adapter made in the first step.
 */
package net.lanritor.create_module.time_record.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.ui.activity.CreateDetailsActivity;
import net.lanritor.create_module.time_record.ui.adapter.ExpressionAdapter;

public class ExpressionFragment extends BaseFragment {
    private RecyclerView rv;
    private ExpressionAdapter mAdapter;
    /**
     * Array order is grid order: entry n shows at row n / 7, column n % 7, so index 8 lands in row
     * 1, column 1. Some entries are written as two escaped chars, but each string is still one
     * grid item.
     */
    private String[] mEmojiArr=new String[]{"\uD83D\uDE02", "\uD83D\uDE31" , "\uD83D\uDE2D","\uD83D\uDE18", "\uD83D\uDE33", "\uD83D\uDE12", "\uD83D\uDE0F", "\uD83D\uDE04", "\uD83D\uDE14", "\uD83D\uDE0D", "\uD83D\uDE09", "\u263A", "\uD83D\uDE1C", "\uD83D\uDE01", "\uD83D\uDE1D", "\uD83D\uDE30", "\uD83D\uDE13", "\uD83D\uDE1A", "\uD83D\uDE0C", "\uD83D\uDE0A",
            "\uD83D\uDCAA", "\uD83D\uDC4A", "\uD83D\uDC4D", "\u261D", "\uD83D\uDC4F", "\u270C", "\uD83D\uDC4E", "\uD83D\uDC4C", "\uD83D\uDC48", "\uD83D\uDC49", "\uD83D\uDC46", "\uD83D\uDC47", "\uD83D\uDC40", "\uD83D\uDC43", "\uD83D\uDC44", "\uD83D\uDC42",
            "\uD83C\uDF5A", "\uD83C\uDF5D", "\uD83C\uDF5C", "\uD83C\uDF59", "\uD83C\uDF67", "\uD83C\uDF63", "\uD83C\uDF82", "\uD83C\uDF5E", "\uD83C\uDF54", "\uD83C\uDF73",  "\uD83C\uDF5F", "\uD83C\uDF7A", "\uD83C\uDF7B", "\uD83C\uDF78", "\u2615",
            "\uD83C\uDF4E", "\uD83C\uDF4A", "\uD83C\uDF53", "\uD83C\uDF49",
            "\uD83D\uDC8A", "\uD83D\uDEAC", "\uD83C\uDF84" , "\uD83C\uDF39", "\uD83C\uDF89", "\uD83C\uDF34", "\uD83D\uDC9D", "\uD83C\uDF80" , "\uD83C\uDF88" , "\uD83D\uDC1A", "\uD83D\uDC8D", "\uD83D\uDCA3", "\uD83D\uDC51", "\uD83D\uDD14" , "\u2B50" , "\u2728",
            "\uD83D\uDCA8", "\uD83D\uDCA6", "\uD83D\uDD25", "\uD83C\uDFC6", "\uD83D\uDCB0", "\uD83D\uDCA4", "\u26A1" , "\uD83D\uDC63" , "\uD83D\uDCA9", "\uD83D\uDC89", "\u2668", "\uD83D\uDCEB", "\uD83D\uDD11", "\uD83D\uDD12", "\u2708\uFE0F", "\uD83D\uDE84", "\uD83D\uDE97", "\uD83D\uDEA4", "\uD83D\uDEB2", "\uD83D\uDC0E",
            "\uD83D\uDE80",  "\uD83D\uDE8C", "\u26F5", "\uD83D\uDC69", "\uD83D\uDC68",  "\uD83D\uDC67", "\uD83D\uDC66", "\uD83D\uDC35", "\uD83D\uDC19", "\uD83D\uDC37", "\uD83D\uDC80", "\uD83D\uDC24", "\uD83D\uDC28", "\uD83D\uDC2E", "\uD83D\uDC14", "\uD83D\uDC38", "\uD83D\uDC7B", "\uD83D\uDC1B",
            "\uD83D\uDC20", "\uD83D\uDC36", "\uD83D\uDC2F", "\uD83D\uDC7C", "\uD83D\uDC27", "\uD83D\uDC33", "\uD83D\uDC2D", "\uD83D\uDC52", "\uD83D\uDC57",  "\uD83D\uDC84", "\uD83D\uDC60", "\uD83D\uDC62", "\uD83C\uDF02", "\uD83D\uDC5C", "\uD83D\uDC59", "\uD83D\uDC55", "\uD83D\uDC5F", "\u2601", "\u2600", "\u2614", "\uD83C\uDF19",  "\u26C4",
            "\u2B55", "\u274C", "\u2754",  "\u2755", "\u260E", "\uD83D\uDCF7" , "\uD83D\uDCF1", "\uD83D\uDCE0" , "\uD83D\uDCBB", "\uD83C\uDFA5", "\uD83C\uDFA4", "\uD83D\uDD2B", "\uD83D\uDCBF", "\uD83D\uDC93", "\u2663" , "\uD83C\uDC04" ,
            "\u303D", "\uD83C\uDFB0", "\uD83D\uDEA5" , "\uD83D\uDEA7" , "\uD83C\uDFB8" , "\uD83D\uDC88" , "\uD83D\uDEC0" , "\uD83D\uDEBD",
            "\uD83C\uDFE0" , "\u26EA", "\uD83C\uDFE6", "\uD83C\uDFE5", "\uD83C\uDFE8", "\uD83C\uDFE7" , "\uD83C\uDFEA",
            "\uD83D\uDEB9", "\uD83D\uDEBA"};
    /**
     * Shared by reference with ExpressionAdapter, so items added here appear after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    private List<String> mEmojiList=new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expression;
    }

    @Override
    protected void init() {
        // initView must run first, because both later steps use mAdapter, which is null until it
        // runs.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
       mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               ((CreateDetailsActivity)getActivity()).addEmoji(mEmojiList.get(position));
           }
       });
    }

    private void initData() {
     // Appends rather than replaces, so a second call would add the whole array again after the
     // first copy.
     for (int i=0;i<mEmojiArr.length;i++){
         mEmojiList.add(mEmojiArr[i]);
     }
        // Needed because the adapter was bound while the list was empty; without it the grid can
        // stay blank.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
    rv=contentView.findViewById(R.id.rv);
    // Seven items per row, which is what the row and column example above assumes.
    rv.setLayoutManager(new GridLayoutManager(getContext(),7));
    mAdapter=new ExpressionAdapter(mEmojiList);
    rv.setAdapter(mAdapter);

    }
}
