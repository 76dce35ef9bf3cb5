/*
 * Shows a list of other apps read from a JSON feed, with native ad rows mixed in, and each app
 * card opens that app's store link. setupActivity runs once the views are bound. It either
 * downloads the feed through Volley or replays the copy cached in shared preferences, and both
 * paths end in addMoreFonts, which filters the entries and builds the RecyclerView adapter.
 * onCreate must run first, because it opens the preferences that setupActivity, the response
 * listener and the back handler all read. A dialog offered on back press is shown once, and the
 * same preferences record that it was shown.
 */
package com.dorvivio.android.font.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The FftActivity_ subclass applies this layout and menu and binds the annotated fields below
 * before it calls setupActivity.
 */
@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.menu_main)
public class FftActivity extends AppCompatActivity {

    @ViewById
    protected CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewById
    protected CoordinatorLayout rootLayout;
    @ViewById(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @ViewById
    protected Toolbar toolbar;
    @ViewById(R.id.scrollView)
    NestedScrollView scrollView;
    @SystemService
    LayoutInflater inflater;
    @SystemService
    TelephonyManager tm;

    /**
     * Replaced on each addMoreFonts call, so a fresh feed swaps the whole list rather than
     * appending to it.
     */
    private MyRecyclerAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Lets the click handler and the dialog reach the activity without holding it strongly;
     * samsungDialog also checks that it is still present and not finishing.
     */
    private WeakReference<Activity> weakReference;
    private int fragmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weakReference = new WeakReference<Activity>(this);
        // Must be set here: FftActivity_ calls setupActivity only after this method returns, and
        // setupActivity reads these preferences at once.
        prefs = getSharedPreferences(Constants.APP_PREFS, Context.MODE_PRIVATE);
        // The ad SDK is initialized before the splash asks for its interstitial.
        MobileAds.initialize(this, getString(R.string.app_id));
        // A fresh launch has no bundle and shows the splash; a recreated instance, such as after
        // rotation, finds AdShown set and skips it.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("AdShown", false)) {
            new Splash(this, getString(R.string.interstitial)).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Set on every save, so any restored instance skips the splash.
        savedInstanceState.putBoolean("AdShown", true);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Exceptions raised during teardown are printed and swallowed, so destruction does not
        // crash the app.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OptionsItem(R.id.action_privacy)
    protected void actionPrivacy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cdn.example/PrivacyPolicy.html"));
        startActivity(browserIntent);
    }

