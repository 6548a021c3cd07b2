/*
 * Receives the link entries ("links") and the event's channels as serializable extras, lists the
 * channel names and plays the first channel at once. Picking a channel looks up the link entry
 * whose third part equals that channel's url and plays that entry's first part in the VideoView.
 */
package com.app.r_e_v.tv.Class;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.app.r_e_v.tv.R;

import java.util.ArrayList;

/**
 * Plays an event: lists its channels ("canales") and plays the link of the one picked.
 */
public class TvPlayerEvento extends AppCompatActivity {

    VideoView videoView;
    ArrayList<String> links;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_player_evento);
        videoView = findViewById(R.id.video_evento);
        links = (ArrayList<String>) getIntent().getSerializableExtra("links");
        final ArrayList<ChannelItem> channels = (ArrayList<ChannelItem>) getIntent().getSerializableExtra("canales");

        ArrayList<String> names = new ArrayList<>();
        for (ChannelItem channel : channels) {
            names.add(channel.getName());
        }
        ListView list = findViewById(R.id.canales_evento);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(channels.get(position).getUrl());
            }
        });
        // Starts the first channel without waiting for a tap, so the screen opens already playing.
        play(channels.get(0).getUrl());
    }

    // A link entry is link¿sid¿chid; a channel's url is its chid.
    private void play(String chid) {
        // The first matching entry wins; if none matches, the video keeps playing what it had.
        for (String link : links) {
            String[] parts = link.split("\u00bf");
            if (parts[2].equals(chid)) {
                videoView.setVideoURI(Uri.parse(parts[0]));
                videoView.start();
                return;
            }
        }
    }
}
