/*
 * Supplies the country parameter of the ad request.
 */
package com.melronia.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfoUtil {

    /** The country of the mobile network, else of the locale, as an upper-case ISO code. */
    public static String getCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The mobile network's country is preferred and can be empty when no network is
        // registered; the locale's region is the fallback, and that can be empty too.
        String country = manager != null ? manager.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-casing with Locale.US avoids locale-specific case rules such as the Turkish dotted
        // i.
        return country.toUpperCase(Locale.US);
    }
}
