/*
 * Shared preference keys, the preferences file name and market URI templates read by FftActivity
 * and FftApplication. MARKET_PACKAGE_URL is a String.format template whose %s is filled with a
 * package name in playStore.
 */
package com.dorvivio.android.font.theme;

public class Constants {

    public static final String PREF_AFFILIATES = "Affiliates";
    public static final String PREF_AFFILIATE_TIME = "AffiliateTime";
    public static final String PREF_MORE_JSON = "Json";
    public static final String PREF_MORE_TIMESTAMP = "Timestamp";
    public static final String PREF_RATED = "RATED";
    public static final String PREF_SAM_SHOWN = "SAM_SHOWN";

    public static final String APP_PREFS = "APP_PREFS";

    public static final String MARKET_DEVELOPER_URL = "market://search?q=pub:Sample+Studio";
    public static final String MARKET_PACKAGE_URL = "market://details?id=%s";
}
