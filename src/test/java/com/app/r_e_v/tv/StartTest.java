/*
 * Drives the app's start-up activity and its push-message service under Robolectric, and checks
 * which activity each path starts next and with which extras. Each test first restarts StubBackend
 * through TestSupport. It then builds the activity or service and relies on TestSupport's
 * idle-and-poll loops, because answers arrive on background threads and are only delivered once
 * the main looper is idled. InterstitialAd.loadAd always reports a load error to its listener, so
 * the splash takes its no-ad branch. A "ban" value set in StubBackend sends both the splash and
 * the push service to Baneada.
 */
package com.app.r_e_v.tv;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.app.r_e_v.tv.Class.HomeActivity;
import com.app.r_e_v.tv.Class.InfoActivity;
import com.app.r_e_v.tv.Class.MiFirebaseMessagingService;
import com.app.r_e_v.tv.Class.SeriesActivity;
import com.app.r_e_v.tv.Class.SplashActivity;
import com.app.r_e_v.tvv_ver3.Other.Baneada;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher path (SplashActivity) and the push messages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application context, shared by the preference and notification lookups
     * below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts and resets StubBackend, so a ban or a downed host set by an earlier test does not
        // carry into this one.
        TestSupport.startBackend();
    }

    @Test
    public void launcherStoresTheParamsAndOpensHome() throws Exception {
        // setup() runs create, start and resume; the rest of the splash's work finishes on
        // background threads, so the next lines poll instead of checking at once.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // A plain launcher start reaches HomeActivity with no "publi" extra.
        Intent home = TestSupport.awaitStarted(HomeActivity.class);
        assertNull(home.getStringExtra("publi"));
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The preferences may still be filling when HomeActivity starts, so key "5" is polled for
        // as the marker that the params are stored before keys 1 and 2 are read.
        TestSupport.idleUntil("the params", new Callable<Boolean>() {
            public Boolean call() {
                return prefs.contains("5");
            }
        });
        assertEquals("ca-app-pub-0000000000000000~0000000000", prefs.getString("1", ""));
        assertEquals("ca-app-pub-0000000000000000/0000000000", prefs.getString("2", ""));
    }

    @Test
    public void aFailedAdStillOpensHomeAndALaterResumeOpensNothingMore() throws Exception {
        // Makes loadAd report error 2 instead of no-fill, so the splash's error path is checked as
        // well as its no-fill path.
        InterstitialAd.loadError = 2; // a network error, on a phone
        ActivityController<SplashActivity> splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
            TestSupport.awaitStarted(HomeActivity.class);
        } finally {
            // loadError is static, so it is restored in finally; a failed await would otherwise
            // leave error 2 set for later tests.
            InterstitialAd.loadError = AdRequest.ERROR_CODE_NO_FILL;
        }
        // The splash resumes, as when an ad closes: the ban check runs again and opens nothing.
        splash.pause().resume();
        // Idles the main looper for about a second in all (20 rounds of 50 ms) so that any answer
        // from the repeated ban check has time to arrive before the queue is checked for a start.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void destinoExtraOpensThatScreenAndABanOpensBaneada() throws Exception {
        // One intent carrying destino=series, as a tapped push would bring, is reused for both
        // launches.
        Intent fromPush = new Intent(app, SplashActivity.class).putExtra("destino", "series");
        Robolectric.buildActivity(SplashActivity.class, fromPush).setup();
        assertEquals("si", TestSupport.awaitStarted(SeriesActivity.class).getStringExtra("publi"));

        // Once "ban" is set, the same launch goes to Baneada, with the ban value passed as its
        // "url" extra.
        StubBackend.set("ban", "https://services.streamhost.example/baneada.html");
        Robolectric.buildActivity(SplashActivity.class, fromPush).setup();
        assertEquals("https://services.streamhost.example/baneada.html",
                TestSupport.awaitStarted(Baneada.class).getStringExtra("url"));
    }

    /** Delivers an "info" push as the push server would and waits for its notification. */
    private Notification pushInfo(final String title, String msg) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("destino", "info");
        data.put("msg", msg);
        // onMessageReceived is called directly on a created service, with the data map plus a
        // notification title and body.
        Robolectric.setupService(MiFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("push", data, title, "Hay novedades"));
        final NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Passes only when exactly one notification is posted and it carries this title, so a
        // second call succeeds only if the new push replaced the earlier notification instead of
        // adding another.
        TestSupport.idleUntil("the notification", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).size() == 1 && title.equals(
                        shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
            }
        });
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushPostsANotificationThatOpensItsScreen() throws Exception {
        pushInfo("Aviso", "Nuevos canales");
        // A second message before the first is tapped: the tap opens the second one's text.
        Notification notification = pushInfo("Otro aviso", "Más canales");
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // what a tap would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InfoActivity.class.getName(), tap.getComponent().getClassName());

        // Building InfoActivity from that intent shows that the latest push's msg, not the first
        // one's, reaches the screen.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, tap).setup().get();
        assertEquals("Más canales", ((TextView) info.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void pushWhileBannedOpensBaneada() throws Exception {
        StubBackend.set("ban", "https://services.streamhost.example/baneada.html");
        // The data map is empty and has no destino, yet the ban set above still sends the service
        // to Baneada.
        Robolectric.setupService(MiFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("push", new HashMap<String, String>(), "Aviso", "x"));
        Intent baneada = TestSupport.awaitStarted(Baneada.class);
        assertEquals("https://services.streamhost.example/baneada.html", baneada.getStringExtra("url"));
        // Started from a service, so in a task of its own.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, baneada.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
