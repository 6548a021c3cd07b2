/*
 * Shows the series catalog in swipeable tabs: one tab lists every series and one tab covers each
 * genre, with a navigation drawer leading to the app's other screens. onCreate queues a Volley
 * request to the first server. onErrorResponse retries through serverUrls in order, and onResponse
 * parses the JSON into seriesList, groups it by genre and builds the ViewPager tabs. Leaving
 * through the drawer goes through showAdThenStart, which waits for an interstitial ad to close or
 * fail before starting nextIntent. Meanwhile a background thread fetches a notice with
 * downloadText and hands it to a main-thread Handler that shows it as a toast.
 */
package com.app.r_e_v.tv.Class;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.TabsPagerAdapter;
import com.app.r_e_v.tv.fragment.ChannelListFragment;
import com.app.r_e_v.tv.util.AdHelper;
import com.app.r_e_v.tv.util.DialogHelper;
import com.app.r_e_v.tv.util.TabTitleBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own drawer listener and as the Volley success and error listener for
 * seriesRequest, so the two response callbacks below run on the main thread.
 */
public class SeriesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Response.ErrorListener, Response.Listener<JSONObject> {


    private ViewPager viewPager;
    private TabsPagerAdapter adapter;

    private JsonObjectRequest seriesRequest;
    Context context;
    /**
     * Written by the notice thread started in onCreate and read on the main thread by the Handler
     * when it shows the toast.
     */
    String message;
    NavigationView navigationView;
    /**
     * Destination for showAdThenStart; the ad callbacks read it when they fire, not when the ad is
     * requested.
     */
    Intent nextIntent;
    ProgressBar progressBar;
    private List<ChannelExtra> seriesList;
    /**
     * Maps each genre name to the series in it; LinkedHashMap keeps the order of genreNames, which
     * becomes the tab order after the "todas" tab.
     */
    private LinkedHashMap<String, ArrayList<ChannelExtra>> seriesByGenre;
    /**
     * Starts as an empty list in onCreate and is replaced in onResponse with the titles built from
     * the parsed series, before grouping.
     */
    private List<String> genreNames;
    InterstitialAd interstitialAd;
    String adUnitId;

    /**
     * Mirrors tried in order; serverIndex picks the one that requestSeries uses.
     */
    private String[] serverUrls = {"https://s0.streamhost.example/ws_data", "https://s1.streamhost.example/ws_data", "https://s2.streamhost.example/ws_data"};
    private RequestQueue requestQueue;
    /**
     * Reset to 0 in onCreate and raised by each failed request; once it reaches serverUrls.length,
     * retries stop.
     */
    int serverIndex;


