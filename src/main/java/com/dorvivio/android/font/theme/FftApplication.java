/*
 * Application-level helpers: a weighted random key picker, a device check, a cached lookup of a
 * store app component that can open market URIs, and access to the preferences file the activity
 * also uses. The found component is kept in a static field, so the package query repeats only
 * until a match has been cached.
 */
package com.dorvivio.android.font.theme;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class FftApplication extends Application {

    public static ComponentName componentName;

    /**
     * Each key draws -ln(U)/weight, an exponential variable with its weight as rate, and the
     * smallest draw wins, so a key is picked with probability weight over the total weight.
     * Example: with weights a=1 and b=3 and both U=0.5, the draws are 0.693 and 0.231, so b wins;
     * over many calls b wins three times in four. An empty map returns null.
     */
    public static String getWeightedRandom(Map<String, Double> map, Random r) {
        String randomKey = null;
        double minKeyValue = Double.MAX_VALUE;

        for (String key : map.keySet()) {
            double currentKeyValue = -Math.log(r.nextDouble()) / map.get(key);
            if (currentKeyValue < minKeyValue) {
                minKeyValue = currentKeyValue;
                randomKey = key;
            }
        }

        return randomKey;
    }

    public boolean jellyBean() {
        // The same device condition as FftActivity.onBackPressed, except that the manufacturer
        // must match exactly, ignoring case, rather than only contain the name.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Picks the first handler whose package contains "android" but not the excluded substring. A
     * null result is not cached, so the query runs again on each call until a match is found.
     */
    public ComponentName getPlayComponentName() {
        if (componentName == null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=query"));
            final List<ResolveInfo> storeApps = getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : storeApps) {
                final ActivityInfo activityInfo = resolveInfo.activityInfo;
                final String pkgName = activityInfo.applicationInfo.packageName;
                if (!pkgName.contains("monotype") && pkgName.contains("android")) {
                    componentName = new ComponentName(pkgName, activityInfo.name);
                    break;
                }
            }
        }
        return componentName;
    }

    /**
     * The same file and mode as FftActivity's prefs, so both read the same keys.
     */
    public SharedPreferences getSharedPrefs() {
        return getSharedPreferences(Constants.APP_PREFS, Context.MODE_PRIVATE);
    }
}
