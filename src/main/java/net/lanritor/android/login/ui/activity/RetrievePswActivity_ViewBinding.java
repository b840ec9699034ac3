/*
 * Binds RetrievePswActivity's title bar, code input, password field, reset button and tip text
 * into the activity's fields. Clicks on the reset button are routed to onViewClicked(). That
 * button is the only view given a listener, so it is the only raw reference kept for unbind to
 * detach. Each lookup throws at bind time if its id is missing from the layout.
 */
package net.lanritor.android.login.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lanritor.android.R;
import net.lanritor.base_module.view.ShortMessageView;
import net.lanritor.base_module.view.TitleBar;

public class RetrievePswActivity_ViewBinding implements Unbinder {
  private RetrievePswActivity target;

  private View tvRetrievePswView;

  @UiThread
  public RetrievePswActivity_ViewBinding(RetrievePswActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrievePswActivity_ViewBinding(final RetrievePswActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.shortMes = Utils.findRequiredViewAsType(source, R.id.shortMes, "field 'shortMes'", ShortMessageView.class);
    target.etPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'etPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_retrievePsw, "field 'tvRetrievePsw' and method 'onViewClicked'");
    target.tvRetrievePsw = Utils.castView(view, R.id.tv_retrievePsw, "field 'tvRetrievePsw'", TextView.class);
    tvRetrievePswView = view;
    // Debounced, so a click that lands before the previous click's reset has been processed is
    // ignored rather than sending a second reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrievePswActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.shortMes = null;
    target.etPsw = null;
    target.tvRetrievePsw = null;
    target.tvTips = null;

    tvRetrievePswView.setOnClickListener(null);
    tvRetrievePswView = null;
  }
}
