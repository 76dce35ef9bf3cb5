// Stand-in for Google Mobile Ads, which no registry here serves: only the members that the app
// calls. No network: loading succeeds at once, and showing an ad writes a log line (tag "Ads").
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("Ads", "initialized " + applicationId);
    }
}
