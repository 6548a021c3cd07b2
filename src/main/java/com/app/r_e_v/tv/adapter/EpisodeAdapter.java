/*
 * Lists episodes in a RecyclerView and, when a row's name or text is tapped, opens an options
 * dialog that resolves a playable stream URL for that episode and then offers three ways to play
 * it. Resolution takes one of three paths: a link that already points to an .m3u8 or .mp4 is used
 * as is, a link with one keyword goes through LinkResolverTask, and any other link is loaded in
 * the dialog's WebView, whose intercepted requests are matched per host keyword. Whichever path
 * finds a URL stores it in static videoUrl and calls setControlsVisible(true), which reveals the
 * play buttons and sets linkReady. The dialog views, videoUrl and linkReady are static, so they
 * are shared by every adapter instance and point at the most recently opened dialog. Each play
 * action hands its intent to showAdThenStart, and a 15-second timer reports the link to a remote
 * endpoint if no URL was found while the dialog stayed open.
 */
package com.app.r_e_v.tv.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.r_e_v.tv.Class.ChannelInfo;
import com.app.r_e_v.tv.Class.DetallePelicula;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.util.AdHelper;
import com.app.r_e_v.tv.util.LinkResolverTask;
import com.app.r_e_v.tvv_ver3.Other.OpcionRepActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference as passed in; click handlers read it again at tap time, so the caller's
     * later changes show up on the next tap.
     */
    private List<ChannelInfo> episodes;
    /**
     * Static and overwritten by every constructor call, so the last adapter created supplies the
     * context for toasts, Volley queues and the dialogs opened from row taps.
     */
    private static Context appContext;
    /**
     * Set on each bind to the item being bound; the click handlers do not read it, they look the
     * episode up again by position.
     */
    private static ChannelInfo currentEpisode;
    /**
     * The episode tapped last; the click listeners fill it before building the dialog arguments.
     */
    ChannelInfo selectedEpisode;
    /**
     * Static references to the buttons of the dialog opened last; setControlsVisible toggles
     * these, so a callback from an earlier dialog acts on the newest one's views.
     */
    private static Button playOtherButton;
    private static Button playTvButton;
    private static Button playPhoneButton;
    /**
     * playVideo, playOnPhone and castToTv treat null as still resolving and an empty string as
     * unavailable, and play any other value.
     */
    private static String videoUrl;
    private static TextView notWorkingTextView;
    private static ProgressBar progressBar;
    /**
     * Cleared when a dialog opens and set by setControlsVisible(true); the 15-second check reads
     * it to decide whether to report the link.
     */
    private static boolean linkReady = false;
    /**
     * Static so the AdListener callbacks can reach it; each showAdThenStart call replaces it with
     * a new ad.
     */
    static InterstitialAd interstitialAd;

    /**
     * The intent is started only from the listener: after the ad is closed, or as soon as it fails
     * to load. The ad itself is shown as soon as it has loaded.
     */
    public static void showAdThenStart(final Intent intent, final Context context){
        // AdHelper maps key "1" to the id passed to MobileAds.initialize and key "2" to the
        // interstitial unit id.
        MobileAds.initialize(context, AdHelper.getAdId("1", context));
        AdRequest adReq = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdHelper.getAdId("2", context));
        interstitialAd.loadAd(adReq);
        if(interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // onAdClosed and onAdFailedToLoad start the same intent, so the user reaches the
                // player whether or not an ad could be shown.
                context.startActivity(intent);
            }
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                context.startActivity(intent);
            }
            @Override
            public void onAdLoaded()
            {
                // Closing the ad shown here leads to onAdClosed, which then starts the intent.
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Loads a host page in the dialog's WebView and watches every resource request it makes; when
     * a request matches the pattern for the host named in urlString, that request URL becomes
     * videoUrl and the play buttons are shown on the main thread.
     */
    private static void loadVideoPage(WebView wv, final String urlString) {
        // JavaScript must be enabled for the click script in onPageFinished to run; the user agent
        // string makes the WebView identify itself as a desktop browser.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36");
        Toast.makeText(appContext,"Espere un momento",Toast.LENGTH_LONG).show();
        wv.setWebViewClient(new WebViewClient() {

            // Returning true for every navigation cancels the WebView's own handling of it; only
            // URLs containing one fixed keyword are then loaded again by hand, so other redirects
            // go nowhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("openload")) {
                    wv.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("entro a page finished");
                // evaluateJavascript exists from KitKat on; older versions skip the click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    System.out.println("entro a a page 2");
                    // Clicks whatever element sits at point (1, 1), the page's top-left corner;
                    // the result goes to an empty handler, so only the click's effect on the page
                    // matters.
                    view.evaluateJavascript("document.elementFromPoint(1, 1).click()", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            handleResult((String) o);
                        }
                        public void handleResult(String result) {

                        }
                    });
                }
            }
            // Called on a WebView background thread for each request, which is why every match
            // posts setControlsVisible through a main-looper Handler instead of touching views
            // here.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The branch is chosen by the page URL given to loadVideoPage (urlString), while
                // each test inside it looks at the intercepted request url; only the first keyword
                // found in urlString, in this order, is used.
                System.out.println("intercepto: "+url);
                //openload
                if (urlString.contains("openload")) {
                    System.out.println("openload");
                    if (url.contains("/stream/"))
                    {
                        System.out.println("servidor openload: "+url);
                        // A page that requests several matching URLs overwrites videoUrl each
                        // time, so the last match wins.
                        videoUrl = url;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Log.d("UI thread", "I am the UI thread");
                                setControlsVisible(true);
                            }
                        };
                        mainHandler.post(myRunnable);

                    }
                    //clipwatching
                }else if(urlString.contains("clipwatching")){

                    // For this host a match needs the keyword in the request itself and an .mp4
                    // ending, so other .mp4 files the page loads are ignored.
                    if(url.contains("clipwatching") && url.endsWith(".mp4") )
                    {
                        System.out.println("servidor clipwatching: "+url);
                        videoUrl = url;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Log.d("UI thread", "I am the UI thread");
                                setControlsVisible(true);
                            }
                        };
                        mainHandler.post(myRunnable);
                    }

                    //streamango
                }else if(urlString.contains("streamango")){
                    // Here any request ending in .mp4 counts, from whatever domain.
                    if(url.endsWith(".mp4") )
                    {
                        System.out.println("servidor streamango: "+url);
                        videoUrl = url;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Log.d("UI thread", "I am the UI thread");
                                setControlsVisible(true);
                            }
                        };
                        mainHandler.post(myRunnable);
                    }

                    //rapidvideo
                }else if(urlString.contains("rapidvideo")) {
                    if (url.contains("playercdn") && url.endsWith(".mp4")) {
                        System.out.println("servidor rapidvideo: " + url);
                        videoUrl = url;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Log.d("UI thread", "I am the UI thread");
                                setControlsVisible(true);
                            }
                        };
                        mainHandler.post(myRunnable);
                    }
                    //gamovideo
                }else if(urlString.contains("gamovideo")){
                    // For this host the media URL is not requested directly; it is read from the
                    // mu= query parameter of another request.
                    if (url.contains("jwpltx.com") && url.contains("mu=") && url.contains("&eb"))
                    {
                        String mediaUrl = url.substring(url.indexOf("mu=")+3,url.indexOf("&eb"));
                        mediaUrl = Uri.decode(mediaUrl);
                        System.out.println("servidor gamovideo: "+mediaUrl);
                        videoUrl = mediaUrl;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Log.d("UI thread", "I am the UI thread");
                                setControlsVisible(true);
                            }
                        };
                        mainHandler.post(myRunnable);
                    }
                }
                // The default response lets every request, matched or not, load as normal;
                // matching only records the URL.
                return super.shouldInterceptRequest(view, url);
            }
        });

        // The page is loaded only after the client is set, so its first requests already pass
        // through shouldInterceptRequest.
        wv.loadUrl(urlString);
    }



    @Override
    public int getItemCount() {
        // Follows the current size of the list passed to the constructor.
        return episodes.size();
    }


    /**
     * Holds the two text views of an episode row; both are tap targets that open the same dialog.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView;
        private TextView synopsisTextView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.category);
            synopsisTextView = itemView.findViewById(R.id.texto);

        }



    }

    /**
     * Inflates item_capitulo without attaching it; viewType is ignored, so all rows share this
     * layout.
     */
    public EpisodeViewHolder createEpisodeHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_capitulo, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates EpisodeViewHolder.
        bindEpisode((EpisodeViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void bindEpisode(EpisodeViewHolder holder, final int position) {
        currentEpisode=null;
        currentEpisode = episodes.get(position);
        holder.nameTextView.setText(currentEpisode.getName());
        holder.synopsisTextView.setText(currentEpisode.getUrl());
        holder.nameTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Fields are passed on with shifted roles: getUrl() becomes desc, getDescription()
                // the link to resolve, and getLogo() the id used for reporting and for the player
                // extras; type is fixed at "SE".
                selectedEpisode = episodes.get(position);
                String name = selectedEpisode.getName();
                String desc = selectedEpisode.getUrl();
                String logo = selectedEpisode.getLogo();
                String type = "SE";
                String link = selectedEpisode.getDescription();
                // appContext is the static context of the last adapter built, not the row's view
                // context; the cast requires the list given to the constructor to be an ArrayList.
                showOptionsDialog(name,desc,link,type,logo,appContext,position, (ArrayList) episodes);
            }
        });
        holder.synopsisTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                selectedEpisode = episodes.get(position);
                String name = selectedEpisode.getName();
                String desc = selectedEpisode.getUrl();
                String logo = selectedEpisode.getLogo();
                String type = "SE";
                String link = selectedEpisode.getDescription();
                showOptionsDialog(name,desc,link,type,logo,appContext,position, (ArrayList) episodes);
            }
        });

    }

    /**
     * Also overwrites static appContext, which all instances share.
     */
    public EpisodeAdapter(Context context, List<ChannelInfo> episodes)
    {
        this.appContext = context;
        this.episodes = episodes;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createEpisodeHolder(viewGroup, i);
    }


    /**
     * First asks a public IP echo service for the device's public address, then sends a report of
     * type "SE" for this id with that body; if the lookup fails the string "null" is sent instead.
     */
    public static void reportLink(final String id) {

        // A new Volley queue is built on each call.
        RequestQueue queue = Volley.newRequestQueue(appContext);
        StringRequest request = new StringRequest(Request.Method.GET, "http://checkip.amazonaws.com/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Reporte","Enlace Reportado");
                sendReport("SE",id,response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                sendReport("SE",id,"null");
            }
        });
        queue.add(request);
    }



    public static void playVideo(String link, Context context){

        if(videoUrl != null && !videoUrl.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type before apps
            // are matched.
            intent.setDataAndTypeAndNormalize(Uri.parse(videoUrl), "video/*");
            showAdThenStart(intent, context);
        }
        if(videoUrl == null)
        {
            Toast.makeText(context, "Espere un momento, obteniendo enlace", Toast.LENGTH_LONG).show();
        }
        if("".equals(videoUrl))
        {
            Toast.makeText(context, "Video no disonible, intentaremos repararlo", Toast.LENGTH_LONG).show();
        }
    }




    public static void sendReport(String tipo, String id, String ip)
    {
        String ipParam = ip.replace(".", "*");

        RequestQueue queue = Volley.newRequestQueue(appContext);
        String url = "https://reports.example/ws_data/ws_JSONReporta.php?t="+Uri.encode(tipo)+"&id="+Uri.encode(id)+"&ip="+Uri.encode(ipParam);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Reporte","Enlace Reportado");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        queue.add(request);
    }








    /**
     * Opens OpcionRepActivity with the found URL through the ad step; the extras are url, ta (type
     * plus "_", so "SE_"), da set to "1", and id. link, position and list are not read.
     */
    public static void playOnPhone(final String link,final String type, final String id, final Context context,final int position, final List<ChannelInfo> list){

        if(videoUrl != null && !videoUrl.equals("")) {
            System.out.println("el link a pasar es: "+videoUrl);
            Intent intent = new Intent(context, OpcionRepActivity.class);
            intent.putExtra("url", videoUrl);
            intent.putExtra("ta", type+"_");
            intent.putExtra("da", "1");
            intent.putExtra("id", id);
            showAdThenStart(intent, context);
        }
        // Unlike playVideo, these toasts use the static appContext rather than the context
        // argument.
        if(videoUrl == null)
        {
            System.out.println("el link a pasar 2 es: "+videoUrl);
            Toast.makeText(appContext, "Espere un momento, obteniendo enlace", Toast.LENGTH_LONG).show();
        }
        if("".equals(videoUrl))
        {
            System.out.println("el link a pasar 3 es: "+videoUrl);
            Toast.makeText(appContext, "Video no disonible, intentaremos repararlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Order matters: the static views are assigned and the buttons hidden before resolution
     * starts, because the WebView and task callbacks call setControlsVisible on those same static
     * fields.
     */
    public static void showOptionsDialog(final String name, final String desc, final String link, final String type, final String id , final Context context,final int position, final ArrayList list){
        // Cleared per dialog so this dialog's timer only counts a link found after it opened.
        linkReady = false;
        final Dialog dialog = new Dialog(context){
            @Override
            public void dismiss() {
                // Stops the page that was resolving this episode's link.
                ((WebView) findViewById(R.id.wv)).destroy();
                super.dismiss();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setContentView attaches it to the dialog.
        View layout = inflater.inflate(R.layout.opciones_capitulo, null);
        TextView nameText = layout.findViewById(R.id.nombre_capitulo);
        TextView synopsisText = layout.findViewById(R.id.sinopsis_capitulo);
        Button close = layout.findViewById(R.id.cerrar);

        playOtherButton = layout.findViewById(R.id.rep_otro);
        playTvButton = layout.findViewById(R.id.rep_tv);
        playPhoneButton = layout.findViewById(R.id.rep_telefono);

        nameText.setText(name);
        synopsisText.setText(desc);

        notWorkingTextView = layout.findViewById(R.id.nofun);
        // Stays hidden unless the 15-second check finds no link.
        notWorkingTextView.setVisibility(View.INVISIBLE);
        progressBar = layout.findViewById(R.id.progress);

        // Hides only the buttons; the progress bar keeps its layout visibility until a URL arrives
        // or the timer fires.
        setControlsVisible(false);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        playOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(link, context);
            }
        });

        playTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                castToTv(link, context);
            }
        });
        playPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOnPhone(link, type, id, context, position, list);
            }
        });

        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Report the link if no playable URL was found in time while its dialog is still open
        new Handler().postDelayed(new Runnable()
        {
            // Runs once, 15000 ms after show, on the thread that opened the dialog; if the dialog
            // was closed or a URL was found by then, nothing happens.
            public void run()
            {
                if(dialog.isShowing() && !linkReady)
                {
                    notWorkingTextView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    reportLink(id);
                }
            }
        }, 15000);


        WebView wv = layout.findViewById(R.id.wv);

        if(link.contains(".m3u8") || link.endsWith(".mp4"))
        {
            System.out.println("el link contiene");
            videoUrl = link;
            setControlsVisible(true);
        }
        else if(link.contains("clipwatching"))
        {
            System.out.println("el link tiene clip");
            try {
                // Resolved off the UI thread; a dialog closed meanwhile takes no link.
                new LinkResolverTask() {
                    @Override
                    protected void onPostExecute(String resolved) {
                        if (dialog.isShowing()) {
                            videoUrl = resolved;
                            setControlsVisible(true);
                        }
                    }
                }.execute(new String[] { link, "" });
            }catch(Exception e)
            {
                // An exception while starting the task is only printed; the buttons stay hidden
                // and the timer will report the link.
                e.printStackTrace();
            }

        }else {
            // Any other link goes through the WebView; if no request matches within 15 seconds the
            // timer reports it.
            loadVideoPage(wv, link);
            System.out.println("carga webview");
        }




    }


    /**
     * If the casting app is installed, videoUrl is sent to that package with the same null and
     * empty checks as playVideo; otherwise an alert offers to install it. link is not read.
     */
    public static void castToTv(final String link, final Context context){
        boolean isLollipopOrLater =
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        // The check goes by package name through DetallePelicula.isPackageInstalled.
        boolean isWebVideoCastInstalled = DetallePelicula.isPackageInstalled("com.instantbits.cast.webvideo",context);
        if(isWebVideoCastInstalled){

            if(videoUrl != null && !videoUrl.equals("")) {
                Uri uri = Uri.parse(videoUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.instantbits.cast.webvideo");
                intent.setDataAndTypeAndNormalize(uri, "video/*");
                showAdThenStart(intent, context);
            }
            if(videoUrl == null)
            {
                Toast.makeText(context, "Espere un momento, obteniendo enlace", Toast.LENGTH_LONG).show();
            }
            if("".equals(videoUrl))
            {
                Toast.makeText(context, "Video no disonible, intentaremos repararlo", Toast.LENGTH_LONG).show();
            }

        }else{
            // The Material alert theme needs Lollipop or later, so older devices get the builder's
            // default theme.
            AlertDialog.Builder alertDialog =
                    isLollipopOrLater ? new AlertDialog.Builder(context,
                            android.R.style.Theme_Material_Dialog_Alert)
                            : new AlertDialog.Builder(context);
            alertDialog
                    .setTitle("Error")
                    .setMessage(
                            "Para proyectar al TV, debes instalar Web Video Cast")
                    .setPositiveButton("Instalar",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {
                                        // First tries the store app through a market: link.
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                                        // The ad starts it later, so a missing store is found here.
                                        if (intent.resolveActivity(context.getPackageManager()) == null) {
                                            throw new ActivityNotFoundException();
                                        }
                                        showAdThenStart(intent, context);


                                    } catch (ActivityNotFoundException anfe) {
                                        // When no app handles market: links, the web store page is
                                        // opened instead through the same ad step.
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.instantbits.cast.webvideo"));
                                        showAdThenStart(intent, context);
                                    }
                                }
                            })
                    .setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();

        }

    }

    /**
     * Acts on the buttons of the latest dialog; showing also sets linkReady and hides the progress
     * bar, while hiding leaves linkReady and the progress bar unchanged.
     */
    private static void setControlsVisible(boolean visible)
    {
        if(visible)
        {
            // Setting linkReady here is what keeps the 15-second timer from reporting the link.
            linkReady = true;
            playPhoneButton.setVisibility(View.VISIBLE);
            playTvButton.setVisibility(View.VISIBLE);
            playOtherButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        else
        {
            playPhoneButton.setVisibility(View.INVISIBLE);
            playTvButton.setVisibility(View.INVISIBLE);
            playOtherButton.setVisibility(View.INVISIBLE);
        }
    }
}
