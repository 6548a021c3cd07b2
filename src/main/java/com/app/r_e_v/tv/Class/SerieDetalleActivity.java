/*
 * Shows one series. Its name, synopsis and cover come straight from intent extras, while its
 * episodes are requested from ServerRequest by the series id. onResponse turns each episode into a
 * ChannelInfo laid out the way EpisodeAdapter reads it and shows them in a vertical list; if every
 * server fails, a dialog asks the user to try again.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.EpisodeAdapter;
import com.app.r_e_v.tv.util.DialogHelper;
import com.app.r_e_v.tv.util.ServerRequest;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One series (extras id, nombre, sinopsis, img) and its episodes, from the first server that
 * answers.
 */
public class SerieDetalleActivity extends AppCompatActivity implements Response.Listener<JSONObject> {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serie_detalle);
        ((TextView) findViewById(R.id.nombre_serie)).setText(getIntent().getStringExtra("nombre"));
        ((TextView) findViewById(R.id.sinopsis_serie)).setText(getIntent().getStringExtra("sinopsis"));
        // Glide loads the cover asynchronously and ties the load to this activity's lifecycle, so
        // the load stops when the activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("img")).into((ImageView) findViewById(R.id.img_serie));

        recyclerView = findViewById(R.id.capitulos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The id extra goes into the query unencoded and is followed by the version; with id "12"
        // the path begins "/ws_JSONConsultarCapitulos.php?id=12&v=" and ends with the version
        // string.
        ServerRequest.get(this, "/ws_JSONConsultarCapitulos.php?id=" + getIntent().getStringExtra("id")
                + "&v=" + getString(R.string.version_app), this, new Runnable() {
            @Override
            public void run() {
                new DialogHelper().showDialog(SerieDetalleActivity.this, "Ouchhh!", "Por favor intenta de nuevo");
            }
        });
    }

    @Override
    public void onResponse(JSONObject data) {
        // Episodes are read from "capitulos"; optString turns missing fields into empty strings.
        JSONArray jsonArray = data.optJSONArray("capitulos");
        List<ChannelInfo> episodes = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            // As EpisodeAdapter reads them: url is the text shown, description the link played
            // and logo the id reported.
            ChannelInfo episode = new ChannelInfo();
            episode.setName(json.optString("nombre_capitulo"));
            episode.setUrl(json.optString("sinopsis_capitulo"));
            episode.setDescription(json.optString("link_capitulo"));
            episode.setLogo(json.optString("id_capitulo"));
            episodes.add(episode);
        }
        recyclerView.setAdapter(new EpisodeAdapter(this, episodes));
    }
}
