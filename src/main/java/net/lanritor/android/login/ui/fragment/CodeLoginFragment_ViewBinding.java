/*
 * Binds CodeLoginFragment's three view fields to views found by id in the inflated layout, and
 * clears them on unbind. findRequiredViewAsType fails when an id is missing or the view has the
 * wrong type, and its error names the field.
 */
package net.lanritor.android.login.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanritor.android.R;
import net.lanritor.base_module.view.InPutPhoneNumberView;

public class CodeLoginFragment_ViewBinding implements Unbinder {
  private CodeLoginFragment target;

  @UiThread
  public CodeLoginFragment_ViewBinding(CodeLoginFragment target, View source) {
    this.target = target;

    target.ippn = Utils.findRequiredViewAsType(source, R.id.ippn, "field 'ippn'", InPutPhoneNumberView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tvProtocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeLoginFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ippn = null;
    target.tvNext = null;
    target.tvProtocol = null;
  }
}
