/*
 * Shows the text passed in the "info" extra, which notifications with destination "info" supply,
 * and loads an interstitial over it. The ad is shown as soon as it loads; if it fails or is
 * closed, nothing else happens and the text stays on screen.
 */
package com.app.r_e_v.tv.Class;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.util.AdHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InfoActivity extends AppCompatActivity
{

    TextView infoText;
    InterstitialAd interstitialAd;

    /**
     * Initializes MobileAds with the key "2" id, the same id used as the ad unit, then builds a
     * new InterstitialAd each call with the given context.
     */
    public void loadAd(Context context)
    {
        MobileAds.initialize(context, AdHelper.getAdId("2", this));
        AdRequest adRequest = new AdRequest.Builder().build();
        //instanciar el objeto interst ...
        interstitialAd = new InterstitialAd(context);
        //asignar el id de intersticial que aparezca en admob. Es
        // diferente al anuncio normal
        interstitialAd.setAdUnitId(AdHelper.getAdId("2",this));
        interstitialAd.loadAd(adRequest);
        //comprueba si es el id real o el de prueba; no tiene efecto
        if (interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")) {

        } else if (interstitialAd.getAdUnitId()
                .equals("ca-app-pub-3940256099942544/1033173712")) {
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        infoText = findViewById(R.id.info);
        // Without an "info" extra this is null, and TextView shows an empty text.
        String info = getIntent().getStringExtra("info");
        infoText.setText(info);
        loadAd(this);
    }
}
