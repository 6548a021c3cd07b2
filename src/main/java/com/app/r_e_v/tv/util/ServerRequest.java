package com.app.r_e_v.tv.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Asks the three servers in turn for a ws_data path, as SeriesActivity asks for the series: each
 * error moves to the next server, and after the last one onAllFailed runs.
 */
public class ServerRequest implements Response.ErrorListener {

    private static final String[] serverUrls = {"https://s0.streamhost.example/ws_data", "https://s1.streamhost.example/ws_data", "https://s2.streamhost.example/ws_data"};
    private final RequestQueue requestQueue;
    private final String path;
    private final Response.Listener<JSONObject> listener;
    private final Runnable onAllFailed;
    private int serverIndex;

    private ServerRequest(Context context, String path, Response.Listener<JSONObject> listener, Runnable onAllFailed) {
        this.requestQueue = Volley.newRequestQueue(context);
        this.path = path;
        this.listener = listener;
        this.onAllFailed = onAllFailed;
    }

    /**
     * path goes after the server's URL, e.g. "/ws_JSONConsultarRadios.php?v=3.0".
     */
    public static void get(Context context, String path, Response.Listener<JSONObject> listener, Runnable onAllFailed) {
        new ServerRequest(context, path, listener, onAllFailed).send();
    }

    private void send() {
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, serverUrls[serverIndex] + path, null, listener, this));
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            send();
        } else {
            onAllFailed.run();
        }
    }
}
