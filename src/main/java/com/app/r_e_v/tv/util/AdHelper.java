package com.app.r_e_v.tv.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Reads the ad parameters that SplashActivity stores under "1".."5" in the default preferences.
 */
public class AdHelper {

    public static String getAdId(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * URL-safe Base64 without padding, so the value can stand in a query as it is.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static void setupInterstitial(InterstitialAd ad, Context context) {
        ad.setAdUnitId(getAdId("2", context));
    }
}
