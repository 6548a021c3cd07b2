/*
 * Tests the series section against StubBackend. It covers the genre tabs and server message,
 * moving to another server and the error dialog, the drawer items, opening a series and its
 * episodes, and each way an episode link is played or resolved. Links that need a page resolved
 * are fetched in the background, so tests idle until the option buttons become visible. awaitView
 * and awaitStarted take started intents from the application's queue one at a time.
 */
package com.app.r_e_v.tv;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.r_e_v.tv.Class.AcercaDeActivity;
import com.app.r_e_v.tv.Class.Apoya;
import com.app.r_e_v.tv.Class.ContactoActivity;
import com.app.r_e_v.tv.Class.ControlParentalActivity;
import com.app.r_e_v.tv.Class.EventosActivity;
import com.app.r_e_v.tv.Class.NavigationDrawerActivity;
import com.app.r_e_v.tv.Class.NavigationPeliculasActivity;
import com.app.r_e_v.tv.Class.RadioActivity;
import com.app.r_e_v.tv.Class.SerieDetalleActivity;
import com.app.r_e_v.tv.Class.SeriesActivity;
import com.app.r_e_v.tv.adapter.TabsPagerAdapter;
import com.app.r_e_v.tvv_ver3.Other.OpcionRepActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.StubBackend;

