/*
 * Builds a three-column grid of series for one tab, taking the list from the serializable argument
 * "canales" and handing it to SerieAdapter; the inflated layout root is the RecyclerView itself.
 */
package com.app.r_e_v.tv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.r_e_v.tv.Class.ChannelExtra;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.SerieAdapter;

import java.util.List;

/**
 * One tab of SeriesActivity: a grid of the series passed in the argument "canales".
 */
public class ChannelListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_channel_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The arguments must hold "canales" before the fragment is shown; getArguments() is null
        // when no arguments were set.
        List<ChannelExtra> series = (List<ChannelExtra>) getArguments().getSerializable("canales");
        recyclerView.setAdapter(new SerieAdapter(getActivity(), series));
        return recyclerView;
    }
}
