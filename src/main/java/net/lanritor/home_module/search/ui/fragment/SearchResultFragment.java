/*
 * Hosts the two search result tabs, records in a TimeRecordFragment and authors in an
 * AuthorFragment, and swaps the chosen one into fl_container when a tab header is tapped. Both
 * children get a bundle carrying the "key" argument this fragment received. The records tab is
 * shown and highlighted when the view is built. setStatus restyles the headers for the selected
 * tab, and the public count setters let outside code fill in the number shown next to each label.
 */
package net.lanritor.home_module.search.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.home_module.R;

public class SearchResultFragment extends BaseFragment {

    private String TAG = "SearchResultFragment";
    private FrameLayout flContainer;
    /**
     * Both children are created once with this fragment, and the same instances are passed to
     * switchFragment on every tab change.
     */
    private TimeRecordFragment timeRecordFragment = new TimeRecordFragment();
    private AuthorFragment authorFragment = new AuthorFragment();
    private LinearLayout llRecord;
    private LinearLayout llAuthor;
    private TextView tvRecord;
    private TextView tvAuthor;
    private Drawable baselineDrawable;
    private TextView tvRecordCount;
    private TextView tvAuthorCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initData() {
        Bundle arguments = getArguments();
        String key = arguments.getString("key");
        // A single bundle is shared by both children; they only read "key" from it.
        Bundle bundle=new Bundle();
        bundle.putString("key",key);
        timeRecordFragment.setArguments(bundle);
        authorFragment.setArguments(bundle);
    }

    private void initView() {
        baselineDrawable = getResources().getDrawable(R.drawable.shape_baseline);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // minimum size; without them the baseline under the selected label would not be drawn.
        baselineDrawable.setBounds(0, 0, baselineDrawable.getMinimumWidth(), baselineDrawable.getMinimumHeight());
        flContainer = contentView.findViewById(R.id.fl_container);
        // The tv_test1 and tv_test2 views hold the record and author counts beside the tab labels.
        tvRecordCount = contentView.findViewById(R.id.tv_test1);
        tvAuthorCount = contentView.findViewById(R.id.tv_test2);
        llRecord = contentView.findViewById(R.id.ll_record);
        llAuthor = contentView.findViewById(R.id.ll_author);
        tvRecord = contentView.findViewById(R.id.tv_record);
        tvAuthor = contentView.findViewById(R.id.tv_author);
        setStatus(llRecord);
        llRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(llRecord);
                switchFragment(R.id.fl_container, timeRecordFragment).commit();
            }
        });
        llAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setStatus(llAuthor);
                switchFragment(R.id.fl_container, authorFragment).commit();
            }
        });
        switchFragment(R.id.fl_container, timeRecordFragment).commit();

    }

    private void setStatus(LinearLayout linearLayout) {
        // Any layout other than ll_record is styled as the author tab.
        if (linearLayout.getId() == R.id.ll_record) {
            tvRecord.setTextColor(getResources().getColor(R.color.colorTitle));
            tvRecordCount.setTextColor(getResources().getColor(R.color.colorTitle));
            tvAuthor.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvAuthorCount.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvRecord.setCompoundDrawables(null, null, null, baselineDrawable);
            tvAuthor.setCompoundDrawables(null, null, null, null);
        } else {
            tvRecord.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvRecordCount.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvAuthor.setTextColor(getResources().getColor(R.color.colorTitle));
            tvAuthorCount.setTextColor(getResources().getColor(R.color.colorTitle));
            tvRecord.setCompoundDrawables(null, null, null, null);
            tvAuthor.setCompoundDrawables(null, null, null, baselineDrawable);
        }
    }

    public void setRecordCount(int num) {
        // Formats the count inside full-width parentheses, for example 5 becomes （5）.
        tvRecordCount.setText("（" + num + "）");
    }

    public void setAuthorCount(int num) {
        tvAuthorCount.setText("（" + num + "）");
    }


}
