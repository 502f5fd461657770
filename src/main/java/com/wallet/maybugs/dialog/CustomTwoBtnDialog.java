/*
 * Titleless dialog with a message and a left and a right button, each passing its click to its own
 * listener. Neither button dismisses the dialog here, so the listeners own closing it. In
 * AddressBookTest the left button keeps an entry and the right one deletes it.
 */
package com.wallet.maybugs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wallet.maybugs.R;

/**
 * A yes/no question: the left button says no, the right one yes, each running its listener.
 */
public class CustomTwoBtnDialog extends Dialog {
    private final String message;
    private final View.OnClickListener leftListener;
    private final View.OnClickListener rightListener;

    public CustomTwoBtnDialog(Context context, String message, View.OnClickListener leftListener,
                              View.OnClickListener rightListener) {
        super(context);
        this.message = message;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as a window feature must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_btn);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_left).setOnClickListener(leftListener);
        findViewById(R.id.dialog_right).setOnClickListener(rightListener);
    }
}
