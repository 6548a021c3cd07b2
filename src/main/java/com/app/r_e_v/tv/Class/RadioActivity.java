/*
 * Lists radio stations from the server. onCreate requests them through ServerRequest with the app
 * version, and onResponse maps each station into a ChannelItem for RadioAdapter2 in a vertical
 * list. A toast asks the user to retry only after all servers have failed.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.RadioAdapter2;
import com.app.r_e_v.tv.util.ServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio stations from the server, listed with RadioAdapter2.
 */
public class RadioActivity extends AppCompatActivity implements Response.Listener<JSONObject> {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        recyclerView = findViewById(R.id.rv_radios);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ServerRequest.get(this, "/ws_JSONConsultarRadios.php?v=" + getString(R.string.version_app), this, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RadioActivity.this, "Intenta de nuevo", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResponse(JSONObject data) {
        // The stations are read from "radios"; each missing field becomes "" through optString
        // instead of raising an error.
        JSONArray jsonArray = data.optJSONArray("radios");
        List<ChannelItem> radios = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject radioJson = jsonArray.optJSONObject(i);
            ChannelItem radio = new ChannelItem();
            radio.setName(radioJson.optString("nombre_radio"));
            radio.setLogo(radioJson.optString("img_radio"));
            // RadioAdapter2 plays getTime() and sends getUrl() as the id.
            radio.setTime(radioJson.optString("url_radio"));
            radio.setUrl(radioJson.optString("id_radio"));
            radios.add(radio);
        }
        // Each response builds a new list and a new adapter, so nothing is kept from an earlier
        // response.
        recyclerView.setAdapter(new RadioAdapter2(this, radios));
    }
}
