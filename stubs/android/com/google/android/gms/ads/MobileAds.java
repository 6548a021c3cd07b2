package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads service's SDK (not rebuilt here): initializing does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
