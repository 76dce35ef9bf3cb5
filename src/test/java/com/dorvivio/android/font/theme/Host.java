package com.dorvivio.android.font.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cdn.StubCdn;

/**
 * What the test side joins to the app: the stub CDN behind the app's Volley queue, the launch
 * through the launcher intent, and the main looper run until the queue has answered.
 */
final class Host {

    static final String DEFAULT_MORE = "stubs/cdn/more.json";

    /** The URLs that the app has queued on its Volley queue since cdn() was called. */
    static final List<String> requested = Collections.synchronizedList(new ArrayList<>());

    /** Serves stubs/cdn, with moreJson as more.json, to a new Volley queue of the app. */
    static StubCdn cdn(String moreJson) throws Exception {
        StubCdn cdn = new StubCdn(Paths.get("stubs/cdn"), Paths.get(moreJson));
        Context app = RuntimeEnvironment.getApplication();
        HurlStack stack = new HurlStack(url -> url.replace("https://cdn.example", cdn.url()));
        RequestQueue queue = Volley.newRequestQueue(app, stack);
        requested.clear();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requested.add(request.getUrl());
        });
        VolleySingleton.instance = new VolleySingleton(queue);
        return cdn;
    }

    static void stop(StubCdn cdn) {
        VolleySingleton.instance.getRequestQueue().stop();
        VolleySingleton.instance = null;
        cdn.stop();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<FftActivity_> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<FftActivity_>) activity, intent).setup();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A handler of an intent, as the package manager lists it. */
    static ResolveInfo handler(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    /** The list that the activity's adapter shows, or null before it has one. */
    @SuppressWarnings("unchecked")
    static List<PlayItem> rows(FftActivity activity) throws Exception {
        Object adapter = activity.recyclerView.getAdapter();
        if (adapter == null) {
            return null;
        }
        Field list = adapter.getClass().getDeclaredField("playItemList");
        list.setAccessible(true);
        return (List<PlayItem>) list.get(adapter);
    }
}
