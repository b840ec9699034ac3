/*
 * Binds SMSAuthenticationActivity's title bar, code input and login button from its layout.
 * Login-button clicks go to onViewClicked() through a debouncing listener. That button's raw view
 * is kept so unbind can remove the listener; the other two views need no reference. Missing ids
 * throw at bind time, and unbind throws if it runs twice.
 */
package net.lanritor.android.login.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lanritor.android.R;
import net.lanritor.base_module.view.ShortMessageView;
import net.lanritor.base_module.view.TitleBar;

public class SMSAuthenticationActivity_ViewBinding implements Unbinder {
  private SMSAuthenticationActivity target;

  private View tvLoginView;

  @UiThread
  public SMSAuthenticationActivity_ViewBinding(SMSAuthenticationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SMSAuthenticationActivity_ViewBinding(final SMSAuthenticationActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.shortMes = Utils.findRequiredViewAsType(source, R.id.shortMes, "field 'shortMes'", ShortMessageView.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSAuthenticationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.shortMes = null;
    target.tvLogin = null;

    // Removing the listener stops the view from holding the anonymous listener, which captures the
    // activity.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
