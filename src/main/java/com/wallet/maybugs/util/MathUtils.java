package com.wallet.maybugs.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MathUtils {

    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * Splits a coin amount into its whole part and its fraction part with the point:
     * "1234.5" gives {"1234", ".5"}, "7" gives {"7", ""}.
     */
    public static String[] getCoinSlice(String balance) {
        String plain = new BigDecimal(balance.trim()).toPlainString();
        int point = plain.indexOf('.');
        if (point < 0) {
            return new String[] {plain, ""};
        }
        return new String[] {plain.substring(0, point), plain.substring(point)};
    }

    /**
     * The whole part of an amount with thousands separators: "1234567" gives "1,234,567".
     */
    public static String setNumberFormatSetting(String wholePart) {
        return new DecimalFormat("#,##0").format(new BigInteger(wholePart));
    }

    /**
     * A transaction time in Unix seconds, as the wallet server lists it, as a readable date.
     */
    public static String converteLongToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000L));
    }
}
