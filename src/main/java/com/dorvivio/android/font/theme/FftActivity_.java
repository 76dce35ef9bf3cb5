/*
 * Subclass that carries out FftActivity's annotations: it fetches system services, sets the
 * layout, looks up the annotated views, wires the click and menu handlers, and provides intent
 * builders that start it. The order of setup matters. onCreate makes its own notifier current and
 * registers this object with it, runs the parent onCreate, which opens preferences and may show
 * the splash, restores the previous notifier, and only then sets the content view. Each
 * setContentView call notifies onViewChanged, which binds the views and then calls setupActivity.
 */
package com.dorvivio.android.font.theme;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FftActivity_
        extends FftActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; only the listeners registered while it is current, that is during
     * init_, receive its view-changed events.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous current notifier, and restoring it afterwards
        // limits the registrations to this instance's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the preferences are ready when onViewChanged triggers
        // setupActivity.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are assigned before the parent's onCreate runs.
        tm = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so replacing the content view rebinds the fields
        // and runs setupActivity again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Every builder targets FftActivity_.class, so the activity started is this subclass with its
     * wiring in place.
     */
    public static FftActivity_.IntentBuilder_ intent(Context context) {
        return new FftActivity_.IntentBuilder_(context);
    }

    public static FftActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FftActivity_.IntentBuilder_(fragment);
    }

    public static FftActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FftActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are rebound from the current content view; an id missing from the layout leaves
        // its field null.
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        collapsingToolbarLayout = hasViews.internalFindViewById(R.id.collapsingToolbarLayout);
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        {
            // The test view may be absent from the layout, and then no click handler is attached.
            View view = hasViews.internalFindViewById(R.id.test);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FftActivity_.this.test();
                    }
                });
            }
        }
        // Called last, so setupActivity sees every bound view.
        setupActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        // Returns the parent's result, which decides whether the inflated menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_privacy is handled here; other items fall through to the parent.
        switch (item.getItemId()) {
            case R.id.action_privacy:
                actionPrivacy();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Remembers which caller created it, so startForResult can return the result to that fragment
     * or activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<FftActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FftActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FftActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FftActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence, then a framework fragment, then an Activity
            // context. Any other context cannot receive a result, so the builder falls back to a
            // plain startActivity with the same options.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
