/*
 * Plays the "url" extra in the layout's VideoView, with a MediaController attached for playback
 * controls, and starts playback as soon as the screen is created.
 */
package com.app.r_e_v.tvv_ver3.Other;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.r_e_v.tv.R;

/**
 * Plays the video of the extra "url".
 */
public class OpcionRepActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcion_rep);
        VideoView videoView = findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
