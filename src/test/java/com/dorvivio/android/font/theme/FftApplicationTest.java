/*
 * Robolectric tests of FftApplication's helpers: weighted random choice, the maker check in
 * jellyBean, and the cached lookup of the Play component. Each test sets the state it reads before
 * calling: a seeded Random, Build.MANUFACTURER, or the static componentName and the shadow package
 * manager.
 */
package com.dorvivio.android.font.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FftApplicationTest {

    private final FftApplication app = (FftApplication) RuntimeEnvironment.getApplication();

    @Test
    public void weightedRandomIsNullForNoKeysAndPicksByWeight() {
        // A fixed seed makes the count the same on every run.
        Random random = new Random(42);
        // An empty map has nothing to pick, so null is expected.
        assertNull(FftApplication.getWeightedRandom(Collections.emptyMap(), random));
        Map<String, Double> weights = new HashMap<>();
        weights.put("a", 1.0);
        weights.put("b", 3.0);
        int b = 0;
        for (int i = 0; i < 4000; i++) {
            if ("b".equals(FftApplication.getWeightedRandom(weights, random))) b++;
        }
        // b weighs 3 of a total of 4, so about 3000 of 4000 draws. The window allows 150 either
        // way, about five times the standard deviation of sqrt(4000 × 0.75 × 0.25) ≈ 27.
        assertTrue("b won " + b + " of 4000", b > 2850 && b < 3150);
    }

    @Test
    public void jellyBeanOnlyOnSamsung() {
        // "Samsung" with a capital S counts as Samsung, and "Google" does not.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Samsung");
        assertTrue(app.jellyBean());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        assertFalse(app.jellyBean());
    }

    @Test
    public void playComponentSkipsMonotypeAndKeepsTheFirstAnswer() {
        // componentName is a static cache, so it is cleared to keep earlier lookups from
        // answering.
        FftApplication.componentName = null;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=query"));
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addResolveInfoForIntent(market, Host.handler("com.android.monotype", "M"));
        // With only a monotype handler for the market intent, no component is returned.
        assertNull(app.getPlayComponentName());
        packageManager.addResolveInfoForIntent(market, Host.handler("com.android.vending", "V"));
        ComponentName play = new ComponentName("com.android.vending", "V");
        assertEquals(play, app.getPlayComponentName());
        packageManager.removeResolveInfosForIntent(market, "com.android.vending");
        // Even after the vending handler is removed the same component comes back, so the first
        // non-null answer is cached.
        assertEquals(play, app.getPlayComponentName());
    }
}
