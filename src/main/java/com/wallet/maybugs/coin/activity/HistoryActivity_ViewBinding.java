/*
 * Connects HistoryActivity's two balance text views, progress bar and toolbar to views looked up
 * by id, and nulls them again in unbind. The one-argument constructor searches the window's decor
 * view. No listeners are attached, so unbind only clears fields; a second call throws
 * IllegalStateException.
 */
package com.wallet.maybugs.coin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wallet.maybugs.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has the wrong type.
    target.balance1 = Utils.findRequiredViewAsType(source, R.id.balance1, "field 'balance1'", TextView.class);
    target.balance2 = Utils.findRequiredViewAsType(source, R.id.balance2, "field 'balance2'", TextView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'bar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target doubles as the bound flag: once null, any further unbind fails fast.
    this.target = null;

    target.balance1 = null;
    target.balance2 = null;
    target.bar = null;
    target.toolbar = null;
  }
}
