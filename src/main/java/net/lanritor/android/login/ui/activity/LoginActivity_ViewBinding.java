/*
 * Binds LoginActivity's views into its fields and attaches click handling, and unbind undoes both.
 * The constructor finds each view by resource id and casts it to the field's type. For the five
 * clickable views it also keeps the raw View in a private field, so unbind can later detach that
 * view's listener. The pager and the linear layout are bound as fields only and need no such
 * reference. Binding must run on the UI thread after the layout is set, and unbind may run only
 * once.
 */
package net.lanritor.android.login.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lanritor.android.R;
import net.lanritor.android.login.ui.view.NoScrollHorizontalViewPager;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These raw references exist only so unbind can remove the click listeners set in the
   * constructor; all five are set together and cleared together.
   */
  private View tvLoginCancelView;

  private View tvSwitchLoginTypeView;

  private View ivWxView;

  private View ivQqView;

  private View ivMicroBlogView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException built from this description string if the
    // id is absent. A layout change that drops the view therefore fails at bind time rather than
    // later as a null field.
    view = Utils.findRequiredView(source, R.id.tv_login_cancel, "field 'tvLoginCancel' and method 'onViewClicked'");
    target.tvLoginCancel = Utils.castView(view, R.id.tv_login_cancel, "field 'tvLoginCancel'", TextView.class);
    tvLoginCancelView = view;
    // All five clickable views forward to the same onViewClicked(View), with the clicked view as
    // the argument. The debouncing listener ignores a click that arrives before the previous
    // click's main-thread reset has run, so a fast double tap yields one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switchLoginType, "field 'tvSwitchLoginType' and method 'onViewClicked'");
    target.tvSwitchLoginType = Utils.castView(view, R.id.tv_switchLoginType, "field 'tvSwitchLoginType'", TextView.class);
    tvSwitchLoginTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vpLogin = Utils.findRequiredViewAsType(source, R.id.vp_login, "field 'vpLogin'", NoScrollHorizontalViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_wx, "field 'ivWx' and method 'onViewClicked'");
    target.ivWx = Utils.castView(view, R.id.iv_wx, "field 'ivWx'", ImageView.class);
    ivWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "field 'ivQq' and method 'onViewClicked'");
    target.ivQq = Utils.castView(view, R.id.iv_qq, "field 'ivQq'", ImageView.class);
    ivQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_microBlog, "field 'ivMicroBlog' and method 'onViewClicked'");
    target.ivMicroBlog = Utils.castView(view, R.id.iv_microBlog, "field 'ivMicroBlog'", ImageView.class);
    ivMicroBlogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSwitchAndCandleLogin = Utils.findRequiredViewAsType(source, R.id.ll_switchAndCandleLogin, "field 'llSwitchAndCandleLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes any second unbind fail fast with this exception instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoginCancel = null;
    target.tvSwitchLoginType = null;
    target.vpLogin = null;
    target.ivWx = null;
    target.ivQq = null;
    target.ivMicroBlog = null;
    target.llSwitchAndCandleLogin = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, each of which
    // captures the activity.
    tvLoginCancelView.setOnClickListener(null);
    tvLoginCancelView = null;
    tvSwitchLoginTypeView.setOnClickListener(null);
    tvSwitchLoginTypeView = null;
    ivWxView.setOnClickListener(null);
    ivWxView = null;
    ivQqView.setOnClickListener(null);
    ivQqView = null;
    ivMicroBlogView.setOnClickListener(null);
    ivMicroBlogView = null;
  }
}
