/*
 * Connects SendAuthActivity2's annotated fields to the views in its layout and routes submit
 * clicks to onViewClicked. The constructor looks up each required view by id and fails if one is
 * missing or of the wrong type. unbind clears those fields and the click listener, and it can run
 * only once per binding.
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

public class SendAuthActivity2_ViewBinding implements Unbinder {
  private SendAuthActivity2 target;

  private View submitView;

  @UiThread
  public SendAuthActivity2_ViewBinding(SendAuthActivity2 target) {
    // Uses the window's decor view, so it must run after setContentView has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendAuthActivity2_ViewBinding(final SendAuthActivity2 target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'bar'", ProgressBar.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.secret_key, "field 'phoneNumber'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    // Kept so unbind can remove the click listener from this same view.
    submitView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendAuthActivity2 target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.password = null;
    target.phoneNumber = null;
    target.submit = null;
    target.toolbar = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
