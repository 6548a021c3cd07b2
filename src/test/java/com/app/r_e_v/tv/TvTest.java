/*
 * Exercises the channel screen (NavigationDrawerActivity) under Robolectric: the six channels
 * listed from StubBackend, favourites in FavoritesDatabase, taps that reach PlayerKotlinActivity
 * or ReproductorHtml, the parental PIN dialogs and the channel strip inside the player. openTv
 * must run first, because it sets the tv field and waits for the list, and the other helpers read
 * views through the pager's fragments. Each tap is checked by waiting for the started intent,
 * building the target activity from it and reading what it loaded. StubBackend.setDown makes whole
 * hosts fail so that the fallback across links can be tested.
 */
package com.app.r_e_v.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.r_e_v.tv.Class.ControlParentalActivity;
import com.app.r_e_v.tv.Class.NavigationDrawerActivity;
import com.app.r_e_v.tv.database.FavoritesDatabase;
import com.app.r_e_v.tvv_ver3.Other.PlayerKotlinActivity;
import com.app.r_e_v.tvv_ver3.Other.ReproductorHtml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV screen: channel lists, favourites, watching, parental PIN, changing channel. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {

    /**
     * The expected URI after a tap on row 0, even when hosts s0 and s1 are marked down.
     */
    private static final String UNO = "https://s0.streamhost.example/live/uno_hd.m3u8";
    /**
     * Set by openTv and null before it runs, so assertListUsable and the tests need openTv first.
     */
    private NavigationDrawerActivity tv;

    @Before
    public void setUp() {
        // Each test starts from a reset StubBackend, with no ban and no downed hosts.
        TestSupport.startBackend();
    }

    /** Opens the TV screen as HomeActivity does and waits for the six channels. */
    private void openTv() throws Exception {
        // Opened with an explicit intent, as HomeActivity would open it; setup() brings it to
        // resumed.
        tv = Robolectric.buildActivity(NavigationDrawerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationDrawerActivity.class)).setup().get();
        // Channels load in the background, so the test polls until tab 1's adapter exists and
        // holds six rows.
        TestSupport.idleUntil("channels", () -> list(1).getAdapter() != null
                && list(1).getAdapter().getItemCount() == 6);
    }

    /**
     * Tab 0 is the favourites list and tab 1 the full channel list. Both are fragments of the
     * static pager adapter, and each holds a recycler_canales view.
     */
    private RecyclerView list(int tab) {
        return (RecyclerView) NavigationDrawerActivity.getPagerAdapter().getItem(tab).getView()
                .findViewById(R.id.recycler_canales);
    }

    /** The row at pos of a list, laid out tall enough to hold every row. */
    private static View row(RecyclerView rv, int pos) {
        // A fixed 2000 by 4000 layout makes the RecyclerView bind every row used here, so
        // findViewHolderForAdapterPosition finds a holder for each of them. With a short layout,
        // off-screen positions would have no holder and the itemView access would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void tapChannel(int pos) {
        // The click goes to the card_canal view inside the row, not to the row itself.
        row(list(1), pos).findViewById(R.id.card_canal).performClick();
    }

    /** After a tap that ends without a player: no overlay, and the window takes touches again. */
    private void assertListUsable() {
        // loadingView is static on NavigationDrawerActivity and is read without the instance;
        // INVISIBLE means the loading overlay is gone.
        assertEquals(View.INVISIBLE, NavigationDrawerActivity.loadingView.getVisibility());
        // The masked value is 0 only if the activity cleared FLAG_NOT_TOUCHABLE again after the
        // tap.
        assertEquals(0, tv.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private static String videoOf(Intent intent) {
        // Builds a player from the intent and reads the URI given to its VideoView, which is the
        // link actually played.
        PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class, intent).setup().get();
        return shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString();
    }

    @Test
    public void listsChannelsWithNoFavouritesYet() throws Exception {
        openTv();
        assertEquals("Canal Uno", ((TextView) row(list(1), 0).findViewById(R.id.nombre_canal)).getText().toString());
        // No favourites are stored at the start of a test, so tab 0 is empty.
        assertEquals(0, list(0).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, NavigationDrawerActivity.loadingView.getVisibility());
    }

    @Test
    public void starAddsThenRemovesAFavouriteWithUndo() throws Exception {
        openTv();
        // A second FavoritesDatabase on the same context reads what the star click wrote.
        FavoritesDatabase db = new FavoritesDatabase(tv);
        row(list(1), 0).findViewById(R.id.fav).performClick();
        // Favourites are stored by channel id as a string; Canal Uno's id is "1", and it then
        // shows as row 0 of tab 0.
        assertEquals(Collections.singletonList("1"), db.getFavoriteIds());
        assertEquals("Canal Uno", ((TextView) row(list(0), 0).findViewById(R.id.nombre_canal)).getText().toString());

        // A second click on the same star removes the favourite.
        row(list(1), 0).findViewById(R.id.fav).performClick();
        assertTrue(db.getFavoriteIds().isEmpty());
        // The Snackbar appears asynchronously, so the test polls for its action view and the
        // removal text before pressing undo.
        TestSupport.idleUntil("snackbar", () -> tv.findViewById(android.support.design.R.id.snackbar_action) != null
                && ((TextView) tv.findViewById(android.support.design.R.id.snackbar_text)).getText().toString().equals("Eliminado de favoritos"));
        tv.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Undo writes the same id back.
        assertEquals(Collections.singletonList("1"), db.getFavoriteIds());
    }

    @Test
    public void tapPlaysTheChannelsFirstLink() throws Exception {
        openTv();
        tapChannel(0);
        Intent intent = TestSupport.awaitStarted(PlayerKotlinActivity.class);
        assertEquals(UNO, videoOf(intent));
        // The overlay is hidden again once the player starts.
        assertEquals(View.INVISIBLE, NavigationDrawerActivity.loadingView.getVisibility());
    }

    @Test
    public void failingServersMoveToTheNext() throws Exception {
        // Hosts s0 and s1 are marked failing before the channels load.
        StubBackend.setDown("s0.streamhost.example", true);
        StubBackend.setDown("s1.streamhost.example", true);
        openTv();
        tapChannel(0);
        assertEquals(UNO, videoOf(TestSupport.awaitStarted(PlayerKotlinActivity.class)));

        // With s2 also down, row 1 has no working host left. The tap ends with the "Intenta de
        // nuevo " toast, trailing space included, and the list must take touches again.
        StubBackend.setDown("s2.streamhost.example", true);
        tapChannel(1);
        TestSupport.idleUntil("toast", () -> "Intenta de nuevo ".equals(ShadowToast.getTextOfLatestToast()));
        assertListUsable();
    }

    @Test
    public void channelWithoutLinksIsUnavailable() throws Exception {
        openTv();
        // Row 4 has no links at all, which gives "Canal no disponible" instead of the retry toast.
        tapChannel(4);
        TestSupport.idleUntil("toast", () -> "Canal no disponible".equals(ShadowToast.getTextOfLatestToast()));
        assertListUsable();
    }

    @Test
    public void htmlLinkAndDirectChannelOpenTheirPlayers() throws Exception {
        openTv();
        // Row 1's link is an HTML page, so the tap starts ReproductorHtml, whose WebView is then
        // checked for the page it loaded.
        tapChannel(1);
        ReproductorHtml html = Robolectric.buildActivity(ReproductorHtml.class,
                TestSupport.awaitStarted(ReproductorHtml.class)).setup().get();
        assertEquals("https://s1.streamhost.example/player/dos.html",
                shadowOf((WebView) html.findViewById(R.id.web_player)).getLastLoadedUrl());

        // Row 5 opens the video player directly on its m3u8 link.
        tapChannel(5);
        assertEquals("https://s2.streamhost.example/live/directo.m3u8",
                videoOf(TestSupport.awaitStarted(PlayerKotlinActivity.class)));
    }

    private void enterPin(String pin) throws Exception {
        // Row 3 is the adult channel; with a PIN stored, tapping it shows a framework AlertDialog
        // with an editPin field.
        tapChannel(3);
        TestSupport.idleUntil("PIN dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editPin)).setText(pin);
        // The positive button submits the entered PIN.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void adultChannelAsksThePin() throws Exception {
        // commit() writes the PIN synchronously before the screen opens, so the dialog compares
        // against "1234".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PIN", "1234").commit();
        openTv();
        enterPin("0000");
        TestSupport.idleUntil("toast", () -> "PIN incorrecto".equals(ShadowToast.getTextOfLatestToast()));
        assertListUsable();
        // A second attempt with the stored PIN plays the adult channel's link.
        enterPin("1234");
        assertEquals("https://s0.streamhost.example/live/adultos_hd.m3u8",
                videoOf(TestSupport.awaitStarted(PlayerKotlinActivity.class)));
    }

    @Test
    public void noPinYetLeadsToCreatingOne() throws Exception {
        openTv();
        tapChannel(3);
        // With no PIN stored, the same tap shows a support-library dialog instead, and its
        // positive button leads to ControlParentalActivity.
        TestSupport.idleUntil("create-PIN dialog", () -> ShadowDialog.getLatestDialog() != null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ControlParentalActivity pin = Robolectric.buildActivity(ControlParentalActivity.class,
                TestSupport.awaitStarted(ControlParentalActivity.class)).setup().get();
        // The list is usable again even though the tap ended in the PIN screen rather than a
        // player.
        assertListUsable();

        // Saving with an empty field only shows a toast and stores nothing under "PIN".
        pin.findViewById(R.id.guardar_pin).performClick();
        assertEquals("Ingresa un PIN", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceManager.getDefaultSharedPreferences(pin).getString("PIN", null));
        ((EditText) pin.findViewById(R.id.editPin)).setText("4321");
        // A non-empty PIN is saved under "PIN", and the screen finishes.
        pin.findViewById(R.id.guardar_pin).performClick();
        assertEquals("4321", PreferenceManager.getDefaultSharedPreferences(pin).getString("PIN", null));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void playerStripChangesChannel() throws Exception {
        openTv();
        tapChannel(0);
        PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class,
                TestSupport.awaitStarted(PlayerKotlinActivity.class)).setup().get();
        RecyclerView strip = player.findViewById(R.id.recycler_cambia_canal);
        // The strip in the player lists five entries: each channel except the adult one.
        assertEquals("the six channels less the adult one", 5, strip.getAdapter().getItemCount());

        // The name re-runs the stream request; the image fetches the links and opens the player.
        row(strip, 2).findViewById(R.id.nombre_canal).performClick();
        // A tap on the name closes this player, and the new player plays Canal Tres's link.
        assertTrue(player.isFinishing());
        assertEquals("https://s2.streamhost.example/live/tres_hd.m3u8",
                videoOf(TestSupport.awaitStarted(PlayerKotlinActivity.class)));
        row(strip, 0).findViewById(R.id.img_canal).performClick();
        assertEquals(Arrays.asList(UNO + "\u00bfHD", "https://s1.streamhost.example/live/uno_sd.m3u8\u00bfSD"),
                TestSupport.awaitStarted(PlayerKotlinActivity.class).getStringArrayListExtra("links"));
        // Canal Dos has an HTML link; the next channel from the list still gets the plain player.
        row(strip, 1).findViewById(R.id.img_canal).performClick();
        // Only the start is awaited here; this intent is not inspected.
        TestSupport.awaitStarted(PlayerKotlinActivity.class);
        // A later tap from the main list still plays UNO in the video player.
        tapChannel(0);
        assertEquals(UNO, videoOf(TestSupport.awaitStarted(PlayerKotlinActivity.class)));

        // Canal Cinco has no links: "Canal no disponible", and the player opened closes.
        row(strip, 3).findViewById(R.id.img_canal).performClick();
        // No polling is needed here: the toast is already shown when the click returns, and the
        // list is usable again.
        assertEquals("Canal no disponible", ShadowToast.getTextOfLatestToast());
        assertListUsable();
        // A player is still started for Canal Cinco, but it is already finishing once set up.
        assertTrue(Robolectric.buildActivity(PlayerKotlinActivity.class,
                TestSupport.awaitStarted(PlayerKotlinActivity.class)).setup().get().isFinishing());
    }
}
