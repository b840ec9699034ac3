/*
 * Binds PswLoginFragment's four view fields and wires the login button to onViewClicked, then
 * undoes both on unbind. The login view is looked up once with findRequiredView, so the same
 * instance is cast into tvLogin and given the click listener. It is also kept in tvLoginView so
 * unbind can remove that listener. DebouncingOnClickListener forwards clicks to doClick, which
 * passes the clicked view to the fragment.
 */
package net.lanritor.android.login.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lanritor.android.R;
import net.lanritor.base_module.view.InPutPhoneNumberView;

public class PswLoginFragment_ViewBinding implements Unbinder {
  private PswLoginFragment target;

  /**
   * Held so unbind can clear the click listener after the fragment's fields are nulled.
   */
  private View tvLoginView;

  @UiThread
  public PswLoginFragment_ViewBinding(final PswLoginFragment target, View source) {
    this.target = target;

    View view;
    target.ippn = Utils.findRequiredViewAsType(source, R.id.ippn, "field 'ippn'", InPutPhoneNumberView.class);
    target.etPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'etPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRetrievePsw = Utils.findRequiredViewAsType(source, R.id.tv_retrievePsw, "field 'tvRetrievePsw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PswLoginFragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ippn = null;
    target.etPsw = null;
    target.tvLogin = null;
    target.tvRetrievePsw = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