    /**
     * Called from FftActivity_.onViewChanged after the content view is set, so toolbar and
     * recyclerView are already bound here.
     */
    @AfterViews
    protected void setupActivity() {
        setSupportActionBar(toolbar);
        collapsingToolbarLayout.setTitle(getString(R.string.main_more));
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        // refresh the cached list after five to seven days
        long day = 24 * 60 * 60 * 1000;
        // A day is 86,400,000 ms, and the threshold is now minus 5 days minus a random 0 to just
        // under 2 days. A feed cached 6 days ago is refetched only when the random part is under 1
        // day. A missing timestamp reads as 0 and always triggers a download.
        long fiveDaysAgo = System.currentTimeMillis() - 5 * day - new Random().nextInt(2 * (int) day);
        if (prefs.getLong(Constants.PREF_MORE_TIMESTAMP, 0) < fiveDaysAgo) {
            getMoreFontsJson();
        } else {
            try {
                // A missing cache defaults to an empty array, which renders an empty list with no
                // ad rows. A malformed cached string is printed and leaves recyclerView without an
                // adapter.
                JSONArray jsonArray = new JSONArray(prefs.getString(Constants.PREF_MORE_JSON, "[]"));
                addMoreFonts(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the handlers of a fixed app-store URI and keeps the last handler package that
     * contains the checked substring. The dialog appears only when such a package is found, and
     * any failure is printed and ignored.
     */
    public void samsungApps() {
        try {
            Intent appStore = new Intent();
            appStore.setAction(Intent.ACTION_VIEW);
            appStore.setData(Uri.parse("samsungapps://CategoryList/0000002194"));
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(appStore, 0);
            boolean storeFound = false;
            String packageName = "";
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo.packageName.contains("samsungapps")) {
                    packageName = resolveInfo.activityInfo.packageName;
                    storeFound = true;
                }
            }
            if (storeFound) {
                samsungDialog(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // check for Samsung phones
        if (!prefs.getBoolean(Constants.PREF_SAM_SHOWN, false)) {
            // Checked only until samsungDialog stores PREF_SAM_SHOWN. It needs API 17 or later and
            // a manufacturer string, lowercased in the US locale, that contains the checked name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung")) {
                samsungApps();
            }
        }
        // Runs after the check, so the dialog is created before the activity begins finishing.
        super.onBackPressed();
    }

    @Click
    protected void test() {
        // Starts FontsActivity_ through its intent builder, using the activity held by the weak
        // reference.
        FontsActivity_.intent(weakReference.get()).start();
    }

    /* more fonts */

    private void getMoreFontsJson() {
        // Volley delivers the parsed array to MySuccessListener. With no error listener, a failed
        // request leaves recyclerView without an adapter, and because the timestamp is not
        // updated, the next launch fetches again.
        String url = "https://cdn.example/more.json";
        // Request a json response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new MySuccessListener(), null);
        // Access the RequestQueue through singleton class.
        VolleySingleton.instance(this).getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Caches the raw array and the fetch time before rendering, so launches within the refresh
     * window reuse this copy instead of downloading it again.
     */
    class MySuccessListener implements Response.Listener<JSONArray> {

        @Override
        public void onResponse(JSONArray jsonArray) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Constants.PREF_MORE_JSON, jsonArray.toString());
            editor.putLong(Constants.PREF_MORE_TIMESTAMP, System.currentTimeMillis());
            // apply writes in the background, so rendering below does not wait for the disk.
            editor.apply();
            addMoreFonts(jsonArray);
        }
    }

    /**
     * Skips this app's own package and any package already installed, then inserts ad rows. A
     * parse failure keeps the entries read before it.
     */
    protected void addMoreFonts(JSONArray jsonArray) {
        List<PlayItem> playItemList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (!getPackageName().equalsIgnoreCase(jsonObject.getString("package")) && !appExists(jsonObject.getString("package"))) {
                    // full_url is optional; when it is absent, playStore builds the market URI
                    // from the package name instead.
                    String fullUrl = jsonObject.has("full_url") ? jsonObject.getString("full_url") : null;
                    playItemList.add(new PlayItem(1, jsonObject.getString("icon"), jsonObject.getString("title"), jsonObject.getString("package"), fullUrl));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first ad goes at index 1, after the first app. With a single app that index equals
        // the size, and List.add appends there.
        if (!playItemList.isEmpty()) {
            playItemList.add(1, new PlayItem(2));
        }

        // The indexes count the ad rows already inserted. For example, 10 apps become 11 rows
        // after the index-1 ad, which exceeds 8, so a second ad goes to index 8 and gives 12 rows;
        // 16 is not exceeded, so no third ad is added.
        if (playItemList.size() > 8) {
            playItemList.add(8, new PlayItem(2));
        }
        if (playItemList.size() > 16) {
            playItemList.add(16, new PlayItem(2));
        }

        // Initialize a new instance of RecyclerView Adapter instance
        adapter = new MyRecyclerAdapter(this, playItemList);
        // Set the layout manager for RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Set the adapter for RecyclerView.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Holder for view type 1, the app card; its child views are looked up once here and reused on
     * each rebind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout card;
        protected TextView title;
        protected NetworkImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            this.card = view.findViewById(R.id.card_view);
            this.title = view.findViewById(R.id.title);
            this.imageView = view.findViewById(R.id.icon);
        }
    }

    /**
     * View type 1 is an app card, and every other type, such as the 2 used for ad placeholders,
     * gets a NativeAdViewHolder. onCreateViewHolder and onBindViewHolder must agree on this split,
     * because the bind step casts the holder by type.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<PlayItem> playItemList;

        public MyRecyclerAdapter(Context context, List<PlayItem> playItemList) {
            this.playItemList = playItemList;
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType != 1) {
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_native, parent, false);
                vh = new NativeAdViewHolder(v2, parent.getContext());
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_item, parent, false);
                vh = new MyViewHolder(v);
            }
            return vh;
        }

        @Override
        public int getItemViewType(int position) {
            return playItemList.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads the holder's current adapter position rather than the position argument.
            final PlayItem playItem = playItemList.get(holder.getAdapterPosition());
            if (holder.getItemViewType() != 1) {
                populateAdType((NativeAdViewHolder) holder);
            } else {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.title.setText(playItem.getTitle());
                String iconUrl = playItem.getIconUrl();
                // A drawable bundled under the icon's file name is preferred. Passing a null URL
                // to setImageUrl makes the view show its default image, the bundled drawable, so a
                // recycled holder does not keep a previous download.
                try {
                    // Takes the file name without its extension: ".../icons/abc.png" gives "abc";
                    // a name with no extension throws.
                    String iconName = iconUrl.substring(iconUrl.lastIndexOf("/") + 1, iconUrl.lastIndexOf("."));
                    int imgId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                    // getIdentifier returns 0 for an unknown name, and getResourceName throws for
                    // 0, which sends control to the network fallback below.
                    getResources().getResourceName(imgId);
                    myViewHolder.imageView.setImageResource(imgId);
                    myViewHolder.imageView.setDefaultImageResId(imgId);
                    myViewHolder.imageView.setImageUrl(null, VolleySingleton.instance(FftActivity.this).getImageLoader());
                } catch (Exception e) {
                    // The fallback shows the bundled default image while the real icon loads from
                    // its URL.
                    myViewHolder.imageView.setImageResource(R.drawable.web_hi_res_512);
                    myViewHolder.imageView.setDefaultImageResId(R.drawable.web_hi_res_512);
                    myViewHolder.imageView.setImageUrl(iconUrl, VolleySingleton.instance(FftActivity.this).getImageLoader());
                }
                myViewHolder.card.setOnClickListener(new View.OnClickListener() {
                    // Open link in Play.
                    public void onClick(View view) {
                        playStore(playItem);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return (null != playItemList ? playItemList.size() : 0);
        }
    }

    /**
     * Uses full_url when it is non-empty, otherwise the market details URI for the package. The
     * intent starts in a new task, and when no app can handle it a toast appears instead of a
     * crash.
     */
    private void playStore(PlayItem pi) {
        String url = String.format(Constants.MARKET_PACKAGE_URL, pi.getPackageName());
        if (!TextUtils.isEmpty(pi.getFullUrl())) {
            url = pi.getFullUrl();
        }
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.main_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shown only while the activity is present and not finishing. The positive button opens the
     * system app-details settings for the found package. commit stores the shown flag
     * synchronously, before this method returns.
     */
    private void samsungDialog(final String packageName) {
        if (weakReference != null && weakReference.get() != null && !weakReference.get().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(weakReference.get());
            builder.setTitle(getString(R.string.play_search_title));
            builder.setMessage(getString(R.string.play_search_message));
            builder.setPositiveButton(R.string.play_search_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.play_search_no, null);
            AlertDialog dialog = builder.create();
            dialog.show();
            prefs.edit().putBoolean(Constants.PREF_SAM_SHOWN, true).commit();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so this
     * returns true only when info was found.
     */
    private boolean appExists(String packageName) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return info != null;
    }

    /**
     * Binding is left to the holder; the PlayItem at this position is not passed in.
     */
    private void populateAdType(NativeAdViewHolder adViewHolder) {

        adViewHolder.bindAd();
    }
}
