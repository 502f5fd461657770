/*
 * Binds ChangePasswordActivity's progress bar, confirm button, three password fields and toolbar
 * to the activity's fields by id, and sends confirm-button clicks to onViewClicked. The button is
 * looked up once and serves both as the confirm field and as the click source. unbind clears all
 * six fields and the listener, and throws if called a second time.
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

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    private ChangePasswordActivity target;

    private View view2131296318;

    @UiThread
    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        // Uses the window's decor view as the search root, so the layout must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        target.bar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'bar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
        // castView checks that the found view is a Button, so a different widget under this id
        // fails at bind time rather than later at use.
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
        view2131296318 = view;
        // Taps arriving before the debounce reset is posted back to the main thread are ignored,
        // so a quick double tap starts a single ChangePasswordTask.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", EditText.class);
        target.oldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'oldPassword'", EditText.class);
        target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.confirm = null;
        target.newPassword = null;
        target.oldPassword = null;
        target.confirmPassword = null;
        target.toolbar = null;

        // Removing the listener drops the button's reference to the activity after unbinding.
        view2131296318.setOnClickListener(null);
        view2131296318 = null;
    }
}
