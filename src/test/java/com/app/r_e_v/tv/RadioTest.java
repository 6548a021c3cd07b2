/*
 * Opens the radio list, waits for its three stations and taps the second. It then checks that
 * AudioPlayer gets the intent, shows the station's name and plays its url through its MediaPlayer.
 * Destroying the screen must release that player.
 */
package com.app.r_e_v.tv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.r_e_v.tv.Class.AudioPlayer;
import com.app.r_e_v.tv.Class.RadioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @Test
    public void listFillsAndTapPlaysStation() throws Exception {
        RadioActivity radios = Robolectric.buildActivity(RadioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class)).setup().get();
        final RecyclerView rv = radios.findViewById(R.id.rv_radios);
        TestSupport.idleUntil("radios", new Callable<Boolean>() {
            public Boolean call() {
                // The stations load in the background; three rows means the list is filled.
                return rv.getChildCount() == 3;
            }
        });

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = TestSupport.awaitStarted(AudioPlayer.class);

        String url = "https://s0.streamhost.example/radio/dos.mp3";
        // ShadowMediaPlayer needs media info for a data source before the player is given it; here
        // that is a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<AudioPlayer> player = Robolectric.buildActivity(AudioPlayer.class, intent).setup();
        // Idling runs the posted prepare callbacks, which take the player to STARTED.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Radio Dos", ((TextView) player.get().findViewById(R.id.nombre_radio)).getText().toString());
        // The player is read from AudioPlayer's mediaPlayer field by reflection.
        ShadowMediaPlayer media = shadowOf((MediaPlayer) ReflectionHelpers.getField(player.get(), "mediaPlayer"));
        assertEquals(DataSource.toDataSource(url), media.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // END is the state after release, so destroy must release the player.
        player.destroy();
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }
}
