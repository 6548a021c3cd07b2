/*
 * Binds a list of ChannelItem rows to cards in a RecyclerView and turns a tap on a card into
 * playback. A tap blocks touches and shows the shared loading view. It then either opens a player
 * at once (channel number 5000 and up) or looks up the public IP, asks one of three servers for
 * the channel's links and parses them into the selected channel. After an optional parental PIN
 * check, it builds the player intent. That intent is held in the static nextIntent and started
 * from the interstitial ad listener, and most working state is static and shared by every adapter
 * instance and tap.
 */
package com.app.r_e_v.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.r_e_v.tv.Class.ChannelItem;
import com.app.r_e_v.tv.Class.ControlParentalActivity;
import com.app.r_e_v.tv.Class.HomeActivity;
import com.app.r_e_v.tv.Class.NavigationDrawerActivity;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.database.FavoritesDatabase;
import com.app.r_e_v.tv.fragment.ChannelFragment;
import com.app.r_e_v.tv.fragment.ChannelsFragment;
import com.app.r_e_v.tv.util.AdHelper;
import com.app.r_e_v.tv.util.Decryptor;
import com.app.r_e_v.tvv_ver3.Other.PlayerKotlinActivity;
import com.app.r_e_v.tvv_ver3.Other.ReproductorHtml;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelAdapter2 extends RecyclerView.Adapter implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Built by openPlayer, startPlayer or the create-PIN dialog, then started later from the ad
     * listener. loadInterstitialAd writes an extra into it, so it must be assigned before that
     * call.
     */
    static Intent nextIntent;
    /**
     * Public IP from the lookup with every dot replaced by "*"; startPlayer passes it to the
     * player as "ip".
     */
    public static String ipAddress;
    private List<ChannelItem> channels;
    private List<String> jsonChannels;
    /**
     * Favorite channel ids read once in the constructor; isFavorite compares each row's getUrl()
     * against this list.
     */
    ArrayList<String> favorites;
    /**
     * Channel from the latest tap on a card or star. The Volley callbacks and startPlayer read it
     * when the request returns, so a later tap changes which channel they act on.
     */
    private static ChannelItem selectedChannel;
    private FavoritesDatabase favoritesDatabase;
    private static SharedPreferences preferences;
    /**
     * Static, so each new adapter replaces it, and every static helper, dialog and ad call uses
     * the context set last.
     */
    private static Context ctx;
    /**
     * Queue created by each constructor and used by requestStream; fetchIpThenStream builds a
     * separate queue for its IP lookup.
     */
    static RequestQueue requestQueue;
    static EditText editPin;
    /**
     * Index into serverUrls for the current attempt; each tap sets it to 0, and requestStream's
     * error listener advances it.
     */
    static int serverIndex;

    /**
     * Tried in order, one entry per failed stream request; fetchChannelData and requestStream both
     * build their URL on the entry at serverIndex.
     */
    private static String[] serverUrls = {
            "https://s0.streamhost.example/ws_data",
            "https://s1.streamhost.example/ws_data",
            "https://s2.streamhost.example/ws_data"
    };
    /**
     * These four hold the values of the last stream request; startPlayer copies the last three
     * into the player intent.
     */
    public static String appVersion;
    public static String userToken;
    public static String channelId;
    public static String channelKey;
    /**
     * Cleared by parseChannelLinks when an entry's fourth field is "0"; openPlayer sends it to the
     * player as "cast".
     */
    static boolean castEnabled = true;

    /**
     * ctx must be an Activity, because window flags cast it.
     */
    public ChannelAdapter2(Context context, List<ChannelItem> channels) {
        this.channels = channels;
        ctx = context;
        favoritesDatabase = new FavoritesDatabase(context);
        // The list is read only here; the star handler updates icons directly rather than this
        // list.
        favorites = favoritesDatabase.getFavoriteIds();
        ChannelAdapter2.requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Blocking GET of a channel's data from the current server. The request runs on a new thread,
     * but get() makes the caller wait until it ends, up to the 15 s connect and 15 s read
     * timeouts. Returns the body with lines joined without separators ("a\nb" gives "ab") and an
     * empty string for a non-200 status. Returns null with no connected network, on any exception,
     * or if the wait is interrupted.
     */
    public static String fetchChannelData(final Context context, final String id) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // The network state is read on the calling thread before the task starts, and the task
        // only checks that captured value.
        FutureTask<String> futureResponse = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                URL url;
                HttpURLConnection urlConnection = null;
                StringBuilder builder = new StringBuilder();
                if (networkInfo != null && networkInfo.isAvailable()
                        && networkInfo.isConnected()) {
                    try {
                        // id and appVersion are concatenated without encoding; appVersion is the
                        // value stored by the last requestStream call.
                        url = new URL(serverUrls[serverIndex] + "/ws_JSONConsultarTvCanalesUrl.php?idch=" + id + "&v=" + appVersion);
                        urlConnection = (HttpURLConnection) url
                                .openConnection();
                        urlConnection.setRequestProperty("Dalvik", "Android-device");
                        urlConnection.setReadTimeout(15000); // milliseconds
                        urlConnection.setConnectTimeout(15000); // milliseconds
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = new BufferedInputStream(
                                    urlConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(in));
                            String inputLine;
                            while ((inputLine = reader.readLine()) != null) {
                                builder.append(inputLine);
                            }
                        }
                        // Reached for any status code; a non-200 reply leaves the builder empty,
                        // so the result is "".
                        return builder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the connection and its stream on every path.
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                }
                return null;
            }
        });
        new Thread(futureResponse).start();
        try {
            return futureResponse.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same blocking fetch as fetchChannelData, but for any full URL the caller passes, with the
     * same null and empty-string results.
     */
    public static String fetchUrlText(final String url, final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        FutureTask<String> futureResponse = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                HttpURLConnection urlConnection = null;
                StringBuilder builder = new StringBuilder();
                if (networkInfo != null && networkInfo.isAvailable()
                        && networkInfo.isConnected()) {
                    try {
                        urlConnection = (HttpURLConnection) new URL(url)
                                .openConnection();
                        urlConnection.setRequestProperty("Dalvik", "Android-device");
                        urlConnection.setReadTimeout(15000); // milliseconds
                        urlConnection.setConnectTimeout(15000); // milliseconds
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = new BufferedInputStream(
                                    urlConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(in));
                            String inputLine;
                            while ((inputLine = reader.readLine()) != null) {
                                builder.append(inputLine);
                            }
                        }
                        return builder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the connection and its stream on every path.
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                }
                return null;
            }
        });
        new Thread(futureResponse).start();
        try {
            return futureResponse.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing PIN is stored as the default "no", so a PIN of literally "no" counts as none and
     * leads to the create-PIN dialog. A correct PIN starts the player with cast allowed. The list
     * is unblocked first, so a wrong or dismissed PIN leaves it usable.
     */
    public static void checkParentalPin(final ChannelItem channel) {
        NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
        ((Activity) ctx).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        final String pinCorrecto = preferences.getString("PIN", "no");
        final View editar_pin = LayoutInflater.from(ctx).inflate(R.layout.alert_pin, null);
        //     alerta de pin
        editPin = editar_pin.findViewById(R.id.editPin);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);

        builder.setTitle(R.string.controlParental);
        builder.setMessage("Configuralo en la opción Control Parental del menú");
        builder.setView(editar_pin);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // editPin is static, so it always refers to the most recently inflated PIN field.
                String pinIngresado = editPin.getText().toString();
                if (pinIngresado.equals(pinCorrecto)) {
                    startPlayer(true);
                } else Toast.makeText(ctx, "PIN incorrecto", Toast.LENGTH_LONG).show();
            }
        });
        if (pinCorrecto.equals("no")) {
            //si no existe pin
            showCreatePinDialog();
        } else {
            builder.create();
            builder.show();
        }
    }

    /**
     * Shows the filled star drawable on the row's favorite icon.
     */
    private void setFavoriteIcon(ChannelViewHolder viewHolder) {
        Glide.with(ctx)
                .load(R.drawable.f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.favoriteView);
    }

    /**
     * Reads a link list in which entries are split on "!" and each entry's fields on "-". Field 0
     * is decrypted with a fixed key into the link, and field 1 is stored with it. A third field of
     * "8" selects the HTML player, and a fourth field of "0" turns cast off. An entry with fewer
     * than four fields throws: "A-x-1" adds its link, then fields[3] fails, and the catch shows
     * "Canal no disponible".
     */
    public static void parseChannelLinks(String jsonLinks, ChannelItem channel, Context ctx) {
        // Links are reset first, so a failure part way leaves only the entries parsed before it.
        // So is the HTML flag, so an earlier channel's "8" does not carry over to this one.
        channel.setLinks(new ArrayList<String>());
        useHtmlPlayer = false;
        try {
            String[] entries = jsonLinks.split("!");
            String[] fields;
            // Flags are set here; castEnabled is reset on each tap and in openPlayer, and
            // useHtmlPlayer above and in startPlayer.
            for (int index = 0; index < entries.length; index++) {
                fields = entries[index].split("-");
                // The link is added before fields 2 and 3 are checked, so a short entry still adds
                // its link before the exception.
                channel.addLink(Decryptor.decrypt(")P?=<=suv4C&%;vp", fields[0]).getText(), fields[1]);
                if (fields[3].equals("0")) {
                    System.out.println("parametro:" + fields[0]);
                    castEnabled = false;
                }
                if (fields[2].equals("8")) {
                    useHtmlPlayer = true;
                }
            }
        } catch (Exception e) {
            // The caller carries on after this returns, so requestStream may still reach the PIN
            // check or startPlayer with the links parsed so far.
            Toast.makeText(ctx, "Canal no disponible", Toast.LENGTH_LONG).show();
            NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
            ((Activity) ChannelAdapter2.ctx).getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Loads the logo URL into the card; DiskCacheStrategy.ALL caches both the downloaded and the
     * resized image on disk.
     */
    private void loadChannelLogo(String logo, ChannelViewHolder viewHolder) {
        Glide.with(ctx)
                .load(logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.logoView);
    }

    /**
     * First step of a stream request: fetches the device's public IP as plain text, then hands it
     * to requestStream. If the lookup fails, the request still goes ahead with the text "null" as
     * the IP and the selected channel's getUrl() as the id, which is the same id a card tap
     * passes.
     */
    public static void fetchIpThenStream(final String id, final String key) {
        StringRequest checkIp = new StringRequest(Request.Method.GET, "https://checkip.amazonaws.com/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestStream(id, response, key);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestStream(selectedChannel.getUrl(), "null", key);
                    }
                });
        // add it to the RequestQueue
        Volley.newRequestQueue(ctx).add(checkIp);
    }

    public static void requestStream(final String id, String ip, final String key) {
        appVersion = ctx.getString(R.string.version_app);
        System.out.println("el id es: " + id);
        ipAddress = ip;
        ipAddress = ipAddress.replace(".", "*");
        userToken = NavigationDrawerActivity.token;
        channelId = id;
        channelKey = key;
        // The device's ANDROID_ID is sent as the f parameter.
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarTvCanalesUrl.php?idch=" + id
                + "&v=" + ctx.getString(R.string.version_app) + "&f=" + androidId + "&st=0&kch="
                + key + "&tk=" + userToken + "&ip=" + encodeQueryValue(ipAddress);
        System.out.println("service1: " + serverUrls[serverIndex]);
        StringRequest getDataStream = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body of four characters or fewer counts as no channel and takes the
                        // unavailable branch.
                        if (response.length() > 4) {
                            System.out.println("servicio responde: " + response);
                            parseChannelLinks(response, selectedChannel, ctx);
                            // A referer of "7" sends the channel through the PIN check; links are
                            // parsed first, so startPlayer can use them once the PIN matches.
                            if (selectedChannel.getReferer().equals("7")) {
                                checkParentalPin(selectedChannel);
                            } else {
                                try {
                                    // Splits the whole response on "-", so parts[3] is the text
                                    // between the third and fourth dash. Cast is allowed only when
                                    // that text is exactly "1": "A-x-2-1" gives "1" and true. A
                                    // response with fewer than four parts throws into the catch.
                                    String[] parts = response.split("-");
                                    if (parts[3].equals("1")) startPlayer(true);
                                    else startPlayer(false);
                                } catch (Exception e) {
                                    Toast.makeText(ctx, "Canal no disponible", Toast.LENGTH_LONG)
                                            .show();
                                    NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
                                    ((Activity) ChannelAdapter2.ctx).getWindow()
                                            .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }
                        } else {
                            Toast.makeText(ctx, "Canal no disponible", Toast.LENGTH_LONG).show();
                            NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
                            ((Activity) ChannelAdapter2.ctx).getWindow()
                                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // debido a este error 3 servidores
                        serverIndex++;
                        System.out.println("entro al error xxx");
                        // Each failure moves to the next server and repeats the IP lookup, so a
                        // tap makes at most three stream requests before the "Intenta de nuevo"
                        // message.
                        if (serverIndex < serverUrls.length) {
                            fetchIpThenStream(id, key);
                        } else {
                            Toast.makeText(ctx, "Intenta de nuevo ", Toast.LENGTH_LONG).show();
                            NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
                            ((Activity) ctx).getWindow()
                                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }
        );
        // 12 s timeout with one retry; a backoff multiplier of 1 makes Volley double the timeout
        // to 24 s for that retry, so one server can take about 36 s before the error listener
        // runs.
        getDataStream.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1));
        requestQueue.add(getDataStream);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the exception is turned into an
     * unchecked error instead of being declared.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This adapter's own JSON listener. It resets jsonChannels to an empty list, reads the
     * "tvCanalesUrl" array and logs each object. A missing array makes optJSONArray return null,
     * so array.length() throws and the catch shows "Intenta nuevamente."
     */
    public void onResponse(JSONObject response) {
        jsonChannels = new ArrayList<>();
        JSONArray array;
        array = response.optJSONArray("tvCanalesUrl");
        try {
            for (int index = 0; index < array.length(); index++) {
                array.getJSONObject(index);
                System.out.println("el json es: " + array.getJSONObject(index));
            }
        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            Toast.makeText(ctx, "Intenta nuevamente.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Linear scan with equals over the ids loaded in the constructor; an empty list returns false
     * before the loop.
     */
    private boolean isFavorite(String url) {
        System.out.println("los favoritos son: " + favorites.size());
        if (favorites.size() < 1) {
            return false;
        }
        for (int index = 0; index < favorites.size(); index++) {
            System.out.println("condicion: " + url + " = " + favorites.get(index));
            if (url.equals(favorites.get(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The interstitial from the latest load; the listener's onAdLoaded reads this static field.
     */
    static InterstitialAd ad;

    /**
     * Loads an interstitial and uses its listener to start nextIntent, so nextIntent must be
     * non-null before the call. AdHelper supplies the app id and the unit id. When the ad loads it
     * is shown, and closing it starts the intent and hides the loading view. A load failure starts
     * the intent only for a no-fill error or on a television device; any other error starts
     * nothing.
     */
    public static void loadInterstitialAd() {
        System.out.println("Trajo la id de publicidad: " +
                AdHelper.getAdId("1", ctx));

        MobileAds.initialize(ctx, AdHelper.getAdId("", ctx));
        AdRequest adRequest = new AdRequest.Builder().build();
        ad = new InterstitialAd(ctx);
        ad.setAdUnitId(AdHelper.getAdId("2", ctx));
        if (ad.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") ||
                ad.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
        }

        ad.loadAd(adRequest);

        // The ad unit id rides along in the intent as the extra "ddd".
        nextIntent.putExtra("ddd", ad.getAdUnitId());

        AdHelper.setupInterstitial(ad, ctx);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ctx.startActivity(nextIntent);
                NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // For other error codes nothing starts here, and the loading view keeps its
                // current visibility.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL || HomeActivity.isTelevision(ctx)) {
                    ctx.startActivity(nextIntent);
                    NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAdLoaded() {
                if (ad.isLoaded()) {
                    ad.show();
                }
            }
        });
    }

    /**
     * Shows the empty star drawable on the row's favorite icon.
     */
    private void setNotFavoriteIcon(ChannelViewHolder viewHolder) {
        Glide.with(ctx)
                .load(R.drawable.nof)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.favoriteView);
    }


    /**
     * Set by parseChannelLinks when an entry's third field is "8"; startPlayer then opens
     * ReproductorHtml with the first link and clears the flag.
     */
    static boolean useHtmlPlayer = false;

    /**
     * Channels numbered 5000 and above skip the server and open getTime() directly as the URL.
     * castEnabled is read and then reset to true; each tap has reset it already, so an earlier
     * channel's "0" flag does not reach this one.
     */
    private void openPlayer(String url, String id) {
        try {
            nextIntent = new Intent(ctx, PlayerKotlinActivity.class);
            nextIntent.putExtra("url", url);
            nextIntent.putExtra("cast", castEnabled);
            loadInterstitialAd();
            castEnabled = true;
        } catch (Exception e) {
            Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Every row uses the item_canal layout, whatever the viewType.
        return inflateViewHolder(parent, viewType);
    }

    public ChannelViewHolder inflateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_canal, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannel((ChannelViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Error side of this adapter's own Volley listener pair; it only shows a connection
        // message.
        Toast.makeText(ctx, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Fills one card and wires its two listeners. Both listeners capture the bound position and
     * read channels.get(position) when tapped. The tap path uses static state, so only one stream
     * lookup is tracked at a time.
     */
    public void bindChannel(final ChannelViewHolder holder, final int position) {
        holder.nameView.setText(channels.get(position).getName());
        loadChannelLogo(channels.get(position).getLogo(), holder);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay and touch block stay until the stream request ends: startPlayer,
                // the PIN check, or an unavailable or failed channel clears them.
                NavigationDrawerActivity.loadingView.setVisibility(View.VISIBLE);
                ((Activity) ctx).getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Every tap restarts from the first server, so an earlier tap's failed servers are
                // not skipped.
                serverIndex = 0;
                castEnabled = true;
                selectedChannel = channels.get(position);
                // getUrl() holds a numeric channel id, and a non-numeric value makes parseInt
                // throw. For example, "5012" opens getTime() as the stream, while "120" goes to
                // the server with getGroup() as the key.
                if (Integer.parseInt(selectedChannel.getUrl()) >= 5000) {
                    openPlayer(selectedChannel.getTime(), selectedChannel.getUrl());
                } else {
                    fetchIpThenStream(selectedChannel.getUrl(), selectedChannel.getGroup());
                    // Printed right after the asynchronous request starts, so the count shows
                    // links already stored on the item, not this request's result.
                    System.out.println("Los enlaces son: " + selectedChannel.getLinks().size());
                }
            }
        });

        // Each bind picks the star drawable from the favorites list loaded at construction.
        if (isFavorite(channels.get(position).getUrl())) {
            System.out.println("se marco: " + channels.get(position).getName());
            setFavoriteIcon(holder);
        } else setNotFavoriteIcon(holder);

        holder.favoriteView.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedChannel = channels.get(position);
                        // An insert result of -1 is treated as "already a favorite": the row is
                        // deleted instead, so one tap toggles the star either way.
                        long inserted = favoritesDatabase.insertChannel(selectedChannel);
                        System.out.println("se inserto el canal: " + selectedChannel.getUrl() + inserted);
                        if (inserted == -1) {
                            favoritesDatabase.deleteChannel(selectedChannel.getUrl());
                            setNotFavoriteIcon(holder);
                            Snackbar.make(v, "Eliminado de favoritos", Snackbar.LENGTH_LONG)
                                    .setAction("Deshacer", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            favoritesDatabase.insertChannel(selectedChannel);
                                            setFavoriteIcon(holder);
                                        }
                                    })
                                    .show();
                        } else {
                            Snackbar.make(v, "Agregado a favoritos", Snackbar.LENGTH_LONG)
                                    .setAction("Deshacer", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            favoritesDatabase.deleteChannel(selectedChannel.getUrl());
                                            setNotFavoriteIcon(holder);
                                            refreshFragments();
                                        }
                                    })
                                    .show();
                            setFavoriteIcon(holder);
                            // Only the add path refreshes the pager's fragments right away.
                            refreshFragments();
                        }
                    }

                    // Pager item 0 is the favorites ChannelFragment, which is always refreshed;
                    // item 1, the ChannelsFragment, is reloaded only when
                    // ChannelsFragment.isLoaded() returns false.
                    private void refreshFragments() {
                        ChannelFragment favoritesFragment = (ChannelFragment)
                                NavigationDrawerActivity.getPagerAdapter().getItem(0);
                        favoritesFragment.refresh();
                        ChannelsFragment channelsFragment =
                                (ChannelsFragment) NavigationDrawerActivity.getPagerAdapter().getItem(1);
                        if (!ChannelsFragment.isLoaded())
                            channelsFragment.reload();

                    }
                });
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * the rows, then redraws every row.
     */
    public void setChannels(List<ChannelItem> channels) {
        this.channels = new ArrayList<>();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    /**
     * Caches the four views of an item_canal row, so binding avoids repeated lookups.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        ImageView logoView;
        CardView cardView;
        ImageView favoriteView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nombre_canal);
            logoView = itemView.findViewById(R.id.img_canal);
            cardView = itemView.findViewById(R.id.card_canal);
            favoriteView = itemView.findViewById(R.id.fav);


        }
    }

    /**
     * Builds the player intent for the selected channel and shows an ad before it. With no links
     * nothing is started, and the screen is only unblocked. The HTML player gets just the first
     * link. The native player gets the full list plus the cast flag and the stored IP, token, id
     * and key. The overlay is cleared here at once, without waiting for the ad.
     */
    private static void startPlayer(boolean cast) {
        ArrayList<String> links = selectedChannel.getLinks();
        if (!links.isEmpty()) {
            if (useHtmlPlayer) {
                nextIntent = new Intent(ctx, ReproductorHtml.class);
                nextIntent.putExtra("link", links.get(0));
                // Cleared here as well as at the start of parsing, so the next channel defaults to
                // the native player.
                useHtmlPlayer = false;
            } else {
                nextIntent = new Intent(ctx, PlayerKotlinActivity.class);
                nextIntent.putExtra("cast", cast);
                nextIntent.putExtra("ip", ipAddress);
                nextIntent.putExtra("tk", userToken);
                nextIntent.putExtra("idch", channelId);
                nextIntent.putExtra("kch", channelKey);
                nextIntent.putStringArrayListExtra("links", links);
            }
            loadInterstitialAd();
        }
        NavigationDrawerActivity.loadingView.setVisibility(View.INVISIBLE);
        ((Activity) ctx).getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Shown when no PIN is stored. Its only button leads to ControlParentalActivity after an
     * interstitial, and dismissing the dialog just closes it.
     */
    static void showCreatePinDialog() {
        android.support.v7.app.AlertDialog.Builder aDialog = new android.support.v7.app.AlertDialog.Builder(ctx);
        aDialog.setTitle(R.string.controlParental);
        aDialog.setMessage("Debes crear un PIN para acceder al contenido "
                + "para adultos.");
        aDialog.setPositiveButton("CREAR PIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nextIntent = new Intent(ctx, ControlParentalActivity.class);
                loadInterstitialAd();
            }
        });
        aDialog.create().show();
    }
}
