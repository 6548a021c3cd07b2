package com.app.r_e_v.tv.Class;

import android.support.v7.app.AppCompatActivity;

public class EventosActivity extends AppCompatActivity {
}
