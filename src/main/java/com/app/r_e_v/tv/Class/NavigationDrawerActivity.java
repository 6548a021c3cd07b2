package com.app.r_e_v.tv.Class;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.r_e_v.tv.adapter.TabsPagerAdapter;

public class NavigationDrawerActivity extends AppCompatActivity {

    public static View loadingView;
    public static String token;
    private static TabsPagerAdapter pagerAdapter;

    public static TabsPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }
}
