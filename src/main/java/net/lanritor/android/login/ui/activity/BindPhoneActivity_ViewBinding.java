/*
 * Binds BindPhoneActivity's four view fields from a root view and nulls them on unbind. The
 * single-argument constructor uses the activity window's decor view, so it only works once the
 * content view is in place. Each lookup requires its id to exist with the given view type, and a
 * failure message names the field.
 */
package net.lanritor.android.login.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanritor.android.R;
import net.lanritor.base_module.view.InPutPhoneNumberView;
import net.lanritor.base_module.view.TitleBar;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.ippn = Utils.findRequiredViewAsType(source, R.id.ippn, "field 'ippn'", InPutPhoneNumberView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tvProtocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneActivity target = this.target;
    // target is cleared before the fields, so unbinding a second time is caught here and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ippn = null;
    target.tvNext = null;
    target.tvProtocol = null;
  }
}
