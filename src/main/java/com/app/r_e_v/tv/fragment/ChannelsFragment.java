package com.app.r_e_v.tv.fragment;

import android.support.v4.app.Fragment;

public class ChannelsFragment extends Fragment {

    public static boolean isLoaded() {
        return false;
    }

    public void reload() {
    }
}
