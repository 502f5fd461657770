/*
 * Checks a set of runtime permissions and, at the first missing one, asks for the whole set under
 * REQUEST_CODE. The answer then arrives in the activity's onRequestPermissionsResult. An empty
 * array gives 0 and asks nothing.
 */
package com.wallet.maybugs.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionCheck {

    public static final int REQUEST_CODE = 1;

    /**
     * 0 when every permission is granted; otherwise asks for the whole list at once and gives 1.
     */
    public static int check(Activity activity, Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return 1;
            }
        }
        return 0;
    }
}
