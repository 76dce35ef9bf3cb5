/*
 * Subclass of FontsActivity that sets its layout at creation and builds the intents that start it.
 * Callers get a builder from intent(context), may set flags or options on it, then call start or
 * startForResult. The intent always names FontsActivity_, so the started screen runs the onCreate
 * here.
 */
package com.dorvivio.android.font.theme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Wires FontsActivity's annotations: its layout and the intent builder.
 */
public final class FontsActivity_
        extends FontsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate, which AppCompatActivity needs before content is
        // set.
        setContentView(R.layout.activity_fonts);
    }

    public static FontsActivity_.IntentBuilder_ intent(Context context) {
        return new FontsActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<FontsActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            // The target is the subclass, not FontsActivity, so the started activity runs the
            // onCreate above and gets its layout.
            super(context, FontsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can get a result back. From any other context, such as the
            // application, the request code is dropped and a plain start is made, which needs
            // FLAG_ACTIVITY_NEW_TASK from the caller.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
