package com.wallet.maybugs.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.wallet.maybugs.R;

public class ResourceHolder {

    private static final ResourceHolder instance = new ResourceHolder();

    private Drawable loginIcon;

    public static ResourceHolder getInst() {
        return instance;
    }

    public void initialize(Context context) {
        Drawable icon = ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_login);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        loginIcon = icon;
    }

    /**
     * The icon at the left of the login and join buttons, with its bounds set; null before
     * initialize.
     */
    public Drawable getLoginIcon() {
        return loginIcon;
    }
}
