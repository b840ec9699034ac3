/*
 * Base fragment with the same startup order as BaseActivity: inflate getLayoutId without attaching
 * it, bind views to that root, call init, then return the view. Child-fragment switching reuses
 * BaseActivity.hideAndShow, with this fragment's child fragment manager and its own tracking
 * collections. The loading-dialog calls are forwarded to the host activity when the host is a
 * BaseActivity.
 */
package net.lanritor.base_module.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import butterknife.ButterKnife;

/**
 * 所有Fragment的基类
 * inflate(getLayoutId()) -> ButterKnife.bind -> init()
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Root view of the layout; it is replaced each time onCreateView runs.
     */
    protected View contentView;

    private final Map<Integer, Fragment> mCurrentFragments = new HashMap<>();
    private final Set<Fragment> mAddedFragments = new HashSet<>();

    protected abstract int getLayoutId();

    protected abstract void init();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, contentView);
        // init runs on every onCreateView, so it runs again whenever the view is recreated.
        init();
        return contentView;
    }

    /**
     * 在本Fragment的容器里隐藏当前子Fragment,显示目标子Fragment;返回未提交的事务
     */
    protected FragmentTransaction switchFragment(int containerId, Fragment target) {
        // Child fragments are tracked per container inside this fragment, separately from the
        // activity's own records.
        return BaseActivity.hideAndShow(getChildFragmentManager(), mCurrentFragments, mAddedFragments, containerId, target);
    }

    public void showLoadingDialog(boolean cancelable, boolean canceledOnTouchOutside) {
        // When the host is not a BaseActivity, or the fragment is detached and getActivity is
        // null, the call does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog(cancelable, canceledOnTouchOutside);
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }
}
