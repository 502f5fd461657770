package com.wallet.maybugs.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class CountryToPhonePrefix {

    /**
     * The calling code of an ISO country, for example "82" for "KR"; "" when unknown.
     */
    public String prefixFor(String regionCode) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode);
        return code == 0 ? "" : String.valueOf(code);
    }
}
