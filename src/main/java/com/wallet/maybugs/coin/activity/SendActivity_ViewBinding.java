/*
 * Connects SendActivity's view fields to views found by ID under a source view, and routes clicks
 * on the address book, QR and send views to onViewClicked; unbind undoes both. The one-argument
 * constructor searches the window's decor view, so it only works after setContentView has inflated
 * the layout. Each binding can be cleared only once.
 */
package com.wallet.maybugs.coin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wallet.maybugs.R;

public class SendActivity_ViewBinding implements Unbinder {
  private SendActivity target;

  /**
   * Kept so unbind can remove the click listeners set on these three views.
   */
  private View addressBookView;
  private View scanQrView;
  private View sendCoinView;

  @UiThread
  public SendActivity_ViewBinding(SendActivity target) {
    // The decor view covers the whole window, so every ID in the content layout can be reached
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendActivity_ViewBinding(final SendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is missing, naming the field and method in its message,
    // so a layout without this view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.addressBook, "field 'addressBook' and method 'onViewClicked'");
    target.addressBook = Utils.castView(view, R.id.addressBook, "field 'addressBook'", Button.class);
    addressBookView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling onViewClicked. This
    // matters for sendCoin, since each accepted tap starts SendAuthActivity2.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'bar'", ProgressBar.class);
    target.coinLength = Utils.findRequiredViewAsType(source, R.id.coinLength, "field 'coinLength'", EditText.class);
    target.coinWalletAddress = Utils.findRequiredViewAsType(source, R.id.coinWalletAddress, "field 'coinWalletAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scanQr, "field 'scanQr' and method 'onViewClicked'");
    target.scanQr = Utils.castView(view, R.id.scanQr, "field 'scanQr'", ImageView.class);
    scanQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendCoin, "field 'sendCoin' and method 'onViewClicked'");
    target.sendCoin = Utils.castView(view, R.id.sendCoin, "field 'sendCoin'", Button.class);
    sendCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.balance1 = Utils.findRequiredViewAsType(source, R.id.balance1, "field 'balance1'", TextView.class);
    target.balance2 = Utils.findRequiredViewAsType(source, R.id.balance2, "field 'balance2'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendActivity target = this.target;
    // A second unbind throws instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressBook = null;
    target.bar = null;
    target.coinLength = null;
    target.coinWalletAddress = null;
    target.scanQr = null;
    target.sendCoin = null;
    target.balance1 = null;
    target.balance2 = null;
    target.toolbar = null;

    // Detaching the listeners stops these views from holding on to the activity after unbinding.
    addressBookView.setOnClickListener(null);
    addressBookView = null;
    scanQrView.setOnClickListener(null);
    scanQrView = null;
    sendCoinView.setOnClickListener(null);
    sendCoinView = null;
  }
}
