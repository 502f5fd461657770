/*
 * Looks up the views of OTPRegActivity under a given root view, stores them in the activity's
 * fields, and sends clicks on the submit button and on the tabToCopy view to target.onViewClicked.
 * The constructor must run after the activity's layout is set, because it searches the view tree
 * that already exists. unbind reverses every step and may run only once per binding.
 */
package com.wallet.maybugs.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wallet.maybugs.R;

public class OTPRegActivity_ViewBinding implements Unbinder {
  private OTPRegActivity target;

  private View view2131689598;

  private View view2131689635;

  @UiThread
  public OTPRegActivity_ViewBinding(OTPRegActivity target) {
    // The window's decor view is used as the search root, so every id below must be reachable from
    // the activity's current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPRegActivity_ViewBinding(final OTPRegActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'bar'", ProgressBar.class);
    target.serverOtpCode = Utils.findRequiredViewAsType(source, R.id.server_otp_code, "field 'serverOtpCode'", TextView.class);
    target.otpCode = Utils.findRequiredViewAsType(source, R.id.otp_code, "field 'otpCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    // The view is kept in a field so unbind can detach its listener after the activity's own
    // fields are cleared.
    view2131689598 = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    // tabToCopy has a click method but no field on the activity, so this reference is the only
    // handle kept for it.
    view = Utils.findRequiredView(source, R.id.tabToCopy, "method 'onViewClicked'");
    view2131689635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPRegActivity target = this.target;
    // target is cleared before the fields are, so a second call always throws here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.serverOtpCode = null;
    target.otpCode = null;
    target.submit = null;
    target.toolbar = null;

    view2131689598.setOnClickListener(null);
    view2131689598 = null;
    view2131689635.setOnClickListener(null);
    view2131689635 = null;
  }
}
