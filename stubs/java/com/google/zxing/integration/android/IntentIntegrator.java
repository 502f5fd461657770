/*
 * Stand-in for the ZXing IntentIntegrator of the version SendActivity was written for, which no
 * registry serves. initiateScan() starts the barcode scanner app's scan intent for a result with
 * REQUEST_CODE, carrying the settings as extras; the scanner answers with SCAN_RESULT.
 */
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Collection;

public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x5CA7;

    /** No format restriction: the scanner reads every code type. */
    public static final Collection<String> ALL_CODE_TYPES = null;

    private final Activity activity;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void setOrientation(int orientation) {
        intent.putExtra("SCAN_ORIENTATION", orientation);
    }

    public void setDesiredBarcodeFormats(Collection<String> formats) {
        if (formats != null) {
            intent.putExtra("SCAN_FORMATS", TextUtils.join(",", formats));
        }
    }

    public void setScanningRectangle(int width, int height) {
        intent.putExtra("SCAN_WIDTH", width);
        intent.putExtra("SCAN_HEIGHT", height);
    }

    public void setPrompt(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
    }

    public void initiateScan() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
