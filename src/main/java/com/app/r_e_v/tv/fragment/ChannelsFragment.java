/*
 * Loads the full channel list whenever the view is created or reload is called, and shows
 * NavigationDrawerActivity's loading overlay meanwhile. onResponse rebuilds the static list from
 * "tvCanales", marks it loaded only if parsing finishes, and shows whatever was parsed; on total
 * failure the overlay is hidden and a toast explains why.
 */
package com.app.r_e_v.tv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.app.r_e_v.tv.Class.ChannelItem;
import com.app.r_e_v.tv.Class.NavigationDrawerActivity;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.ChannelAdapter2;
import com.app.r_e_v.tv.util.ServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * All channels from the server, tried in order of serverUrls.
 */
public class ChannelsFragment extends Fragment implements Response.Listener<JSONObject> {

    /**
     * The loaded channels, static so that PlayerKotlinActivity can offer them for a change.
     */
    public static ArrayList<ChannelItem> channels = new ArrayList<>();
    private static boolean loaded;

    private RecyclerView recyclerView;

    public static boolean isLoaded() {
        return loaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        recyclerView = view.findViewById(R.id.recycler_canales);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        reload();
        return view;
    }

    public void reload() {
        // Cleared first, so isLoaded() reports false for as long as a request is pending, even
        // after an earlier load succeeded.
        loaded = false;
        NavigationDrawerActivity.loadingView.setVisibility(View.VISIBLE);
        ServerRequest.get(getActivity(), "/ws_JSONConsultarTvCanales.php?v=" + getString(R.string.version_app), this, new Runnable() {
            @Override
            public void run() {
                NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResponse(JSONObject response) {
        // A new list replaces the old one instead of clearing it, so code still holding the
        // previous list keeps its contents.
        channels = new ArrayList<>();
        try {
            // getJSONArray and getJSONObject throw when the key or an element is missing, which
            // lands in the catch below; channels parsed before that point stay in the list.
            JSONArray array = response.getJSONArray("tvCanales");
            for (int i = 0; i < array.length(); i++) {
                JSONObject canal = array.getJSONObject(i);
                ChannelItem channel = new ChannelItem();
                // The fields as ChannelAdapter2 reads them: url is the id, time the direct
                // stream, group the key and referer the category ("7" = adult).
                channel.setUrl(canal.optString("id_canal"));
                channel.setName(canal.optString("nombre_canal"));
                channel.setLogo(canal.optString("img_canal"));
                channel.setGroup(canal.optString("kch"));
                channel.setTime(canal.optString("url"));
                channel.setReferer(canal.optString("categoria"));
                channels.add(channel);
            }
            loaded = true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Intenta nuevamente.", Toast.LENGTH_LONG).show();
        }
        // Runs after both success and a parse failure, so a broken response still shows the
        // channels read so far, while loaded stays false.
        recyclerView.setAdapter(new ChannelAdapter2(getActivity(), channels));
        NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
    }
}
