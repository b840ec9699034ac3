package net.sellenor.diary.login.ui.fragment;

import a.a.V;
import a.a.i_2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.module.login.ui.fragment.listener.LoginClickListener;

import b.a.g_2;

import butterknife.Unbinder;

import net.lanritor.android.R;
import net.lanritor.base_module.view.InPutPhoneNumberView;

public class PswLoginFragment_ViewBinding implements Unbinder {
  public PswLoginFragment target;

  public View loginView;

  @V
  public PswLoginFragment_ViewBinding(PswLoginFragment target, View source) {
    this.target = target;

    target.ippn = g_2.c(source, R.id.ippn, "field 'ippn'", InPutPhoneNumberView.class);
    target.etPsw = g_2.c(source, R.id.et_psw, "field 'etPsw'", EditText.class);
    View view;
    // The login view is kept in loginView so unbind can detach its click listener later.
    view = g_2.a(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = g_2.a(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new LoginClickListener(this, target));
    target.tvRetrievePsw =
        g_2.c(source, R.id.tv_retrievePsw, "field 'tvRetrievePsw'", TextView.class);
  }

  @Override
  @i_2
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
