/*
 * Builds the TV screen: a ViewPager with the favourites from ChannelFragment first and all
 * channels from ChannelsFragment second, with the tabs labelled by TabLayout. onCreate also stores
 * the Firebase token, the loading overlay and the pager adapter in static fields, which other
 * classes read.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.TabsPagerAdapter;
import com.app.r_e_v.tv.fragment.ChannelFragment;
import com.app.r_e_v.tv.fragment.ChannelsFragment;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * TV screen: the favourite channels at tab 0 and all channels at tab 1, under a loading overlay.
 */
public class NavigationDrawerActivity extends AppCompatActivity {

    // Static, because ChannelAdapter2 reads them from its static stream code.
    public static View loadingView;
    public static String token;
    private static TabsPagerAdapter pagerAdapter;

    public static TabsPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        // getToken can return null while Firebase has not yet generated a token; it is read once,
        // here.
        token = FirebaseInstanceId.getInstance().getToken();
        // Set before the pager is built, because ChannelsFragment.reload shows this overlay as
        // soon as that fragment's view is created.
        loadingView = findViewById(R.id.loading);

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new ChannelFragment(), "Favoritos");
        pagerAdapter.addFragment(new ChannelsFragment(), "Canales");
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
