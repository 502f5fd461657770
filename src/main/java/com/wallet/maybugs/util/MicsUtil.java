package com.wallet.maybugs.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class MicsUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the activity is gone or finishing, so that a late task result touches no closed
     * screen.
     */
    public static boolean isActivityFinish(WeakReference<Activity> activity) {
        Activity target = activity.get();
        return target == null || target.isFinishing();
    }
}
