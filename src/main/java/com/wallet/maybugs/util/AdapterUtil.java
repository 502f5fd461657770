package com.wallet.maybugs.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.wallet.maybugs.adapter.ItemSpinnable;

import java.util.Locale;

public class AdapterUtil {

    /**
     * The countries whose language the screens can show. Each icon is a placeholder flag: a solid
     * rectangle in the country's colour.
     */
    public enum COUNTRY implements ItemSpinnable {
        ENGLISH(Locale.US, "English", Color.rgb(60, 59, 110)),
        KOREA(Locale.KOREA, "한국어", Color.rgb(205, 46, 58));

        public final Locale locale;
        private final String title;
        private final int color;

        COUNTRY(Locale locale, String title, int color) {
            this.locale = locale;
            this.title = title;
            this.color = color;
        }

        /**
         * The country whose language matches the locale's, ENGLISH when none does.
         */
        public static COUNTRY getCountry(Locale locale) {
            for (COUNTRY country : values()) {
                if (country.locale.getLanguage().equals(locale.getLanguage())) {
                    return country;
                }
            }
            return ENGLISH;
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public Drawable getIconDrawable() {
            GradientDrawable flag = new GradientDrawable();
            flag.setColor(color);
            flag.setSize(48, 32);
            return flag;
        }

        @Override
        public String getSubtitle() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
}