import static com.app.r_e_v.tv.TestSupport.awaitStarted;
import static com.app.r_e_v.tv.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    /**
     * Used to read the started-activity queue and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /** As SplashActivity opens it. */
    private SeriesActivity startSeries() {
        // The "publi" extra is "si", as the splash passes it.
        return Robolectric.buildActivity(SeriesActivity.class,
                new Intent(app, SeriesActivity.class).putExtra("publi", "si")).setup().get();
    }

    private static TabLayout awaitTabs(SeriesActivity a) throws Exception {
        final TabLayout tabs = a.findViewById(R.id.tabs_s);
        // Three tabs means the "todas" tab plus the two genres.
        idleUntil("tabs", () -> tabs.getTabCount() == 3);
        return tabs;
    }

    /** The detail screen as SerieAdapter opens it, once its episode rows are laid out. */
    private RecyclerView openEpisodes(String id) throws Exception {
        SerieDetalleActivity d = Robolectric.buildActivity(SerieDetalleActivity.class,
                new Intent(app, SerieDetalleActivity.class).putExtra("id", id).putExtra("nombre", "Serie")
                        .putExtra("sinopsis", "Sinopsis").putExtra("img", "https://s0.streamhost.example/img/s.png"))
                .setup().get();
        final RecyclerView rows = d.findViewById(R.id.capitulos);
        // Any laid-out row is enough here, since the number of episodes differs between series.
        idleUntil("episode rows", () -> rows.getChildCount() > 0);
        return rows;
    }

    /** Taps the row of an episode and returns its options dialog. */
    private static Dialog tapEpisode(RecyclerView rows, int position) {
        // The tap goes to the row's category view, which opens the options dialog.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.category).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so non-VIEW intents are dropped until
     * a VIEW arrives. The one-slot array lets the lambda hand that intent back.
     */
    private Intent awaitView() throws Exception {
        final Intent[] found = new Intent[1];
        idleUntil("an ACTION_VIEW", () -> {
            found[0] = shadowOf(app).getNextStartedActivity();
            return found[0] != null && Intent.ACTION_VIEW.equals(found[0].getAction());
        });
        return found[0];
    }

    @Test
    public void listsSeriesInTabsByGenreAndShowsTheServerMessage() throws Exception {
        TabLayout tabs = awaitTabs(startSeries());
        // Each tab shows its genre with a count: four series in all and two per genre.
        assertEquals("todas (4)", tabs.getTabAt(0).getText());
        assertEquals("Drama (2)", tabs.getTabAt(1).getText());
        assertEquals("Comedia (2)", tabs.getTabAt(2).getText());
        idleUntil("message toast", () -> "Bienvenido a la señal de prueba".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failsOverToTheSecondServer() throws Exception {
        // With s0 down, the same list still comes from the next server.
        StubBackend.setDown("s0.streamhost.example", true);
        assertEquals("todas (4)", awaitTabs(startSeries()).getTabAt(0).getText());
    }

    @Test
    public void allServersFailingShowsADialogThatClosesTheScreen() throws Exception {
        // All three servers are marked down, so no request can succeed.
        for (String s : new String[]{"s0", "s1", "s2"}) {
            StubBackend.setDown(s + ".streamhost.example", true);
        }
        SeriesActivity a = startSeries();
        idleUntil("error dialog", () -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // This dialog is the support AlertDialog, so its message is read from its message view.
        assertEquals("Por favor intenta de nuevo", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void replyWithoutSeriesLinkShowsTheErrorDialog() throws Exception {
        // The test calls onResponse directly with a reply that has no "seriesLink", which must be
        // rejected with the error dialog.
        SeriesActivity a = startSeries();
        // The stand-in always sends "seriesLink", so such a reply is handed to the listener.
        a.onResponse(new JSONObject("{\"series\":[]}"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error!", shadowOf(dialog).getTitle());
        assertEquals("No se puede procesar la consulta.", shadowOf(dialog).getMessage());
        // The progress bar is hidden once the error is shown.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pbs).getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreensAfterTheAd() throws Exception {
        SeriesActivity a = startSeries();
        NavigationView nav = a.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        // items[i] must open screens[i]; each item goes through the ad before its screen is
        // started.
        int[] items = {R.id.nav_tv, R.id.nav_pelicula, R.id.nav_radio, R.id.nav_eventos,
                R.id.nav_controlParental, R.id.nav_Contacto, R.id.nav_acercaDe};
        Class<?>[] screens = {NavigationDrawerActivity.class, NavigationPeliculasActivity.class,
                RadioActivity.class, EventosActivity.class, ControlParentalActivity.class,
                ContactoActivity.class, AcercaDeActivity.class};
        Intent opened = null;
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            opened = awaitStarted(screens[i]);
        }
        // The last intent opened is the about screen, which shows the app's version text.
        AcercaDeActivity about = Robolectric.buildActivity(AcercaDeActivity.class, opened).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.texto)).getText().toString().contains("Versión 3.0"));

        // Share starts a chooser at once, and the first child of the header view opens Apoya.
        menu.performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        ((ViewGroup) nav.getHeaderView(0)).getChildAt(0).performClick();
        awaitStarted(Apoya.class);
    }

    @Test
    public void tappingASeriesOpensItsDetailWithTheEpisodes() throws Exception {
        SeriesActivity a = startSeries();
        awaitTabs(a);
        ViewPager pager = a.findViewById(R.id.container_s);
        // Page 0's fragment view is the RecyclerView grid of the "todas" tab.
        final RecyclerView grid = (RecyclerView) ((TabsPagerAdapter) pager.getAdapter()).getItem(0).getView();
        idleUntil("series cards", () -> grid.getChildCount() > 0);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = awaitStarted(SerieDetalleActivity.class);
        // The first card is the series with id "1".
        assertEquals("1", detail.getStringExtra("id"));

        SerieDetalleActivity d = Robolectric.buildActivity(SerieDetalleActivity.class, detail).setup().get();
        assertEquals("La Casa Azul", ((TextView) d.findViewById(R.id.nombre_serie)).getText());
        assertEquals("Una familia y sus secretos.", ((TextView) d.findViewById(R.id.sinopsis_serie)).getText());
        final RecyclerView rows = d.findViewById(R.id.capitulos);
        // Series 1 has two episodes, and row 1 holds the second.
        idleUntil("episode rows", () -> rows.getChildCount() == 2);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Capítulo 2", ((TextView) row.findViewById(R.id.category)).getText());
        assertEquals("La carta.", ((TextView) row.findViewById(R.id.texto)).getText());
    }

    @Test
    public void directLinkOffersTheThreeWaysToPlay() throws Exception {
        Dialog options = tapEpisode(openEpisodes("1"), 0);
        String link = "https://s0.streamhost.example/vod/casa_azul_1.m3u8";
        assertEquals("El regreso.", ((TextView) options.findViewById(R.id.sinopsis_capitulo)).getText());
        // A direct link makes all three play buttons visible at once.
        for (int id : new int[]{R.id.rep_otro, R.id.rep_tv, R.id.rep_telefono}) {
            assertEquals(View.VISIBLE, options.findViewById(id).getVisibility());
        }

        options.findViewById(R.id.rep_otro).performClick();
        Intent other = awaitView();
        assertEquals(link, other.getDataString());
        assertEquals("video/*", other.getType());

        options.findViewById(R.id.rep_telefono).performClick();
        OpcionRepActivity player = Robolectric.buildActivity(OpcionRepActivity.class,
                awaitStarted(OpcionRepActivity.class)).setup().get();
        assertEquals(link, shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());

        // Web Video Cast is not installed: the TV button offers to install it, from the store
        // app, or from the store's web page where there is no store app.
        options.findViewById(R.id.rep_tv).performClick();
        // With neither Web Video Cast nor a store app present, the first press opens the store's
        // web page. Once a resolver for the market intent is registered, the second press opens
        // the market uri.
        android.support.v7.app.AlertDialog install = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo", awaitView().getDataString());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(market.getData(), awaitView().getData());

        // Once installed, the TV button hands the link to it.
        PackageInfo cast = new PackageInfo();
        // After the package is installed, the TV button sends the link to that package.
        cast.packageName = "com.instantbits.cast.webvideo";
        shadowOf(options.getContext().getPackageManager()).installPackage(cast);
        options.findViewById(R.id.rep_tv).performClick();
        Intent tv = awaitView();
        assertEquals("com.instantbits.cast.webvideo", tv.getPackage());
        assertEquals(link, tv.getDataString());
    }

    @Test
    public void clipwatchingLinkIsResolvedToItsVideo() throws Exception {
        RecyclerView rows = openEpisodes("2");
        Dialog options = tapEpisode(rows, 0);
        // The page is fetched in the background: the tap returns before the link is there.
        assertEquals(View.INVISIBLE, options.findViewById(R.id.rep_otro).getVisibility());
        idleUntil("the link", () -> options.findViewById(R.id.rep_otro).getVisibility() == View.VISIBLE);
        options.findViewById(R.id.rep_otro).performClick();
        assertEquals("https://clipwatching.example/v/faro1.mp4", awaitView().getDataString());

        // Closed before its link is there: the link does not reach the episode opened next.
        RecyclerView direct = openEpisodes("1");
        // The series 2 dialog is closed before its link arrives, then series 1's dialog is opened.
        // The marker task runs on AsyncTask.SERIAL_EXECUTOR after earlier tasks, so once it has
        // run the first fetch is done; idling then delivers its result. The button must still give
        // series 1's own link.
        tapEpisode(rows, 0).findViewById(R.id.cerrar).performClick();
        Dialog next = tapEpisode(direct, 0);
        final boolean[] resolved = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> resolved[0] = true);
        idleUntil("the first link", () -> resolved[0]);
        shadowOf(Looper.getMainLooper()).idle();
        next.findViewById(R.id.rep_otro).performClick();
        assertEquals("https://s0.streamhost.example/vod/casa_azul_1.m3u8", awaitView().getDataString());
    }

    @Test
    public void gamovideoPageGivesTheVideoTheTrackerCarries() throws Exception {
        Dialog options = tapEpisode(openEpisodes("4"), 1);
        // The page in the dialog is watched through its WebViewClient, which gets each request.
        WebView page = options.findViewById(R.id.wv);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The first ping has no mu parameter and gives no link. The second carries the URL-encoded
        // video url in mu, which must come out decoded.
        client.shouldInterceptRequest(page, "https://jwpltx.com/v1/ping?e=ready");
        client.shouldInterceptRequest(page, "https://jwpltx.com/v1/ping?mu=https%3A%2F%2Fgamovideo.example%2Fv%2Fsotano.mp4&eb=1");
        idleUntil("the link", () -> options.findViewById(R.id.rep_otro).getVisibility() == View.VISIBLE);
        options.findViewById(R.id.rep_otro).performClick();
        assertEquals("https://gamovideo.example/v/sotano.mp4", awaitView().getDataString());
    }

    @Test
    public void linkWithNoPlayableVideoIsReportedAfter15Seconds() throws Exception {
        RecyclerView rows = openEpisodes("3");
        // Closed early: its page stops, and its 15 seconds pass without touching the next dialog.
        Dialog closed = tapEpisode(rows, 0);
        // Closing destroys the page. Five seconds later a second dialog opens, and ten seconds
        // after that (15 after the first) nofun is still hidden, so the closed dialog's timer did
        // not touch it. After five more seconds, 15 for the second dialog, it shows.
        closed.findViewById(R.id.cerrar).performClick();
        assertTrue(shadowOf((WebView) closed.findViewById(R.id.wv)).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog options = tapEpisode(rows, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.INVISIBLE, options.findViewById(R.id.nofun).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, options.findViewById(R.id.nofun).getVisibility());
        // The report goes to the backend in the background, and the first must start with
        // "SE|301|".
        idleUntil("report", () -> !StubBackend.reports().isEmpty());
        List<String> reports = StubBackend.reports();
        assertTrue(reports.get(0), reports.get(0).startsWith("SE|301|"));
    }
}
