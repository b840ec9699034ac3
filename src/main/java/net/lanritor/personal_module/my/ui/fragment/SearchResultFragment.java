/*
 * Shows results for a search keyword in two tabs, public and private, each backed by its own child
 * fragment placed in fl_container. init reads the keyword from this fragment's arguments and
 * passes it to both children in one Bundle. It registers this fragment as both children's count
 * listener and shows the public tab first. A tab click restyles both labels and swaps the child.
 * Count callbacks rewrite the tab labels with the number of results.
 */
package net.lanritor.personal_module.my.ui.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.ui.callback.OnRecordCountChangeListener;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, OnRecordCountChangeListener {
    /**
     * The same key names the broadcast extra sent by SearchHistoryFragment and the argument read
     * here and by the child fragments.
     */
    public static String KEY = "key";
    private TextView tvPublic;
    private TextView tvPrivate;
    private FrameLayout flContainer;
    private Drawable drawableSelected;
    private PrivateTimeRecordFragment privateTimeRecordFragment;
    private PublickTimeRecordFragment publickTimeRecordFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_results;
    }

    @Override
    protected void init() {
        initView();
        initData();
        // Listeners are attached only after initData has created both children, so a tab click
        // never switches to a null fragment.
        initListener();
    }

    private void initListener() {
        tvPublic.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
    }

    private void initData() {

        // The creator must set arguments; with none, getArguments() returns null and this line
        // throws.
        String key = getArguments().getString(KEY);

        //传递参数
        Bundle bundle = new Bundle();
        // Both children receive this same Bundle instance, so they see identical keyword and flag
        // values.
        bundle.putString(KEY, key);
        bundle.putBoolean("type", true);

        privateTimeRecordFragment = new PrivateTimeRecordFragment();
        privateTimeRecordFragment.setArguments(bundle);
        // Lets the children report their result counts back through onPublicCountChange and
        // onPrivateCountChange.
        privateTimeRecordFragment.setOnRecordCountChangeListener(this);

        publickTimeRecordFragment = new PublickTimeRecordFragment();
        publickTimeRecordFragment.setArguments(bundle);
        publickTimeRecordFragment.setOnRecordCountChangeListener(this);

        // The public tab is the one shown when the screen opens.
        switchFragment(R.id.fl_container, publickTimeRecordFragment).commit();

    }

    private void initView() {
        tvPublic = (TextView) contentView.findViewById(R.id.tvPublic);
        tvPrivate = (TextView) contentView.findViewById(R.id.tvPrivate);
        flContainer = (FrameLayout) contentView.findViewById(R.id.fl_container);

        drawableSelected = getResources().getDrawable(R.drawable.shape_baseline);
        // setCompoundDrawables uses the drawable's existing bounds, so without this the underline
        // would not be drawn.
        drawableSelected.setBounds(0, 0, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        // Each branch restyles both tabs, so the result is consistent whichever tab was selected
        // before.
        if (v.getId() == R.id.tvPublic) {
            //公开
            tvPublic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvPrivate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvPublic.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPrivate.setTextColor(getResources().getColor(R.color.colorExplanationText));

            tvPublic.setCompoundDrawables(null, null, null, drawableSelected);
            tvPrivate.setCompoundDrawables(null, null, null, null);

            // Switches even when the public tab is already showing.
            switchFragment(R.id.fl_container, publickTimeRecordFragment).commit();

        }

        if (v.getId() == R.id.tvPrivate) {
            //私密
            tvPrivate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvPublic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tvPrivate.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPublic.setTextColor(getResources().getColor(R.color.colorExplanationText));

            tvPrivate.setCompoundDrawables(null, null, null, drawableSelected);
            tvPublic.setCompoundDrawables(null, null, null, null);

            switchFragment(R.id.fl_container, privateTimeRecordFragment).commit();

        }

    }

    @Override
    public void onPublicCountChange(int size) {
        // A size of 3 gives the label 公开(3).
        tvPublic.setText("公开" + "(" + size + ")");

    }

    @Override
    public void onPrivateCountChange(int size) {

        // A size of 0 gives 私密(0), so the tab stays visible with a zero count.
        tvPrivate.setText("私密" + "(" + size + ")");
    }

}
