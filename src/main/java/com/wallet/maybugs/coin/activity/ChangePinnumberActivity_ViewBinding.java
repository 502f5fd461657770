/*
 * Connects ChangePinnumberActivity's annotated fields to views looked up by id in a source view,
 * and routes confirm clicks to onViewClicked. The one-argument constructor uses the window's decor
 * view as the source. unbind clears every field and the click listener; a second call throws
 * IllegalStateException because target is already null.
 */
package com.wallet.maybugs.coin.activity;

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

public class ChangePinnumberActivity_ViewBinding implements Unbinder {
  private ChangePinnumberActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View confirmView;

  @UiThread
  public ChangePinnumberActivity_ViewBinding(ChangePinnumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePinnumberActivity_ViewBinding(final ChangePinnumberActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'bar'", ProgressBar.class);
    // findRequiredView throws if the layout has no view with this id, so a missing confirm button
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    confirmView = view;
    // The debouncing listener drops a second click that lands right after the first, so a double
    // tap does not start two tasks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.newPinnumber = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPinnumber'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePinnumberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns any later unbind call into the exception above.
    this.target = null;

    target.bar = null;
    target.confirm = null;
    target.newPinnumber = null;
    target.toolbar = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
