package com.app.r_e_v.tvv_ver3.Other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.app.r_e_v.tv.R;

/**
 * Shows a channel's HTML player page, the url part of extra "link" ("<url>¿<label>").
 */
public class ReproductorHtml extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reproductor_html);
        WebView webView = findViewById(R.id.web_player);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("link").split("\u00bf")[0]);
    }
}
