package com.wallet.maybugs.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtils {

    /**
     * The device's own number, or null when the device has none or may not read it.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = telephonyManager.getLine1Number();
            return MicsUtil.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The calling code of the SIM's country as text, "" when unknown.
     */
    public static String getCountryZipCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephonyManager.getSimCountryIso();
        return MicsUtil.isEmpty(iso) ? "" : new CountryToPhonePrefix().prefixFor(iso.toUpperCase(Locale.US));
    }

    public static void setClipBoardLink(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Now, in a form that sorts as text.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
