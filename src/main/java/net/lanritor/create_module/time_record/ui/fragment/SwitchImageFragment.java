/*
 * Lists the device photos returned by ImageUtils.getSystemPhotoList in a four-column grid, inside
 * an IntercepterView found as linear. Because that view takes every touch for itself, moving a
 * finger on its content starts SwitchphotoActivity instead of scrolling the grid. The result goes
 * back to the hosting activity under request code 1.
 */
package net.lanritor.create_module.time_record.ui.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.ImageUtils;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.ui.activity.SwitchphotoActivity;
import net.lanritor.create_module.time_record.ui.adapter.ImageAdapter;
import net.lanritor.create_module.time_record.ui.view.IntercepterView;

public class SwitchImageFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private List<String> mPhotoList = new ArrayList<>();
    private OnClickListener listener;
    private IntercepterView linear;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch_image;
    }

    @Override
    protected void init() {
        initView();
    }

    private void initView() {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        linear = contentView.findViewById(R.id.linear);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The photo list is read once here, and nothing else in this class refreshes it.
        mPhotoList.addAll(ImageUtils.getSystemPhotoList(getContext()));
        ImageAdapter adapter = new ImageAdapter(mPhotoList);
        recyclerView.setAdapter(adapter);
        // Adds partition-line-coloured dividers with a dp_2 horizontal span, and no line after the
        // last row.
        GridItemDecoration decoration = new GridItemDecoration.Builder(getContext())
                .setHorizontalSpan(R.dimen.dp_2)
                .setColorResource(R.color.colorPartitionLine)
                .setShowLastLine(false)
                .build();
        recyclerView.addItemDecoration(decoration);
        linear.setListener(new IntercepterView.OnTouListener() {
            @Override
            public void onListener() {
                // Started through the activity rather than the fragment, so the result for request
                // code 1 goes to the activity's onActivityResult.
                getActivity().startActivityForResult(new Intent(getActivity(), SwitchphotoActivity.class),1);
                getActivity().overridePendingTransition(R.anim.push_right_in,0);
            }
        });
    }

    public interface OnClickListener {
        void onClick();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
