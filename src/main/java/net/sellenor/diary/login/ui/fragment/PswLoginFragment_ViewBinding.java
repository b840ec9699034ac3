package net.sellenor.diary.login.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.module.login.ui.fragment.listener.LoginClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanritor.android.R;
import net.lanritor.base_module.view.InPutPhoneNumberView;

public class PswLoginFragment_ViewBinding implements Unbinder {
  public PswLoginFragment target;

  public View loginView;

  @UiThread
  public PswLoginFragment_ViewBinding(PswLoginFragment target, View source) {
    this.target = target;

    target.ippn = Utils.findRequiredViewAsType(source, R.id.ippn, "field 'ippn'", InPutPhoneNumberView.class);
    target.etPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'etPsw'", EditText.class);
    View view;
    // The login view is kept in loginView so unbind can detach its click listener later.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new LoginClickListener(this, target));
    target.tvRetrievePsw =
        Utils.findRequiredViewAsType(source, R.id.tv_retrievePsw, "field 'tvRetrievePsw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PswLoginFragment target = this.target;
    // Clearing target straight after this check makes any second unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ippn = null;
    target.etPsw = null;
    target.tvLogin = null;
    target.tvRetrievePsw = null;

    // The listener holds this binding and the fragment, so it is removed to stop the view keeping
    // them reachable.
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
