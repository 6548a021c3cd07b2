/*
 * Tests HomeActivity against StubBackend. It covers the privacy policy dialog, the four section
 * buttons, the join dialog, sending the push token off the main thread, and the version check that
 * follows the permission result. startHome replaces home each time, so a test that starts the
 * screen twice asserts on the second instance.
 */
package com.app.r_e_v.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.app.r_e_v.tv.Class.HomeActivity;
import com.app.r_e_v.tv.Class.NavigationDrawerActivity;
import com.app.r_e_v.tv.Class.NavigationPeliculasActivity;
import com.app.r_e_v.tv.Class.RadioActivity;
import com.app.r_e_v.tv.Class.SeriesActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: policy, sections, joining, the push token and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * This is the instance from the latest startHome.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private HomeActivity startHome(Intent intent) {
        // setup takes the activity through create, start and resume, so its dialogs and requests
        // begin.
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return home;
    }

    /**
     * The test waits for the newest alert to be showing with this exact title, so an earlier
     * dialog with another title does not satisfy it.
     */
    private AlertDialog awaitDialog(final String title) throws Exception {
        TestSupport.idleUntil("dialog " + title, new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && title.equals(shadowOf(dialog).getTitle().toString());
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void policyStaysUntilAcceptedAndDecliningCloses() throws Exception {
        startHome(new Intent());
        // Accepting stores "si" under POLITICA.
        awaitDialog("Política de Privacidad").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("si", PreferenceManager.getDefaultSharedPreferences(home).getString("POLITICA", ""));

        // The preferences are cleared so the second start shows the policy again instead of
        // finding it accepted.
        PreferenceManager.getDefaultSharedPreferences(home).edit().clear().commit();
        startHome(new Intent());
        awaitDialog("Política de Privacidad").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the policy finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachSectionOpensAfterTheAdCarryingAbc() throws Exception {
        // The "ddd" extra given to home must come out as "abc" on each section's intent.
        startHome(new Intent().putExtra("ddd", "unidad"));
        // The section buttons share btnUnirme's parent, and child i is expected to open
        // screens[i], in the order TV, series, movies, radio.
        ViewGroup sections = (ViewGroup) home.findViewById(R.id.btnUnirme).getParent();
        Class<?>[] screens = {NavigationDrawerActivity.class, SeriesActivity.class,
                NavigationPeliculasActivity.class, RadioActivity.class};
        for (int i = 0; i < screens.length; i++) {
            sections.getChildAt(i).performClick();
            assertEquals("unidad", TestSupport.awaitStarted(screens[i]).getStringExtra("abc"));
        }
    }

    @Test
    public void joinOpensTheGroupPageAndTheTokenReachesTheServer() throws Exception {
        // Notes whether the main thread sits blocked while the token goes out.
        final boolean[] mainBlocked = {false};
        // HttpURLConnection asks the default ProxySelector on the thread that opens the
        // connection. So when the stk.php request goes out, this checks whether the main thread is
        // WAITING at that moment. The old selector is restored in finally, even on failure.
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                if (uri.toString().contains("stk.php")) {
                    // "|=" keeps a single blocked sighting true across repeated requests.
                    mainBlocked[0] |= Looper.getMainLooper().getThread().getState() == Thread.State.WAITING;
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            startHome(new Intent());
            // The backend files the token under the device's ANDROID_ID. String.valueOf turns a
            // null id into "null", the same key on both sides.
            final String device = Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID);
            TestSupport.idleUntil("the token", new Callable<Boolean>() {
                public Boolean call() {
                    return StubBackend.token(String.valueOf(device)) != null;
                }
            });
            // The stored token must be the one Firebase gives this app.
            assertEquals(FirebaseInstanceId.getInstance().getToken(), StubBackend.token(String.valueOf(device)));
        } finally {
            ProxySelector.setDefault(proxies);
        }
        assertFalse(mainBlocked[0]);

        home.findViewById(R.id.btnUnirme).performClick();
        // The first child of the join dialog's content view holds its buttons, and child 1 opens
        // the group page.
        ViewGroup join = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        join.getChildAt(1).performClick();
        assertEquals("https://telegram.example/tvgroup",
                TestSupport.awaitStarted(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() throws Exception {
        startHome(new Intent());
        // Request code 1 with the permission denied finishes home.
        home.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());

        startHome(new Intent());
        home.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        // The newest dialog at this point is the progress shown during the check, so waiting for
        // it to hide means the reply has been handled.
        final Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil("the version check", new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // With the backend's default version there is either no alert or one with another title.
        assertTrue(latest == null || !"Nueva versión disponible".equals(shadowOf(latest).getTitle().toString()));

        // A server version above the app's own makes isUpdateAvailable true, so the offer appears.
        StubBackend.set("version", "3.1");
        startHome(new Intent());
        home.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog offer = awaitDialog("Nueva versión disponible");
        assertTrue(shadowOf(offer).getMessage().toString().contains("Nueva versión: 3.1"));
        // Accepting starts the download, and the installer intent carries the apk MIME type while
        // home stays open.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("application/vnd.android.package-archive",
                TestSupport.awaitStarted(Intent.ACTION_VIEW).getType());
        assertFalse(home.isFinishing());
        // Refusing the update closes home.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
