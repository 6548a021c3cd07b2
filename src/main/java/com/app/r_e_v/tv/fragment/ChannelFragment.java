package com.app.r_e_v.tv.fragment;

import android.support.v4.app.Fragment;

public class ChannelFragment extends Fragment {

    public void refresh() {
    }
}
