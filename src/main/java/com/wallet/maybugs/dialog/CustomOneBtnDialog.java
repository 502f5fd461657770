/*
 * Shows a titleless dialog with a message and one button, and passes the button's click straight
 * to the caller's listener. The dialog does not dismiss itself here, so the listener decides
 * whether it closes.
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
 * A message with one button; the listener runs when the button is tapped.
 */
public class CustomOneBtnDialog extends Dialog {
    private final String message;
    private final View.OnClickListener listener;

    public CustomOneBtnDialog(Context context, String message, View.OnClickListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; asking for it after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_one_btn);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_ok).setOnClickListener(listener);
    }
}
