/*
 * Connects HomeActivity's four home buttons to its onViewClicked and removes those connections on
 * unbind. The constructor finds each view by id under the source view and fails if one is missing;
 * unbind clears the listeners and the target, so a second unbind throws.
 */
package com.wallet.maybugs.coin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wallet.maybugs.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View[] clickViews;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // When no source is given, the views are looked up in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    int[] ids = {R.id.home_send, R.id.home_history, R.id.home_change_password, R.id.home_change_pin};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // The debouncing listener turns clicks off after a tap until a main-thread message turns
      // them on again, so a fast double tap opens one screen.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks the binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
