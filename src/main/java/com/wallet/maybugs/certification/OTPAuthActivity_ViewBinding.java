/*
 * Connects OTPAuthActivity's annotated fields to views found under a root view, and routes submit
 * clicks to onViewClicked through a listener that ignores rapid repeat clicks. The one-argument
 * constructor uses the activity window's decor view as that root. unbind clears the fields and the
 * submit listener; a second call throws IllegalStateException.
 */
package com.wallet.maybugs.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wallet.maybugs.R;

public class OTPAuthActivity_ViewBinding implements Unbinder {
  private OTPAuthActivity target;

  private View view2131296470;

  @UiThread
  public OTPAuthActivity_ViewBinding(OTPAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPAuthActivity_ViewBinding(final OTPAuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so layout
    // mismatches show up at bind time.
    target.bar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'bar'", ProgressBar.class);
    target.otpAuthCode = Utils.findRequiredViewAsType(source, R.id.otp_auth_code, "field 'otpAuthCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    // Kept so that unbind can remove the click listener from this exact view.
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind fail the null check above.
    this.target = null;

    target.bar = null;
    target.otpAuthCode = null;
    target.submit = null;
    target.toolbar = null;

    view2131296470.setOnClickListener(null);
    view2131296470 = null;
  }
}
