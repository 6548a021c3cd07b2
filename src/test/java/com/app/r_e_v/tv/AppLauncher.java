/*
 * Drives the app from its launcher activity under Robolectric and prints each activity started,
 * with its extras, plus the title of each new alert dialog. The loop ends only after 100 passes in
 * a row with no new screen, about five seconds at 50 ms a pass.
 */
package com.app.r_e_v.tv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.app.r_e_v.tv.Class.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does (SplashActivity), under Robolectric against the stand-in
 * backend, opens each screen that the app starts and prints it, with each dialog it shows.
 * Not a test: README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The backend has to be up before the splash makes its first requests.
        TestSupport.startBackend();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        System.out.println("screen: SplashActivity");
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        AlertDialog shown = null;
        // quiet counts the passes since the last new screen and is reset to 0 on each one, so a
        // chain of screens keeps the loop running.
        for (int quiet = 0; quiet < 100; quiet++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("screen: " + next.getComponent().getShortClassName() + " " + next.getExtras());
                // Each started intent is built into its activity and set up, so that its own
                // lifecycle runs and it may start the next screen.
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(android.app.Activity.class), next).setup();
                quiet = 0;
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // getLatestAlertDialog keeps returning the same dialog, so comparing with the last one
            // printed prints each dialog once.
            if (dialog != null && dialog != shown) {
                shown = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle());
            }
            // The sleep gives background network threads time to finish before the next idle.
            Thread.sleep(50);
        }
    }
}
