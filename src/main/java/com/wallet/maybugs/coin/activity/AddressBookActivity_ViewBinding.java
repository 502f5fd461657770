/*
 * Connects AddressBookActivity to its layout. The constructor finds the progress bar, both text
 * fields and the toolbar by id, stores them in the activity's fields, and routes clicks on the
 * submit view to onViewClicked. unbind undoes this once by nulling those fields and removing the
 * click listener.
 */
package com.wallet.maybugs.coin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wallet.maybugs.R;

public class AddressBookActivity_ViewBinding implements Unbinder {
  private AddressBookActivity target;

  private View view2131296470;

  @UiThread
  public AddressBookActivity_ViewBinding(AddressBookActivity target) {
    // With only an activity given, views are looked up from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressBookActivity_ViewBinding(final AddressBookActivity target, View source) {
    this.target = target;

    View view;
    target.bar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'bar'", ProgressBar.class);
    target.coinWalletAddress = Utils.findRequiredViewAsType(source, R.id.coinWalletAddress, "field 'coinWalletAddress'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    view2131296470 = view;
    // The debouncing listener ignores clicks that arrive before its reset runs on the main thread,
    // so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressBookActivity target = this.target;
    // A second call finds target already null and throws, so unbinding works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.coinWalletAddress = null;
    target.name = null;
    target.toolbar = null;

    // Removing the listener stops the submit view from holding a reference to the activity.
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
  }
}
