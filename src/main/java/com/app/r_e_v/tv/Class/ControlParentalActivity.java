/*
 * Lets the user type a PIN and, when the save button is tapped, stores it as a string under "PIN"
 * in the default shared preferences, then closes the screen. An empty field only shows a toast and
 * keeps the screen open; any non-empty text is accepted and replaces the earlier PIN.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.r_e_v.tv.R;

/**
 * Sets the parental PIN ("PIN" in the default preferences) that adult channels ask for.
 */
public class ControlParentalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_parental);
        final EditText editPin = findViewById(R.id.editPin);

        findViewById(R.id.guardar_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = editPin.getText().toString();
                if (pin.isEmpty()) {
                    Toast.makeText(ControlParentalActivity.this, "Ingresa un PIN", Toast.LENGTH_LONG).show();
                } else {
                    // apply writes to disk asynchronously, so the screen can finish right away
                    // without waiting for the write.
                    PreferenceManager.getDefaultSharedPreferences(ControlParentalActivity.this)
                            .edit().putString("PIN", pin).apply();
                    Toast.makeText(ControlParentalActivity.this, "PIN guardado", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }
}
