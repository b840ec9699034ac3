/*
 * Gives BaseFragment fragment_video as its layout and does no setup in init, so the screen shows
 * only that layout.
 */
package net.lanritor.create_module.time_record.ui.fragment;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.create_module.R;

public class VideoFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void init() {

    }
}
