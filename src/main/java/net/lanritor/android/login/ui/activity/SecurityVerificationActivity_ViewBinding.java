/*
 * Binds only the title bar into SecurityVerificationActivity. With no click handlers there are no
 * view references to keep, so unbind just nulls the field after guarding against a second call.
 */
package net.lanritor.android.login.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanritor.android.R;
import net.lanritor.base_module.view.TitleBar;

public class SecurityVerificationActivity_ViewBinding implements Unbinder {
  private SecurityVerificationActivity target;

  @UiThread
  public SecurityVerificationActivity_ViewBinding(SecurityVerificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityVerificationActivity_ViewBinding(SecurityVerificationActivity target,
      View source) {
    this.target = target;

    // Throws at bind time if the layout has no R.id.titleBar, instead of leaving the field null.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityVerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
