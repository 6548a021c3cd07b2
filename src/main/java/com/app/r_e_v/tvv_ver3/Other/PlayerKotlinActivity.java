package com.app.r_e_v.tvv_ver3.Other;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.app.r_e_v.tv.Class.ChannelItem;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.ChannelAdapter;
import com.app.r_e_v.tv.fragment.ChannelsFragment;

import java.util.ArrayList;

/**
 * Plays a channel's stream, with a strip below to change to another loaded channel.
 */
public class PlayerKotlinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // A links entry is "<url>¿<label>"; direct channels come with "url" instead.
        ArrayList<String> links = getIntent().getStringArrayListExtra("links");
        String url;
        if (links != null && !links.isEmpty()) {
            url = links.get(0).split("\u00bf")[0];
        } else {
            url = getIntent().getStringExtra("url");
        }
        if (url == null) {
            // Nothing to play, e.g. a strip channel whose reply had no links.
            finish();
            return;
        }
        VideoView videoView = findViewById(R.id.video);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();

        RecyclerView recyclerView = findViewById(R.id.recycler_cambia_canal);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Adult channels (referer "7") are left out, so that they play only through the PIN.
        ArrayList<ChannelItem> offered = new ArrayList<>();
        for (ChannelItem channel : ChannelsFragment.channels) {
            if (!"7".equals(channel.getReferer())) {
                offered.add(channel);
            }
        }
        recyclerView.setAdapter(new ChannelAdapter(this, offered));
    }
}
