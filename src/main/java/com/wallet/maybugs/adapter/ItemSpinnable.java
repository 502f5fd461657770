/*
 * Contract for spinner entries: a colour, an icon, a title, and a subtitle that may be null.
 */
package com.wallet.maybugs.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ItemSpinnable {

    @NonNull
    int getColor();

    @NonNull
    Drawable getIconDrawable();

    @Nullable String getSubtitle();

    @NonNull
    String getTitle();

}
