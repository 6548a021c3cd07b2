/*
 * Requests the live events through ServerRequest, which tries each server in turn and shows a
 * retry toast only when all of them fail. onResponse turns each JSON event into a ProgramSchedule,
 * holding teams, images, stadium, date, time and channels in differently named fields, and hands
 * the list to EventoAdapter in a vertical list.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.EventoAdapter;
import com.app.r_e_v.tv.util.ServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Live events from the server, listed with EventoAdapter.
 */
public class EventosActivity extends AppCompatActivity implements Response.Listener<JSONObject> {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);
        recyclerView = findViewById(R.id.rv_eventos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The query carries the app version from resources as v=; responses arrive in this
        // activity's onResponse, and the Runnable runs only after every server has failed.
        ServerRequest.get(this, "/ws_JSONConsultarEventos.php?v=" + getString(R.string.version_app), this, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EventosActivity.this, "Intenta de nuevo", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResponse(JSONObject data) {
        // The events are read from "eventos"; optString gives "" for a missing field, so an event
        // without "estadio" is still built, with an empty duration.
        JSONArray jsonArray = data.optJSONArray("eventos");
        List<ProgramSchedule> events = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject eventJson = jsonArray.optJSONObject(i);
            ProgramSchedule event = new ProgramSchedule();
            // Setter names do not match the data; EventoAdapter reads them back the same way.
            event.setName(eventJson.optString("local"));
            event.setCategory(eventJson.optString("visitante"));
            event.setGenre(eventJson.optString("img_local"));
            event.setCountry(eventJson.optString("img_visitante"));
            event.setTitle(eventJson.optString("fondo"));
            event.setDuration(eventJson.optString("estadio"));
            event.setDay(eventJson.optString("fecha"));
            event.setTime(eventJson.optString("hora"));
            event.setLanguage(eventJson.optString("canales"));
            event.setImage(eventJson.optString("imagen"));
            events.add(event);
        }
        // A new adapter replaces any earlier one; until the response arrives the list has no
        // adapter and shows nothing.
        recyclerView.setAdapter(new EventoAdapter(this, events));
    }
}
