package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's SDK (not rebuilt here): the callbacks an app overrides.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
