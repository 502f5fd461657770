package com.wallet.maybugs.util;

import android.content.Context;
import android.content.res.Configuration;

import com.wallet.maybugs.common.SharedPrefManager;

import java.util.Locale;

public class LocaleHelper {

    /**
     * The locale of the saved USER_COUNTRY, else the default locale.
     */
    public static Locale attachBaseContext(Context context) {
        String country = SharedPrefManager.getInstance(context.getApplicationContext()).getStringExtra("USER_COUNTRY");
        return MicsUtil.isEmpty(country) ? Locale.getDefault() : AdapterUtil.COUNTRY.valueOf(country).locale;
    }

    /**
     * Makes the language the default locale and gives a context whose configuration uses it.
     */
    public static Context updateBaseContextLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
