/*
 * Stand-in for the Fabric crash-reporting SDK, which no registry serves: with() lets
 * MainActivity's call run and does nothing else.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
