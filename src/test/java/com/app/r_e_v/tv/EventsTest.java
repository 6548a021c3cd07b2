/*
 * Tests the events screen against StubBackend. It covers start times shown in the device's zone,
 * the clock icon and toast for events that have not started, playing and switching an event's
 * channels, and moving past hosts that are down. Each test starts the backend, then openEvents
 * builds EventosActivity and waits for its three rows. Playback is checked by catching the intent
 * the row sends and building TvPlayerEvento from it.
 */
package com.app.r_e_v.tv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.r_e_v.tv.Class.EventosActivity;
import com.app.r_e_v.tv.Class.TvPlayerEvento;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /** Opens the events screen as the Series drawer does and waits for the three event rows. */
    private RecyclerView openEvents() throws Exception {
        // Built with a plain explicit intent and no extras.
        EventosActivity a = Robolectric.buildActivity(EventosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventosActivity.class)).setup().get();
        final RecyclerView rv = a.findViewById(R.id.rv_eventos);
        // The rows come from a background load, so idleUntil keeps running the main looper until
        // exactly three rows are laid out.
        TestSupport.idleUntil("events", new Callable<Boolean>() {
            public Boolean call() {
                return rv.getChildCount() == 3;
            }
        });
        return rv;
    }

    @Test
    public void startedEventPlaysPickedChannel() throws Exception {
        View row = openEvents().findViewHolderForAdapterPosition(0).itemView;
        // No clock drawable marks this first event as already started, so a tap must open the
        // player.
        assertNull(((ImageView) row.findViewById(R.id.icon_reloj)).getDrawable());
        row.performClick();
        Intent intent = TestSupport.awaitStarted(TvPlayerEvento.class);

        TvPlayerEvento player = Robolectric.buildActivity(TvPlayerEvento.class, intent).setup().get();
        ListView channels = player.findViewById(R.id.canales_evento);
        // The event has two channels; position 1 is the second, and the video starts on the first
        // channel's stream.
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals("Canal Tres", channels.getAdapter().getItem(1));
        VideoView video = player.findViewById(R.id.video_evento);
        assertEquals("https://s0.streamhost.example/live/uno_hd.m3u8", shadowOf(video).getVideoURIString());

        // Clicking position 1 switches the same VideoView to that channel's stream.
        channels.performItemClick(null, 1, 1);
        assertEquals("https://s2.streamhost.example/live/tres_hd.m3u8", shadowOf(video).getVideoURIString());
    }

    @Test
    public void eventNotStartedShowsLocalTimeAndDoesNotOpen() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is set to +09:00 so the shown time must be converted from the event's -0500
        // offset. The finally block restores the default so later tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        try {
            // 2099-06-01 18:30 at -0500 is 08:30 of the next day at +0900.
            RecyclerView.ViewHolder row = openEvents().findViewHolderForAdapterPosition(1);
            // At +0900 the 18:30 start lands at 08:30, and the date moves to the next day, as the
            // following assertion shows.
            assertEquals("08:30", ((TextView) row.itemView.findViewById(R.id.hora)).getText().toString());
            assertEquals("Tue, Jun 2", ((TextView) row.itemView.findViewById(R.id.fecha)).getText().toString());
            assertNotNull(((ImageView) row.itemView.findViewById(R.id.icon_reloj)).getDrawable());

            row.itemView.performClick();
            assertEquals("Este evento aún no empieza", ShadowToast.getTextOfLatestToast());
            // Null means the tap started no activity; the toast alone answers.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void startedEventWithNoStreamsYetSaysTryAgain() throws Exception {
        // Canal Cinco has no links, so the server's reply is empty.
        openEvents().findViewHolderForAdapterPosition(2).itemView.performClick();
        // The toast follows the server reply, so the test waits for it rather than checking at
        // once.
        TestSupport.idleUntil("toast", () -> "Intenta de nuevo".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void firstHostsDownUseTheNext() throws Exception {
        // With both s0 hosts marked down, the request has to go on to a later host, which still
        // returns the event's three links.
        StubBackend.setDown("s0.streamhost.example", true);
        StubBackend.setDown("s0.stream-host.example", true);
        openEvents().findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(3, TestSupport.awaitStarted(TvPlayerEvento.class).getStringArrayListExtra("links").size());
    }
}
