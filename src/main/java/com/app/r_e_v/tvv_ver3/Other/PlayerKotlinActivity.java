package com.app.r_e_v.tvv_ver3.Other;

import android.support.v7.app.AppCompatActivity;

public class PlayerKotlinActivity extends AppCompatActivity {
}
