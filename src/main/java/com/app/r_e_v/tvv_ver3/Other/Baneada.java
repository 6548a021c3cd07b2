package com.app.r_e_v.tvv_ver3.Other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shown instead of the app when the server bans it: the page at the "url" extra.
 */
public class Baneada extends AppCompatActivity {

    WebView page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new WebView(this);
        setContentView(page);
        page.loadUrl(getIntent().getStringExtra("url"));
    }
}
