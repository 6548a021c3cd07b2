package com.app.r_e_v.tv;

import com.app.r_e_v.tv.Class.InfoActivity;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void info() {
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("info", "hola")).setup().get();
        assertEquals("hola", ((TextView) a.findViewById(R.id.info)).getText().toString());
    }
}
