/*
 * Shows the favourite channels in a vertical list. After the view is inflated, refresh reads every
 * stored favourite from FavoritesDatabase and builds a new ChannelAdapter2 over them. refresh can
 * be called again later to pick up changes, but only after onCreateView has set recyclerView.
 */
package com.app.r_e_v.tv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.ChannelAdapter2;
import com.app.r_e_v.tv.database.FavoritesDatabase;

/**
 * The favourite channels, read from FavoritesDatabase.
 */
public class ChannelFragment extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        recyclerView = view.findViewById(R.id.recycler_canales);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh();
        return view;
    }

    /**
     * A new adapter, because ChannelAdapter2 reads the favourite ids only when it is created.
     */
    public void refresh() {
        // The fragment must be attached, since getActivity() supplies the context for both the
        // adapter and the database.
        recyclerView.setAdapter(new ChannelAdapter2(getActivity(),
                new FavoritesDatabase(getActivity()).getChannels()));
    }
}
