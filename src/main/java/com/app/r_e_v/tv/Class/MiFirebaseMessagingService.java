/*
 * Turns each incoming Firebase message into a local notification, but first asks the server's
 * "politicaapp" endpoint. A reply starting with "0," opens the Baneada screen with the text after
 * the comma, and no notification is posted. Otherwise the "destino" data value picks the target
 * activity, which is tagged with "publi" = "si", wrapped in a one-shot pending intent and posted
 * as notification 0. onMessageReceived only logs and hands the message to showNotification. A
 * failed request drops the message silently.
 */
package com.app.r_e_v.tv.Class;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tvv_ver3.Other.Baneada;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MiFirebaseMessagingService extends FirebaseMessagingService
{

    /**
     * A new request queue is made per message; the notification and data are captured by the
     * listener and used only when the server answers.
     */
    private void showNotification(RemoteMessage.Notification notification,
                                  final Map<String, String> data)
    {
        final MiFirebaseMessagingService service = this;
        RequestQueue requestQueue =
                Volley.newRequestQueue(this);
        String url = getString(R.string.urlServer) + "politicaapp";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //procesar la respuesta para saber si la cuenta esta baneada o quiere
                        //publicidad.
                        if (response.startsWith("0,"))
                        {
                            //esta baneado
                            Intent intent = new Intent(service, Baneada.class);
                            // For a reply "0,abc" the URL extra is "abc"; text after a second
                            // comma is dropped, so "0,a,b" gives "a".
                            intent.putExtra("url", response.split(",")[1]);
                            // A service has no task of its own to start the screen in.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(intent);
                        }
                        else
                        {
                            // Any exception drops the notification silently. Examples are a
                            // message with no "destino", where switching on null throws, or a
                            // data-only message whose getNotification() was null, which throws at
                            // getTitle.
                            try
                            {
                                Intent intent = new Intent();
                                switch (data.get("destino"))
                                {
                                    case "peliculas":
                                        intent = new Intent(service,
                                                NavigationPeliculasActivity.class);
                                        break;
                                    case "series":
                                        intent = new Intent(service, SeriesActivity.class);
                                        break;
                                    case "television":
                                        intent = new Intent(service,
                                                NavigationDrawerActivity.class);
                                        break;
                                    case "eventos":
                                        intent = new Intent(service, EventosActivity.class);
                                        break;
                                    case "info":
                                        intent = new Intent(service, InfoActivity.class);
                                        intent.putExtra("info", data.get("msg"));
                                        break;
                                    // Unknown destinations fall back to the home screen.
                                    default:
                                        intent = new Intent(service, HomeActivity.class);
                                        break;
                                }

                                // Every target, whatever the destination, receives "publi" = "si".
                                intent.putExtra("publi", "si");
                                // If the target is already in the task, the activities above it
                                // are closed and it comes to the front.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Request code 0 with FLAG_ONE_SHOT means the pending intent works
                                // for a single tap; FLAG_UPDATE_CURRENT gives it this message's extras.
                                PendingIntent pendingIntent =
                                        PendingIntent.getActivity(service, 0, intent,
                                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                                Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                                        RingtoneManager.TYPE_NOTIFICATION);
                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service)
                                        .setSmallIcon(R.drawable.iconnotification)
                                        .setContentTitle(notification.getTitle())
                                        .setContentText(notification.getBody())
                                        .setAutoCancel(true)
                                        .setSound(defaultSoundUri)
                                        .setPriority(Notification.PRIORITY_HIGH)
                                        .setContentIntent(pendingIntent);
                                NotificationManager notificationManager =
                                        (NotificationManager) MiFirebaseMessagingService.this
                                                .getSystemService(Context.NOTIFICATION_SERVICE);

                                // The fixed id 0 makes each new notification replace the previous
                                // one, so only the latest message stays visible.
                                notificationManager.notify(0,
                                        notificationBuilder.build());
                            }
                            catch (Exception ignored)
                            {
                            }
                        }
                    }
                }, new Response.ErrorListener()
        {
            // Network or server errors are ignored, so the message is lost.
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        Log.d("REVTV", "Mensaje recibido de: " + remoteMessage.getFrom());

        System.out.println("Mensaje recibido en fire");

        showNotification(remoteMessage.getNotification(), remoteMessage.getData());
    }

    /**
     * The new token is only passed to the superclass; nothing here stores or sends it.
     */
    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);
    }
}
