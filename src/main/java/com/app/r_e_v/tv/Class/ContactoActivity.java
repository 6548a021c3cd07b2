/*
 * Shows a fixed Spanish contact message in the shared single-text layout, giving an email address
 * for questions, suggestions and reports of channels that don't work.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.r_e_v.tv.R;

/**
 * Contact screen: where to write to us.
 */
public class ContactoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto);
        ((TextView) findViewById(R.id.texto)).setText("Escríbenos a contacto@streamhost.example con tus dudas, sugerencias o canales que no funcionen.");
    }
}
