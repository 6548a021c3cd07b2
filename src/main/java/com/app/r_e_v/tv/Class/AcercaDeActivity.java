/*
 * Fills the shared single-text layout with the app name from resources and, after a line break,
 * "Versión" followed by the version string, so this screen needs no layout of its own.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.r_e_v.tv.R;

/**
 * About screen: the app's name and version.
 */
public class AcercaDeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto);
        ((TextView) findViewById(R.id.texto)).setText(getString(R.string.app_name) + "\nVersión " + getString(R.string.version_app));
    }
}
