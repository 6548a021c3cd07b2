/*
 * Splash screen that opens the next screen after an interstitial ad. onCreate requests five remote
 * parameters and saves them in the default SharedPreferences under keys "1" to "5". Each onResume
 * queries a ban service: an answer starting with "0," opens Baneada. Otherwise the first resume
 * picks a destination from the "destino" extra and hands it to showAdAndStart, which starts it and
 * finishes the splash once the ad closes or fails. The static appContext and interstitialAd link
 * the instance to that static method.
 */
package com.app.r_e_v.tv.Class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.r_e_v.tv.util.AdHelper;
import com.app.r_e_v.tvv_ver3.Other.Baneada;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set to the splash in onCreate; showAdAndStart casts it to Activity to finish it, so it must
     * be set before that method runs.
     */
    static Context appContext;
    static InterstitialAd interstitialAd;
    Intent nextIntent;
    Bundle extras;
    SharedPreferences prefs;

    /**
     * Starts the given intent only after the ad: a loaded ad is shown, and a close or a failure
     * starts the intent and finishes the splash. Each call initializes the ads SDK again and
     * replaces the static interstitialAd.
     */
    public static void showAdAndStart(final Intent intent){

        MobileAds.initialize(appContext, AdHelper.getAdId("1", appContext));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(AdHelper.getAdId("2", appContext));

        if(interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"))
        {

        }
        else
        {
            if(interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712"))
            {

            }
        }

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode){
                // Any failed load moves on without an ad, so the splash never stays showing.
                appContext.startActivity(intent);
                ((Activity) appContext).finish();
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                appContext.startActivity(intent);
                ((Activity) appContext).finish();
            }
        });

    }

    /**
     * Expects a body of at least five "#"-separated fields, so "a#b#c#d#e" stores a under "1"
     * through e under "5". A failed request only logs, leaving any earlier values in place.
     */
    private void saveRemoteParams(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://services.streamhost.example/Testparam_a.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String[] params=response.split("#");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("1", params[0]);
                        editor.putString("2", params[1]);
                        editor.putString("3", params[2]);
                        editor.putString("4", params[3]);
                        editor.putString("5", params[4]);
                        // commit writes synchronously, on the main thread where Volley delivers
                        // the response.
                        editor.commit();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Splash", "Error");
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later, the splash window may extend past the screen decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        appContext = this;

        // prefs is assigned after this call yet before the response uses it, because Volley
        // delivers on the main thread only after onCreate returns.
        saveRemoteParams();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("android ID: " + androidId);
    }

    /**
     * Runs on every resume, so the ban check repeats each time; a failed request does nothing and
     * the splash stays.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final SplashActivity splash = this;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://services.streamhost.example/banrevtv2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An answer "0,target" opens Baneada with the second comma field as its
                        // "url" extra, so "0,abc" passes "abc", and closes the splash.
                        if (response.startsWith("0,")){
                            Intent intent = new Intent(splash, Baneada.class);
                            intent.putExtra("url",response.split(",")[1]);
                            splash.startActivity(intent);
                            finish();
                        }
                        // Once the next screen is on its way (nextIntent set), a later resume,
                        // such as the one after the ad closes, only checks the ban again.
                        else if (nextIntent == null) {
                            // With no extras, an empty bundle or a null "destino", nextIntent
                            // stays unset here. The resulting exception falls into the catch,
                            // which opens HomeActivity without "publi".
                            extras = getIntent().getExtras();
                            try{
                                if(!extras.isEmpty()){
                                    String destino = extras.getString("destino");
                                    System.out.println("el destino es: " + destino);
                                    switch (destino){
                                        case "eventos":
                                            System.out.println("entro por eventos");
                                            nextIntent = new Intent(splash, EventosActivity.class);
                                            break;
                                        case "peliculas":
                                            System.out.println("entro por eventos");
                                            nextIntent = new Intent(splash, NavigationPeliculasActivity.class);
                                            break;
                                        case "series":
                                            nextIntent = new Intent(splash, SeriesActivity.class);
                                            break;
                                        case "television":
                                            nextIntent = new Intent(splash, NavigationDrawerActivity.class);
                                            break;
                                        // The info screen also gets the "msg" extra, passed under
                                        // the key "info".
                                        case "info":
                                            nextIntent = new Intent(splash, InfoActivity.class);
                                            nextIntent.putExtra("info", extras.getString("msg"));
                                            break;
                                        // Any other destino value falls back to HomeActivity.
                                        default:
                                            nextIntent = new Intent(splash, HomeActivity.class);
                                            System.out.println("entro a crear el home 1");
                                            break;
                                    }
                                }
                                // The "publi" extra makes the destination load its own ad on
                                // arrival, as SeriesActivity does in onCreate.
                                nextIntent.putExtra("publi","si");
                                showAdAndStart(nextIntent);

                            }
                            catch (Exception e){
                                e.printStackTrace();
                                nextIntent = new Intent(splash, HomeActivity.class);
                                showAdAndStart(nextIntent);
                            }




                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        Volley.newRequestQueue(this).add(stringRequest);

    }
}
