package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.EventoAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Live events from the server, listed with EventoAdapter.
 */
public class EventosActivity extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    private String[] serverUrls = {"https://s0.streamhost.example/ws_data", "https://s1.streamhost.example/ws_data", "https://s2.streamhost.example/ws_data"};
    private RequestQueue requestQueue;
    int serverIndex;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);
        recyclerView = (RecyclerView) findViewById(R.id.rv_eventos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestQueue = Volley.newRequestQueue(this);
        requestEvents();
    }

    private void requestEvents() {
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarEventos.php?v=" + getString(R.string.version_app);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, this, this));
    }

    // Each error moves to the next server, as in SeriesActivity.
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            requestEvents();
        } else {
            Toast.makeText(this, "Intenta de nuevo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(JSONObject data) {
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
        recyclerView.setAdapter(new EventoAdapter(this, events));
    }
}
