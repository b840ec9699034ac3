/*
 * Shows either the sent or the received comments in the fl container, switching between two
 * CommentFragment instances from two tab labels. Both fragments are created once in initData with
 * their "type" argument and reused on every switch, and the sent tab is shown first. The chosen
 * tab gets colorTitle text with the baseline drawable beneath it, while the other gets
 * colorExplanationText and no drawable.
 */
package net.lanritor.personal_module.my.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.ui.fragment.CommentFragment;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl;
    private LinearLayout llBreak;
    private TextView tvPublish, tvReceive;
    private CommentFragment mPublishCommentFragment, mReceiveCommentFragment;
    private Drawable baselineDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void init() {
        initView();
        initListener();
        initData();
    }

    private void initData() {
        mPublishCommentFragment = new CommentFragment();
        mReceiveCommentFragment = new CommentFragment();
        Bundle bundle1 = new Bundle();
        Bundle bundle2 = new Bundle();
        bundle1.putInt("type", CommentFragment.SEND);
        bundle2.putInt("type", CommentFragment.RECEIVE);
        mPublishCommentFragment.setArguments(bundle1);
        mReceiveCommentFragment.setArguments(bundle2);
        switchFragment(R.id.fl, mPublishCommentFragment).commit();
    }

    private void initListener() {
        llBreak.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        tvReceive.setOnClickListener(this);
    }

    private void initView() {
        baselineDrawable = getResources().getDrawable(R.drawable.shape_baseline);
        // setCompoundDrawables draws a drawable with its current bounds, so they are set once here
        // to its minimum size before the tabs use it.
        baselineDrawable.setBounds(0, 0, baselineDrawable.getMinimumWidth(), baselineDrawable.getMinimumHeight());
        llBreak = (LinearLayout) findViewById(R.id.ll_break);
        tvPublish = (TextView) findViewById(R.id.tvPublish);
        tvReceive = (TextView) findViewById(R.id.tvReceive);
        fl = (FrameLayout) findViewById(R.id.fl);
    }

    /**
     * Reloads only the sent list; it must not run before init, because the fragment field is null
     * until initData sets it.
     */
    public void refreshDataWhenSendNewCommend() {
        mPublishCommentFragment.refresh();
    }

    @Override
    public void onClick(View v) {
        // The three ids differ, so at most one of these checks matches a click.
        if (v.getId() == R.id.ll_break) {
            finish();
        }
        if (v.getId() == R.id.tvPublish) {
            tvPublish.setTextColor(getResources().getColor(R.color.colorTitle));
            tvReceive.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvPublish.setCompoundDrawables(null, null, null, baselineDrawable);
            tvReceive.setCompoundDrawables(null, null, null, null);
            // A transaction is committed on every tap, even when that tab's fragment is already
            // showing.
            switchFragment(R.id.fl, mPublishCommentFragment).commit();
        }
        if (v.getId() == R.id.tvReceive) {
            tvReceive.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPublish.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvReceive.setCompoundDrawables(null, null, null, baselineDrawable);
            tvPublish.setCompoundDrawables(null, null, null, null);
            switchFragment(R.id.fl, mReceiveCommentFragment).commit();
        }
    }
}
