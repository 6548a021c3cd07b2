/*
 * Shows a fixed Spanish message in the shared single-text layout, asking users to support the app
 * by sharing it and watching its ads; the text is written in the code, not taken from resources.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.r_e_v.tv.R;

/**
 * Support screen: how to help the app.
 */
public class Apoya extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto);
        ((TextView) findViewById(R.id.texto)).setText("Puedes apoyarnos compartiendo la app con tus amigos y viendo los anuncios. ¡Gracias!");
    }
}
