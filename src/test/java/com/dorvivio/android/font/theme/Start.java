package com.dorvivio.android.font.theme;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cdn.StubCdn;

/**
 * Starts the app on Robolectric as Android would, through its launcher intent, with the stub CDN
 * serving the more.json given as the first argument; prints what the main screen shows and the
 * ads stand-in's log lines. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("more", args.length > 0 ? args[0] : Host.DEFAULT_MORE);
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubCdn cdn = Host.cdn(System.getProperty("more"));
        FftActivity activity = Host.launch().get();
        Host.idleUntil(() -> activity.recyclerView.getAdapter() != null);
        System.out.println("toolbar: " + activity.collapsingToolbarLayout.getTitle());
        List<PlayItem> rows = Host.rows(activity);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            PlayItem row = rows.get(i);
            System.out.println("row " + i + ": " + (row.getViewType() == 1
                    ? "app; " + row.getTitle() + "; " + row.getPackageName() : "ad"));
        }
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Ads")) {
            System.out.println("log: " + log.msg);
        }
        Host.stop(cdn);
    }
}
