/*
 * Home screen that gates the app behind a storage-permission request, a version check and a
 * privacy-policy acceptance, then sends the user into one of four sections after an interstitial
 * ad. onCreate asks for the permission. onRequestPermissionsResult either finishes the activity or
 * starts checkForUpdate, whose runnable may offer an update dialog. Separately, a background
 * thread reads the stored policy flag and posts to a main-thread handler that shows the policy
 * dialog. Section buttons store their target in nextIntent and call loadInterstitialAd, whose
 * listener starts that intent once the ad closes or fails in some ways. Every onResume sends the
 * Firebase token, device ID and public address to the server.
 */
package com.app.r_e_v.tv.Class;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.ChannelAdapter2;
import com.app.r_e_v.tv.util.AdHelper;
import com.app.r_e_v.tv.util.UpdateChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class HomeActivity extends AppCompatActivity {

    /**
     * Replaced by a new dialog on each unirme call, so it holds only the latest one.
     */
    Dialog joinDialog;

    /**
     * Created in onCreate before the permission request, so it exists by the time checkForUpdate
     * can run.
     */
    UpdateChecker updateChecker;
    /**
     * Shared by checkForUpdate, the update runnable and the "Yes" button, which shows it again
     * while startUpdate runs and does not dismiss it here.
     */
    ProgressDialog progressDialog;
    /**
     * Default shared preferences; holds the "POLITICA" flag written by savePolicyAccepted and read
     * by isPolicyAccepted.
     */
    SharedPreferences prefs;

    /**
     * Settings.Secure.ANDROID_ID read in onCreate and sent as the "f" parameter in onResume.
     */
    String androidId;

    Button unirmeButton;
    /**
     * Set to this in onCreate so anonymous listeners and static helpers can reach the activity as
     * a Context.
     */
    Context context;
    /**
     * Shown when a section or join action is tapped; hidden when the ad shows, closes or fails
     * with a network error, and on every resume.
     */
    ProgressBar loadingBar;
    //para el anuncio intersticial
    InterstitialAd interstitialAd;
    /**
     * Pending destination for the ad listener; each lanzar call overwrites it, so only the last
     * section tapped is launched.
     */
    Intent nextIntent;
    /**
     * Forwarded unchanged to every launched section as the "abc" extra.
     */
    String adUnitId;
    /**
     * Set to true once the token request has been issued in onResume.
     */
    private boolean tokenSent;
    boolean started = false;
    /**
     * Handed to updateChecker.checkVersion as its callback; it always dismisses the progress
     * dialog first, then asks the user only when an update is available.
     */
    private Runnable updateCheckRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            if (updateChecker.isUpdateAvailable()) {
                // The message lists the current version, the new version, the description and a
                // warning, each on its own line.
                String info = "\nVersión actual: " + updateChecker.getCurrentVersion();
                info += "\nNueva versión: " + updateChecker.getNewVersion();
                info += "\n" + updateChecker.getDescription();
                info += "\n¿Desea hacer la actualización ahora? Tenga en cuenta que si no lo hace, la app no funcionará";
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Nueva versión disponible");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(info);
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the update closes this screen, so the app cannot be used
                        // without updating.
                        finish();
                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.show();
                        // The progress dialog is left showing while UpdateChecker runs the update.
                        updateChecker.startUpdate(null);
                    }
                });
                builder.show();
            } else {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * On API 21 and up the Material alert theme is applied; on older versions the default builder
     * theme is used. The single button only closes the dialog.
     */
    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //do nothing
                    }
                })
                .show();
    }

    /**
     * True only when the UI mode type is television; the ad listener uses it to launch a section
     * without an ad on other load errors.
     */
    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager =
                (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shown at start whenever the "POLITICA" flag is not "si". Accepting stores the flag, so it is
     * not asked again; declining closes the screen, so the dialog comes back next time.
     */
    private void showPrivacyPolicy() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Política de Privacidad");
        String mensaje = "La presente Política de Privacidad establece los términos en que Lots TV usa y protege la información que es proporcionada por sus usuarios al momento de utilizar su aplicación. Estamos comprometidos con la seguridad de los datos de nuestros usuarios. Cuando le pedimos llenar los campos de información personal con la cual usted pueda ser identificado, lo hacemos asegurando que sólo se empleará de acuerdo con los términos de este documento. Sin embargo esta Política de Privacidad puede cambiar con el tiempo o ser actualizada por lo que le recomendamos y enfatizamos revisar continuamente esta página para asegurarse que está de acuerdo con dichos cambios.\n" +
                "\n" +
                "1. Información que es recogida\n" +
                "\n" +
                "Nuestro aplicación podrá recoger información personal por ejemplo: Nombre,  información de contacto como  su dirección de correo electrónico.\n" +
                "\n" +
                "2. Uso de la información recogida\n" +
                "\n" +
                "Nuestra aplicación emplea la información con el fin de proporcionar el mejor servicio posible, particularmente para mantener la comunicación con nuestros usuarios, y mejorar nuestros productos y servicios.  Es posible que sean enviados correos electrónicos a través de nuestro sitio con respuesta a sus solicitudes, nuevos productos y otra información publicitaria que consideremos relevante para usted o que pueda brindarle algún beneficio, estos correos electrónicos serán enviados a la dirección que usted proporcione y podrán ser cancelados en cualquier momento.\n" +
                "\n" +
                "Lots TV está altamente comprometido para cumplir con el compromiso de mantener su información segura. Usamos los sistemas más avanzados y los actualizamos constantemente para asegurarnos que no exista ningún acceso no autorizado.\n" +
                "\n" +
                "3. Herramientas de Terceros\n" +
                "\n" +
                "Esta aplicación usa herramientas de terceros que pudieran ser de su interés. Como lo son Firebase y AdMob, y no somos responsables de los términos o privacidad ni de la protección de sus datos en esos terceros. Dichas herramientas están sujetas a sus propias políticas de privacidad por lo cual es recomendable que los consulte para confirmar que usted está de acuerdo con estas.\n" +
                "\n" +
                "4. Control de su información personal\n" +
                "\n" +
                "Lots TV no venderá, cederá ni distribuirá la información personal que es recopilada sin su consentimiento.\n" +
                "\n" +
                "Lots TV Se reserva el derecho de cambiar los términos de la presente Política de Privacidad en cualquier momento.";
        alertDialog.setMessage(mensaje);
        // Back presses and outside taps cannot dismiss it, so one of the two buttons must be
        // chosen.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                savePolicyAccepted();
            }
        });
        alertDialog.setNegativeButton("Declinar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });
        alertDialog.show();
    }

    /**
     * Reached only after the storage permission is granted; the dialog is made non-dismissable so
     * the user waits for the check result.
     */
    private void checkForUpdate() {
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Verificando versión");
        updateChecker.checkVersion(updateCheckRunnable);
    }

    /**
     * The response body is used as the address to open, so the server must answer with a
     * plain-text URL. An error opens nothing and says so in a toast. Each call builds a new
     * request queue.
     */
    public void openUrl(String url) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is parsed as-is with no trimming, so any whitespace the server
                        // adds becomes part of the URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Uses the context field, which onCreate sets, so this toast needs onCreate to
                // have run.
                Toast.makeText(context, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * commit() writes synchronously; the value "si" is the one isPolicyAccepted looks for.
     */
    public void savePolicyAccepted() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("POLITICA", "si");
        editor.commit();
    }

    public void exitApp() {
        this.finish();
    }


    /**
     * Same flow for all four section buttons: show the loading bar, remember the destination, then
     * let the ad listener start it.
     */
    public void lanzarPeliculas(View view) {
        loadingBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, NavigationPeliculasActivity.class);
        loadInterstitialAd();//muestra el anuncio intersticial. Una vez se cierre el anuncio va a lanzar
        //la actividad con ayuda del objeto intent declarado antes

    }

    public void lanzarRadio(View view) {
        loadingBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, RadioActivity.class);
        loadInterstitialAd();
    }

    public void lanzarSeries(View view) {
        loadingBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, SeriesActivity.class);
        loadInterstitialAd();
    }

    public void lanzarTv(View view) {
        loadingBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, NavigationDrawerActivity.class);
        loadInterstitialAd();
    }

    /**
     * A missing key yields the default "no", so a first run counts as not accepted; any stored
     * value other than "si" also counts as not accepted.
     */
    public boolean isPolicyAccepted() {
        if (prefs.getString("POLITICA", "no").equals("si")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call builds a fresh InterstitialAd with the id AdHelper returns for key "2", so tapping
     * again replaces the earlier ad and its listener.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        //instanciar el objeto interst ...
        interstitialAd = new InterstitialAd(this);
        //asignar el id de intersticial que aparezca en admob. Es diferente al anuncio normal
        interstitialAd.setAdUnitId(AdHelper.getAdId("2", this));
        interstitialAd.loadAd(adRequest);
        //comprueba si es el id real o el de prueba; no tiene efecto
        if (interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")) {
        } else if (interstitialAd.getAdUnitId()
                .equals("ca-app-pub-3940256099942544/1033173712")) {
        }

        // Outcomes: closing the ad starts nextIntent; a network error hides the bar and shows a
        // message without launching; no fill starts nextIntent; any other error starts it only on
        // a TV, and elsewhere nothing is launched and the bar stays shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.INVISIBLE);
                }
                //lanzando la actividad diferida
                nextIntent.putExtra("abc", adUnitId);
                HomeActivity.this.startActivity(nextIntent);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // 2 is the AdMob network-error code (AdRequest.ERROR_CODE_NETWORK_ERROR).
                if (errorCode == 2) {
                    //error de red
                    loadingBar.setVisibility(View.INVISIBLE);
                    HomeActivity.showMessageDialog(context, "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    //no hay anuncios que mostrar
                    nextIntent.putExtra("abc", adUnitId);
                    HomeActivity.this.startActivity(nextIntent);
                } else if (isTelevision(context)) {
                    //en TV se lanza la actividad sin anuncio
                    nextIntent.putExtra("abc", adUnitId);
                    HomeActivity.this.startActivity(nextIntent);
                }
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, and the bar is hidden at the same time
                // because the ad now covers the screen.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * progressDialog and context are set before the permission request, because the permission
     * result leads to checkForUpdate, which uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        progressDialog = new ProgressDialog(this);

        context = this;
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        unirmeButton = findViewById(R.id.btnUnirme);
        loadingBar = findViewById(R.id.loading);
        loadingBar.setVisibility(View.INVISIBLE);
        // MobileAds is set up here with the key "1" id, before any section button can load an
        // interstitial.
        MobileAds.initialize(this, AdHelper.getAdId("1", this));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // If "ddd" is absent (the launcher path brings no extras), adUnitId stays null and the
        // sections get a null "abc".
        adUnitId = getIntent().getStringExtra("ddd");
        // The version check starts once the storage permission is answered.
        updateChecker = new UpdateChecker(this);
        // The answer arrives in onRequestPermissionsResult, which ignores the request code 1 and
        // reads only the first result.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        // Created on the main thread, so handleMessage runs there; any message, whatever its code,
        // opens the policy dialog.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showPrivacyPolicy();
            }
        };
        // The flag is read off the main thread, and message 0 is posted only when the policy has
        // not been accepted yet.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isPolicyAccepted()) {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Granted leads to the version check; anything else closes the screen, so the app cannot run
     * without storage access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //procedemos a chequear si hay actualizacion.Si el permiso
            //fue aceptado
            checkForUpdate();
        } else {
            //el permiso fue rechazado asi que cerramos todo
            finish();
        }
    }

    /**
     * Hiding the bar here clears it when the user returns from a section. The token report runs on
     * every resume, not just once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadingBar.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseInstanceId.getInstance()
                        .getInstanceId()
                        // The listener does blocking network calls, so it runs on a pool
                        // thread and not on the main thread.
                        .addOnSuccessListener(AsyncTask.THREAD_POOL_EXECUTOR, new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult result) {
                                String token = result.getToken();
                                // With no network the address is null, sent as "null" as the TV
                                // screen does.
                                String ip = String.valueOf(ChannelAdapter2.fetchUrlText("http://checkip.amazonaws.com/", context)).replace(".", "*");
                                // The token goes out twice, encoded by AdHelper.encode as "tke"
                                // and raw as "tk".
                                String enc = AdHelper.encode(token);
                                // Parameters are appended in the order ipv, v, f, tke, tk, with no
                                // URL encoding of the values.
                                String peticion = context.getString(R.string.urlServer) + "stk.php?ipv=" + ip + "&v=" + getString(R.string.version_app) + "&f=" + androidId + "&tke=" + enc + "&tk=" + token;
                                // The server's reply is not read; the call is made only to deliver
                                // the query.
                                ChannelAdapter2.fetchUrlText(peticion, context);
                                tokenSent = true;
                            }
                        });
            }
        }).start();
    }

    /**
     * This runs on every start, so a build under any other package name closes this screen at
     * once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!getPackageName().equals("com.app.r_e_v.tv")) {
            finish();
        }
    }

    /**
     * A new dialog is built on each tap; the transparent window background lets the unirse layout
     * draw its own shape without a frame.
     */
    public void unirme(View view) {
        joinDialog = new Dialog(this);
        joinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //aqui creamos el objeto view para luego inflarlo y hacer
        //uso de los elementos de unirse.xml
        View v = getLayoutInflater().inflate(R.layout.unirse, null);
        joinDialog.setContentView(v);
        joinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        joinDialog.show();
    }

    /**
     * openUrl only queues the request and returns, so the bar is hidden right away, before the
     * server answers.
     */
    public void unirseFacebook(View view) {
        loadingBar.setVisibility(View.VISIBLE);
        //aqui va la url de facebook
        openUrl(this.getString(R.string.urlServer) + "grupofacebook");
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    public void unirseTelegram(View view) {
        loadingBar.setVisibility(View.VISIBLE);
        openUrl(this.getString(R.string.urlServer) + "grupotelegram");
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }
}
