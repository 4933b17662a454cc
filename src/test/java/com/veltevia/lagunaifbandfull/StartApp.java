/*
 * Runs SplashActivity through setup under Robolectric, catching whatever setup throws, then prints
 * the package name, whether PackageVerifier accepts it, and the splash's text. The caught
 * throwable is unwrapped to its root cause and printed with the first stack frame inside
 * SplashActivity. The test asserts that the licence check refuses and that setup stops with a
 * NullPointerException at the root.
 */
package com.veltevia.lagunaifbandfull;

import android.widget.TextView;

import com.veltevia.lagunaifbandfull.activities.SplashActivity;
import com.veltevia.lagunaifbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start as the product is (README, "Commands"): `mvn -q test -Dtest=StartApp` launches
 * SplashActivity under Robolectric and prints what it shows. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        Throwable stop = null;
        try {
            controller.setup();
        } catch (Throwable t) {
            stop = t;
        }
        // controller.get() still returns the activity when setup threw, so its state can be
        // printed.
        SplashActivity splash = controller.get();
        boolean passes = new PackageVerifier(splash).isValidPackage();
        System.out.println("Application id: " + splash.getPackageName());
        System.out.println("Licence check: " + (passes ? "passes" : "refuses"));
        System.out.println("Splash shows: " + ((TextView) splash.findViewById(R.id.textView)).getText());
        while (stop != null && stop.getCause() != null) {
            stop = stop.getCause();
        }
        if (stop != null) {
            for (StackTraceElement frame : stop.getStackTrace()) {
                // startsWith also matches inner classes such as SplashActivity$LoadDataTask.
                if (frame.getClassName().startsWith(SplashActivity.class.getName())) {
                    System.out.println("The app stops: " + stop + "\n  at " + frame);
                    break;
                }
            }
        }
        assertFalse(passes);
        // instanceof is false for null, so this also requires that setup threw.
        assertTrue(stop instanceof NullPointerException);
    }
}
