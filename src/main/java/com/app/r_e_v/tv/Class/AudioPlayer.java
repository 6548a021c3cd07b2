/*
 * Streams a radio station chosen on another screen. The name and logo come from intent extras, and
 * the stream URL goes to a MediaPlayer that prepares in the background and starts itself once it
 * is ready. The player is created in onCreate and released in onDestroy.
 */
package com.app.r_e_v.tv.Class;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.r_e_v.tv.R;
import com.bumptech.glide.Glide;

import java.io.IOException;

/**
 * Plays the radio stream of extra "url", showing extras "nombre" and "img".
 */
public class AudioPlayer extends AppCompatActivity {

    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ((TextView) findViewById(R.id.nombre_radio)).setText(getIntent().getStringExtra("nombre"));
        Glide.with(this).load(getIntent().getStringExtra("img")).into((ImageView) findViewById(R.id.img_radio));

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("url"));
            // prepareAsync returns at once, so buffering the network stream does not block the UI
            // thread; playback begins only in the prepared listener set above.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
