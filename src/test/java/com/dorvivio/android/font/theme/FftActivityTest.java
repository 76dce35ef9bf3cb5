/*
 * Robolectric tests of the main screen, each launching FftActivity_ through the launcher intent
 * via Host, with a local server answering the cdn.example URLs of the app's Volley queue. setUp
 * installs that server and queue before every test and tearDown stops them, so each test starts
 * with an empty Host.requested. Tests set the cached list in shared preferences, the package
 * manager and Build.MANUFACTURER. They then check the rows, the queued URLs, the Ads log lines,
 * started intents, dialogs and toasts.
 */
package com.dorvivio.android.font.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cdn.StubCdn;

@RunWith(RobolectricTestRunner.class)
public class FftActivityTest {

    /**
     * Milliseconds in a day. The product 86,400,000 is long, so days * DAY stays in long
     * arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Host's queue rewrites this host to the local server, but it records the URL as written here,
     * which is what the request checks compare.
     */
    private static final String ICON = "https://cdn.example/icon.png";

    private Application app;
    private StubCdn cdn;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each launch, so VolleySingleton.instance is already the recording queue when
        // the activity starts.
        cdn = Host.cdn(Host.DEFAULT_MORE);
    }

    @After
    public void tearDown() {
        // Stops the queue and clears VolleySingleton.instance, so the next test's Host.cdn
        // installs a new one.
        Host.stop(cdn);
    }

    private SharedPreferences prefs() {
        return ((FftApplication) app).getSharedPrefs();
    }

    private static JSONObject entry(String packageName, String icon, String title) throws Exception {
        return new JSONObject().put("package", packageName).put("icon", icon).put("title", title);
    }

    /**
     * Gives packages p0 to p(count-1) with titles T0 onward; for example, apps(2) gives p0/T0 and
     * p1/T1.
     */
    private static JSONArray apps(int count) throws Exception {
        JSONArray apps = new JSONArray();
        for (int i = 0; i < count; i++) {
            apps.put(entry("p" + i, ICON, "T" + i));
        }
        return apps;
    }

    /** Launches with json cached the given number of days ago. */
    private FftActivity launchCached(JSONArray json, long days) throws Exception {
        // commit writes synchronously, so the values are stored before the launch reads them. The
        // timestamp is moved back days * DAY; 8 days is 691,200,000 ms.
        prefs().edit().putString(Constants.PREF_MORE_JSON, json.toString())
                .putLong(Constants.PREF_MORE_TIMESTAMP, System.currentTimeMillis() - days * DAY).commit();
        return Host.launch().get();
    }

    /** Each row's package, "ad" for an ad row. */
    private static List<String> packages(FftActivity activity) throws Exception {
        List<String> packages = new ArrayList<>();
        for (PlayItem row : Host.rows(activity)) {
            packages.add(row.getViewType() == 1 ? row.getPackageName() : "ad");
        }
        return packages;
    }

    private List<String> adLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Ads")) {
            logs.add(log.msg);
        }
        return logs;
    }

    private Intent nextStarted() {
        // Takes the oldest recorded start not yet read and removes it, so back-to-back calls
        // return back-to-back starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startOpensTheListScreenWithAdsAndTheSplash() throws Exception {
        FftActivity activity = Host.launch().get();
        assertTrue(app instanceof FftApplication);
        assertTrue(activity instanceof FftActivity_);
        assertEquals(app.getString(R.string.main_more), activity.collapsingToolbarLayout.getTitle().toString());
        // The first two Ads lines must be the SDK init with the app id and then the splash
        // interstitial; subList(0, 2) lets banner lines follow.
        assertEquals(List.of("initialized " + app.getString(R.string.app_id),
                "interstitial " + app.getString(R.string.interstitial) + " shown"), adLogs().subList(0, 2));
    }

    @Test
    public void splashIsNotShownAgainWhenRecreatedFromSavedState() throws Exception {
        // recreate() rebuilds the activity from its saved state. Exactly one interstitial line
        // across both instances means the second one skipped the splash.
        Host.launch().recreate();
        assertEquals(1, adLogs().stream().filter(log -> log.startsWith("interstitial")).count());
    }

    @Test
    public void withNoCacheTheListIsFetchedStoredAndShown() throws Exception {
        FftActivity activity = Host.launch().get();
        // Volley answers on its own threads, so the main looper is idled until the adapter exists,
        // for at most 10 s.
        Host.idleUntil(() -> activity.recyclerView.getAdapter() != null);
        assertEquals(List.of("https://cdn.example/more.json"), Host.requested.subList(0, 1));
        // The default more.json yields 10 shown rows while 9 entries are stored.
        assertEquals(10, Host.rows(activity).size());
        assertEquals(9, new JSONArray(prefs().getString(Constants.PREF_MORE_JSON, "[]")).length());
        // The stored timestamp must lie within the last day, that is, it was set by this fetch.
        assertTrue(prefs().getLong(Constants.PREF_MORE_TIMESTAMP, 0) > System.currentTimeMillis() - DAY);
    }

    @Test
    public void aStaleCacheIsFetchedAgainAndAFreshOneIsShownAsItIs() throws Exception {
        // A cache 8 days old is fetched again: 10 rows show instead of the 3 that two cached apps
        // give.
        FftActivity stale = launchCached(apps(2), 8);
        Host.idleUntil(() -> stale.recyclerView.getAdapter() != null);
        assertEquals(10, Host.rows(stale).size());

        // Cleared so the check below sees only what the second launch queues.
        Host.requested.clear();
        // A cache 4 days old is shown as it is: two apps with the ad after the first, and no
        // request for more.json.
        FftActivity fresh = launchCached(apps(2), 4);
        assertEquals(List.of("p0", "ad", "p1"), packages(fresh));
        assertFalse(Host.requested.contains("https://cdn.example/more.json"));
    }

    @Test
    public void theListSkipsOwnAndInstalledAppsAndEndsAtAnEntryWithoutTitle() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "installed";
        // Registered with the shadow package manager, so the app finds this package installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        JSONArray json = new JSONArray().put(entry(app.getPackageName(), ICON, "Own"))
                .put(entry("installed", ICON, "I")).put(entry("a", ICON, "A")).put(entry("b", ICON, "B"))
                .put(new JSONObject().put("package", "c").put("icon", ICON)).put(entry("d", ICON, "D"));
        // The own package and "installed" are dropped and a and b are kept, with the ad after the
        // first. The entry c, which has no title, ends the list, so d never shows.
        assertEquals(List.of("a", "ad", "b"), packages(launchCached(json, 1)));
    }

    @Test
    public void adRowsGoAtOneAndEightForEightAppsAndOnceForSeven() throws Exception {
        List<String> eight = packages(launchCached(apps(8), 1));
        // The ads sit after the first app (index 1) and at index 8 once an eighth app follows.
        // With seven apps the list stops at index 7 with one ad.
        assertEquals(List.of("p0", "ad", "p1", "p2", "p3", "p4", "p5", "p6", "ad", "p7"), eight);
        List<String> seven = packages(launchCached(apps(7), 1));
        assertEquals(List.of("p0", "ad", "p1", "p2", "p3", "p4", "p5", "p6"), seven);
    }

    @Test
    public void aRowShowsTheAppsDrawableElseThePlaceholderAndTheRemoteIcon() throws Exception {
        // The expected requests below show that no request is made for this icon name, while the
        // dotless URL is fetched like ICON.
        String own = "https://cdn.example/icons/web_hi_res_512.png";
        String noDot = "https://cdn.example/icons/comic";
        FftActivity activity = launchCached(new JSONArray().put(entry("a", own, "A")).put(entry("b", ICON, "B"))
                .put(entry("c", noDot, "C")), 1);
        // Icon loads run through Volley threads, so the looper is idled until both remote URLs are
        // queued.
        Host.idleUntil(() -> Host.requested.contains(ICON) && Host.requested.contains(noDot));
        View first = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // Position 1 is the ad row, and binding it logs its banner line.
        assertTrue(activity.recyclerView.findViewHolderForAdapterPosition(1) instanceof NativeAdViewHolder);
        assertTrue(adLogs().contains("banner " + app.getString(R.string.native_ad) + " shown"));
        // Exact list: no more.json, since the cache is one day old, and no request for the
        // web_hi_res_512.png icon.
        assertEquals(List.of(ICON, noDot), Host.requested);
    }

    @Test
    public void aRowClickOpensFullUrlOrTheMarketLinkAndToastsWhenNothingOpensIt() throws Exception {
        JSONArray json = new JSONArray().put(entry("a", ICON, "A")).put(entry("b", ICON, "B").put("full_url", "https://b.example/"));
        FftActivity activity = launchCached(json, 1);
        // Three children: a, the ad row, then b.
        Host.idleUntil(() -> activity.recyclerView.getChildCount() == 3);
        // Without full_url a click opens the package's market details link; b's row at index 2
        // opens its full_url instead.
        activity.recyclerView.getChildAt(0).performClick();
        assertEquals(Uri.parse("market://details?id=a"), nextStarted().getData());
        activity.recyclerView.getChildAt(2).performClick();
        assertEquals(Uri.parse("https://b.example/"), nextStarted().getData());

        // checkActivities(true) makes a start with no matching activity throw, and the test then
        // expects the main_error toast.
        shadowOf(app).checkActivities(true);
        activity.recyclerView.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.main_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOpensThePolicyPage() throws Exception {
        shadowOf(Host.launch().get()).clickMenuItem(R.id.action_privacy);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://cdn.example/PrivacyPolicy.html"), intent.getData());
    }

    @Test
    public void backOnSamsungWithItsStoreShowsTheDialogOnce() throws Exception {
        // Build.MANUFACTURER is static final, so it is set by reflection.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        String store = "com.sec.android.app.samsungapps";
        // The store package is the handler of this view intent, and the settings intent is
        // expected to target that package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("samsungapps://CategoryList/0000002194")), Host.handler(store, "Main"));
        FftActivity activity = Host.launch().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so that anything the click posted has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + store), settings.getData());
        // The flag saved at the first showing is set, and the second launch below shows no dialog.
        assertTrue(prefs().getBoolean(Constants.PREF_SAM_SHOWN, false));

        // Reset so that a null latest dialog proves the second back press opened none.
        ShadowAlertDialog.reset();
        Host.launch().get().onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backElsewhereJustGoesBack() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        // A handler in another package with a maker other than samsung: back must finish with no
        // dialog.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("samsungapps://CategoryList/0000002194")), Host.handler("x.samsungapps", "Main"));
        FftActivity activity = Host.launch().get();
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTestButtonOpensTheFontsScreen() throws Exception {
        Host.launch().get().findViewById(R.id.test).performClick();
        Intent intent = nextStarted();
        assertEquals(FontsActivity_.class.getName(), intent.getComponent().getClassName());
        // Building FontsActivity_ from the started intent checks that its onCreate gives it
        // content.
        FontsActivity fonts = Robolectric.buildActivity(FontsActivity_.class, intent).setup().get();
        assertNotNull(fonts.findViewById(android.R.id.content));
    }

    @Test
    public void theIntentBuilderStartsFromAPlainContextAndForResultFromAnActivity() throws Exception {
        // From the application context, start() takes the plain start path, which is why the
        // new-task flag is set.
        FftActivity_.intent(app).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        assertEquals(FftActivity_.class.getName(), nextStarted().getComponent().getClassName());
        FftActivity activity = Host.launch().get();
        // From an activity, the builder starts for a result, so request code 7 reaches the
        // recorded start and the activity keeps running.
        FftActivity_.intent(activity).startForResult(7);
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(activity.isFinishing());
    }
}