    /**
     * Runs the GET on a new thread but waits for it in future.get(), so the calling thread blocks
     * until the request ends. Returns null with no active network or on any exception, and an
     * empty string for a non-200 status.
     */
    public static String downloadText(final Context context, final String url, final String headerName) {
        System.out.println("Llegaron los parametros: " + url + " , " + headerName);
        // Network state is read on the calling thread before the worker starts, and the worker
        // only checks this captured value.
        final NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        RunnableFuture<String> future = new FutureTask<>(new Callable<String>() {
            public String call() {
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    StringBuilder cadena = new StringBuilder();
                    HttpURLConnection conn = null;
                    try {
                        URL dir = new URL(url);
                        conn = (HttpURLConnection) dir.openConnection();
                        // The header named by the caller carries a fixed value; onCreate passes
                        // "Dalvik" as that name.
                        conn.setRequestProperty(headerName, "Android-device");
                        conn.setReadTimeout(15000);
                        conn.setConnectTimeout(15000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Content-type", "application/json");
                        // Se inicia la conexion
                        conn.connect();

                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = new BufferedInputStream(conn.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            String line;
                            // readLine strips line breaks, so a body of several lines comes back
                            // joined into one string.
                            while ((line = reader.readLine()) != null) {
                                cadena.append(line);
                                System.out.println("leyo: " + line);
                            }
                        }
                        return cadena.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the connection and its stream on every path.
                        if (conn != null) conn.disconnect();
                    }
                }
                return null;
            }
        });
        // Se inicia el nuevo Thread para crear conexion
        new Thread(future).start();
        try {
            // Blocks until the worker finishes, so this should run off the main thread, as
            // onCreate does with its own thread.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Static helper that shows a message with one OK button whose listener adds nothing to the
     * dialog's own dismissal; on Lollipop and later it uses the Material alert theme.
     */
    public static void showErrorAlert(Context context, String error) {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(error)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .show();
    }

    /**
     * Builds a new adapter on each call. It adds a "todas (N)" tab with the whole seriesList
     * first, then one tab per seriesByGenre entry titled "genre (count)", and each fragment gets
     * its list under the key "canales". For example, 12 series with 5 in "Drama" give "todas (12)"
     * first and "Drama (5)" among the genre tabs.
     */
    private void setupViewPager(ViewPager viewPager) {

        // Grouping has to run here, after onResponse has filled seriesList and genreNames, or the
        // genre tabs would be missing or empty.
        groupSeriesByGenre();
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        ChannelListFragment allSeriesFragment = new ChannelListFragment();
        Bundle allSeriesBundle = new Bundle();
        // The cast holds because onCreate creates seriesList as an ArrayList.
        allSeriesBundle.putSerializable("canales", (Serializable) seriesList);
        allSeriesFragment.setArguments(allSeriesBundle);
        pagerAdapter.addFragment(allSeriesFragment, "todas (" + seriesList.size() + ")");

        for (Map.Entry<String, ArrayList<ChannelExtra>> entry : seriesByGenre.entrySet()) {
            ChannelListFragment fragment = new ChannelListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("canales", entry.getValue());
            fragment.setArguments(bundle);
            pagerAdapter.addFragment(fragment, entry.getKey() + " (" + entry.getValue().size() + ")");
        }
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds the URL from the server at serverIndex, the series path and the app version from
     * resources as parameter v, then queues it; the result arrives at onResponse or
     * onErrorResponse.
     */
    private void requestSeries() {
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarSeries.php?v=" + getString(R.string.version_app);
        seriesRequest = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        requestQueue.add(seriesRequest);
    }

    /**
     * Shows the interstitial as soon as it loads. Unlike showAdThenStart, a failure or a close
     * starts nothing, so the user stays here. onCreate calls this only when the intent carries
     * "publi", which SplashActivity adds.
     */
    public void loadAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdHelper.getAdId("2", this));
        interstitialAd.loadAd(adRequest);


        if (interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")) {

        } else {
            if (interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            }
        }

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        });
    }

    /**
     * Fails over to the next mirror. With three URLs, a failure at index 0 retries index 1 and
     * then index 2. The third failure makes serverIndex 3, which stops retrying, hides the
     * progress bar and shows showErrorDialog.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

        serverIndex++;
        if(serverIndex<serverUrls.length){
            requestSeries();
        }
        else {
            progressBar.setVisibility(View.INVISIBLE);
            showErrorDialog();

            System.out.println("error de conexion: " + volleyError.getMessage());

        }
    }

    /**
     * Expects an object with the array "seriesLink". If the key is absent, optJSONArray returns
     * null and the length call throws into the catch, which shows an error dialog; the progress
     * bar is hidden on both paths.
     */
    @Override
    public void onResponse(JSONObject dataSeries) {
        JSONArray jsonArray = dataSeries.optJSONArray("seriesLink");
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                ChannelExtra serie = new ChannelExtra();
                JSONObject serieJson = jsonArray.getJSONObject(i);

                // Server fields go into setters whose names differ from their content: image into
                // subtitle, genre name into language, synopsis into genre and id into country.
                // groupSeriesByGenre depends on getLanguage returning the genre name.
                serie.setTitle(serieJson.optString("nombre_serie"));
                serie.setSubtitle(serieJson.optString("img_serie"));
                serie.setLanguage(serieJson.optString("nombre_genero"));
                serie.setGenre(serieJson.optString("sinopsis_serie"));
                serie.setCountry(serieJson.optString("id_serie"));

                seriesList.add(serie);

            }
            // The tab titles must exist before setupViewPager runs, because it groups the series
            // by them.
            genreNames = new TabTitleBuilder().buildTitles((ArrayList<ChannelExtra>) seriesList);
            setupViewPager(viewPager);
            TabLayout tabLayout = findViewById(R.id.tabs_s);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            new DialogHelper().showDialog(this, "Error!", "No se puede procesar la consulta.");
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The lists and serverIndex are set before requestSeries because the Volley callbacks fill and
     * read them; the notice thread starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads SDK is initialized with id "1" before any interstitial on this screen loads.
        MobileAds.initialize(this, AdHelper.getAdId("1", this));
        // Read once here; loadAd and showAdThenStart fetch id "2" again on each call instead of
        // using this field.
        adUnitId = AdHelper.getAdId("2", this);
        setContentView(R.layout.activity_series);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.series);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        context = this;
        serverIndex = 0;
        progressBar = findViewById(R.id.pbs);
        progressBar.setVisibility(View.VISIBLE);
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container_s);

        genreNames = new ArrayList<>();
        seriesList = new ArrayList<>();
        seriesByGenre = new LinkedHashMap<>();

        requestQueue = Volley.newRequestQueue(this);
        requestSeries();

        // An ad is shown on arrival only when the launching intent carries a "publi" extra.
        if(getIntent().getStringExtra("publi")!=null){
            System.out.println("llegaron extras");
            loadAd(this);
        }


        // Created on the main thread, so handleMessage runs there and can show the toast that the
        // background thread cannot.
        final Handler handler=new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        };

        new Thread(new Runnable(){
            @Override
            public void run() {
                String response=downloadText(context,"https://s0.streamhost.example/ws_data/ws_JSONConsultarMsg.php","Dalvik");
                try {
                    // The notice is the third "!"-separated field, so "a!b!Hello" shows "Hello". A
                    // null response or fewer than three fields throws into the catch, and an empty
                    // third field shows nothing.
                    String[] parts=response.split("!");
                    if(!parts[2].isEmpty()){
                        message = parts[2];
                        handler.sendEmptyMessage(0);
                    }
                }
                catch (Exception e){
                    System.out.println("Ocurrio un error: " + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.series, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each screen item sets nextIntent and then calls showAdThenStart, which starts it only after
     * the ad closes or fails to load; the drawer closes at once either way.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_tv) {
            nextIntent = new Intent(this, NavigationDrawerActivity.class);
            // Only the TV screen receives adUnitId, under the key "abc".
            nextIntent.putExtra("abc", adUnitId);
        } else if (id == R.id.nav_pelicula) {
            nextIntent = new Intent(this, NavigationPeliculasActivity.class);
        }
        else if (id == R.id.nav_radio) {
            nextIntent = new Intent(this, RadioActivity.class);
        }
        else if(id == R.id.nav_acercaDe){
            nextIntent = new Intent(this, AcercaDeActivity.class);
        }
        else if(id == R.id.nav_Contacto){
            nextIntent = new Intent(this, ContactoActivity.class);
        }
        else if(id == R.id.nav_controlParental){
            nextIntent = new Intent(this, ControlParentalActivity.class);
        }
        else if(id == R.id.nav_eventos){
            nextIntent = new Intent(this, EventosActivity.class);
        }
        else {
            // Sharing and unknown items only close the drawer, without showing an ad
            if(id == R.id.nav_share){
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_TEXT, "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentirás. http://www.streamhost.example");
                startActivity(Intent.createChooser(intent, "Compartir vía"));
            }
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }


        showAdThenStart();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Click handler that opens the Apoya screen through the same ad-first path as the drawer
     * items.
     */
    public void apoyar(View view){
        nextIntent = new Intent(this, Apoya.class);
        showAdThenStart();

    }

    /**
     * Unchecks every drawer item, so returning to this screen leaves none highlighted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int count = navigationView.getMenu().size();
        for (int  i = 0 ; i<count;i++){
            navigationView.getMenu().getItem(i).setChecked(false);

        }
    }

    /**
     * Stops the screen's request queue and its dispatcher threads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Clears the bundle after super has written into it, so a recreated screen restores no
     * fragment or view state and rebuilds its tabs from the request in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK finishes the activity; it
     * appears only after every mirror has failed.
     */
    public void showErrorDialog(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Ouchhh!");
        builder.setMessage("Por favor intenta de nuevo");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }



    /**
     * Adds an empty list for each genre title, then appends each series to the list for its
     * getLanguage value. Each series' genre must be among genreNames, or get returns null and the
     * add throws. A repeated title only replaces its list with an empty one before any series is
     * added, and it keeps its first position.
     */
    public void groupSeriesByGenre(){

        for (int i=0;i<genreNames.size();i++){
                     seriesByGenre.put(genreNames.get(i),new ArrayList<ChannelExtra>());
        }

        for (int i = 0; i < seriesList.size(); i++) {
            ChannelExtra extra = seriesList.get(i);
            seriesByGenre.get(extra.getLanguage()).add(extra);
        }
    }

    /**
     * Loads a new interstitial on each call, replacing the one held in interstitialAd. A loaded ad
     * is shown and nextIntent starts when it closes; a failed load starts nextIntent at once, so
     * the next screen opens either way. nextIntent must be set before the call.
     */
    public void showAdThenStart(){

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdHelper.getAdId("2", this));
        interstitialAd.loadAd(adRequest);

        if(interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"))
        {

        }
        else
        {
            if(interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712"))
            {

            }
        }

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode){
                startActivity(nextIntent);
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(nextIntent);
            }

        });

    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
