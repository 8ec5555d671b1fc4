package com.sysazo.qxzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host: the API server stand-in on 127.0.0.1, the app pointed at
 * it, the manifest's LAUNCHER activity run through its splash countdown, each activity it opens
 * followed, and the screen it ends on printed as a view tree with texts. Not a *Test class, so a plain
 * `mvn test` skips it: run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Runs before Robolectric creates the application, so ServerHost is already set when the app
     * reads it.
     */
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Null when no activity has the LAUNCHER category.
        if (launch == null) {
            throw new AssertionError("no LAUNCHER activity in the manifest");
        }
        StringBuilder out = new StringBuilder();
        out.append("Application: ").append(app.getClass().getName()).append('\n');
        out.append("API server stand-in: ").append(System.getProperty("ServerHost")).append('\n');
        Activity activity = AppRun.start(launch);
        out.append("Launched: ").append(activity.getClass().getName()).append(" on SDK ")
                .append(android.os.Build.VERSION.SDK_INT).append('\n');
        // The first wait of 8 s covers the splash countdown, and each later hop gets 3 s. The loop
        // stops at the first activity that starts no other one.
        for (Activity next = AppRun.next(activity, 8000); next != null; next = AppRun.next(activity, 3000)) {
            activity = next;
            out.append("Opened: ").append(activity.getClass().getName()).append('\n');
        }
        out.append("Screen:\n");
        dump(activity.getWindow().getDecorView(), activity.getResources(), "", out);
        System.out.print(out);
    }

    private static void dump(View v, Resources res, String indent, StringBuilder out) {
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids not taken from resources, such as generated ones, throw here, so they are
                // printed in hex.
                out.append(" id/").append(res.getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            out.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            out.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), res, indent + "  ", out);
            }
        }
    }

    /** A plain main only hands over to JUnit: Robolectric, the app's host, needs its runner. */
    public static void main(String[] args) {
        // JUnitCore.main ends the JVM with System.exit when the run finishes.
        JUnitCore.main(StartApp.class.getName());
    }
}
