/*
 * Shows scheduled events as cards and, when a live event's card is tapped, fetches its stream
 * links from a server and opens the event player after an interstitial ad. bindHolder fills a card
 * through loadEventImages and attaches the tap handler, which resets retryCount and calls
 * requestLinks. requestLinks tries the servers in serverUrls in order until one answers. A reply
 * goes through parseLinks, which rebuilds the shared links and channels lists that become intent
 * extras. showAdThenStart then starts the player from the ad callbacks, and all taps share the one
 * set of request fields.
 */
package com.app.r_e_v.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.r_e_v.tv.Class.ChannelItem;
import com.app.r_e_v.tv.Class.HomeActivity;
import com.app.r_e_v.tv.Class.ProgramSchedule;
import com.app.r_e_v.tv.Class.TvPlayerEvento;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.util.AdHelper;
import com.app.r_e_v.tv.util.Decryptor;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class EventoAdapter extends RecyclerView.Adapter {
    Context context;
    List<ProgramSchedule> events;

    /**
     * Both lists start empty, so the fields are non-null before any tap. One Volley queue is made
     * here and reused for every request; events must be non-null because its size is read at once.
     */
    public EventoAdapter(Context context, List<ProgramSchedule> events) {
        this.events = events;
        this.context = context;
        channels = new ArrayList<>();
        links = new ArrayList<>();
        queue = Volley.newRequestQueue(context);
        System.out.println("LLegaron eventos: "+events.size());
    }

    /**
     * Holds the views of one inflated item_mundial card, looked up once so bindHolder can refill
     * them each time the row is recycled.
     */
    public static class EventoViewHolder extends RecyclerView.ViewHolder {
        TextView localName, visitorName, time, venue,date;
        ImageView localImage, visitorImage, liveBadge, clockIcon,background;
        CardView card;

        EventoViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card_evento);
            localName = itemView.findViewById(R.id.local);
            visitorName = itemView.findViewById(R.id.visitante);
            time = itemView.findViewById(R.id.hora);
            venue = itemView.findViewById(R.id.estancia);
            date = itemView.findViewById(R.id.fecha);
            localImage = itemView.findViewById(R.id.img_local);
            visitorImage = itemView.findViewById(R.id.img_visitante);
            liveBadge = itemView.findViewById(R.id.live);
            clockIcon = itemView.findViewById(R.id.icon_reloj);
            background = itemView.findViewById(R.id.backcard);
        }
    }

    /**
     * One ChannelItem per distinct channel name in the last parsed reply; each parse replaces the
     * list rather than appending to it.
     */
    private ArrayList<ChannelItem> channels;
    /**
     * One joined string per reply entry, built by addLink; unlike channels, entries that repeat a
     * name are all kept.
     */
    private ArrayList<String> links;
    private ProgramSchedule selectedEvent;
    /**
     * Read from the string resources on every request and sent as the v query parameter.
     */
    static String appVersion;
    RequestQueue queue;

    /**
     * Index into serverUrls for the current attempt; each tap sets it to 0 and each failed request
     * raises it by one.
     */
    int retryCount;
    private static String[] serverUrls={"https://s0.stream-host.example/ws_data","https://s1.stream-host.example/ws_data","https://s2.stream-host.example/ws_data"};

    // Entries are separated by '!', their fields by '-'
    private void parseLinks(String response){
        System.out.println("llego: "+response);
        // Fresh lists here mean the extras hold only this reply, never links left over from an
        // earlier tap. For example, "a-1-7-Canal-x!b-2-7-Canal-y" gives two links but one channel,
        // because both entries carry the name "Canal"; that channel has url 7 and time x.
        channels = new ArrayList<>();
        links = new ArrayList<>();
        List<String> names = new ArrayList<>();
        String[] entries = response.split("!");
        String f = "";
        for(int i = 0;i<entries.length;i++){
            String entry = entries[i];
            // Each entry needs at least five '-' fields or fields[4] throws. An empty response
            // splits into one empty entry and fails at once. The listener takes either as a failure.
            String[] fields = entry.split("-");

            // Field 0 is decrypted with the fixed key before it is stored, while fields 1 and 2
            // pass through unchanged as sid and chid.
            addLink(Decryptor.decrypt("E]34a)$}E2Fy)VS-",fields[0]).getText(),fields[1],fields[2]);

            // Deduplication is by the exact name, kept in names; f only logs "id,name," pairs.
            if(!names.contains(fields[3])){
                names.add(fields[3]);
                f+=fields[2]+","+fields[3]+",";
                System.out.println("el valor de f es: "+f);
                // Field 2 is stored both as this channel's url and as the chid of its links, so
                // the two lists can be matched on it.
                ChannelItem channel = new ChannelItem();
                channel.setUrl(fields[2]);
                channel.setName(fields[3]);
                channel.setTime(fields[4]);
                channels.add(channel);
            }

        }
    }

    /**
     * Joins the three parts with '¿' into one string, so none of the parts may contain '¿' if the
     * string is to split back into exactly three.
     */
    public void addLink(String link,String sid, String chid){
        links.add(link+"¿"+sid+"¿"+chid);
    }

    /**
     * Builds a GET request for the current server and queues it; the reply and error callbacks run
     * later, on Volley's delivery thread. A failure calls this method again for the next server.
     */
    private void requestLinks(final String ids,final int position){

        appVersion =  context.getString(R.string.version_app);

        // ids is the event's getLanguage value, inserted into the query unchanged.
        String url =  serverUrls[retryCount]+"/ws_JSONConsultarTvCanalesUrlMultiple.php?idch="+ids+"&v="+appVersion;
        System.out.println("peticion: "+url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("respuesta: "+response);
                        // Must run before the intent is built, because it replaces the links and
                        // channels lists sent as extras. A reply it can't read is a failure.
                        try {
                            parseLinks(response);
                        } catch (RuntimeException e) {
                            Toast.makeText(context,"Intenta de nuevo",Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(context,TvPlayerEvento.class);
                        intent.putExtra("links",links);
                        intent.putExtra("canales",channels);
                        intent.putExtra("ta","TV_");
                        // position is the one captured when the card was bound, so the image
                        // belongs to the tapped event.
                        intent.putExtra("url_ref",events.get(position).getImage());
                        showAdThenStart(intent);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // With three servers: a first failure sets retryCount to 1 and asks the second
                // server, a second failure asks the third, and a third failure sets it to 3 and
                // shows the toast. That makes three attempts in all.
                retryCount+=1;
                if(retryCount<serverUrls.length){
                    requestLinks(ids,position);
                }else{
                    Toast.makeText(context,"Intenta de nuevo",Toast.LENGTH_LONG).show();
                }

            }
        }) ;queue.add(stringRequest);
    }

    /**
     * The background fades in, and the two team images use DiskCacheStrategy.ALL, so the same URLs
     * reload from disk on later binds.
     */
    private void loadEventImages(String local,String visitor,String back, EventoViewHolder eventoViewHolder,boolean vivo){
        Glide.with(context)
                .load(back)
                .crossFade()
                .into(eventoViewHolder.background);

        Glide.with(context)
                .load(local)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(eventoViewHolder.localImage);

        Glide.with(context)
                .load(visitor)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(eventoViewHolder.visitorImage);

        // vivo is the event's isExpired() flag. When it is set, the time text and clock icon are
        // blanked. Otherwise the badge is cleared and the clock shown, so a recycled row keeps
        // neither from an earlier event.
        if(vivo){
            Glide.with(context)
                    .load(R.drawable.live)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(eventoViewHolder.liveBadge);
            eventoViewHolder.time.setText("");
            eventoViewHolder.clockIcon.setImageDrawable(null);
        }else{
            eventoViewHolder.liveBadge.setImageDrawable(null);
            eventoViewHolder.clockIcon.setImageResource(R.drawable.reloj);
        }

    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Inflates without attaching to parent; the RecyclerView attaches the row itself.
     */
    public EventoViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mundial, parent, false);
        return new EventoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast to EventoViewHolder holds.
        bindHolder((EventoViewHolder)holder,position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Event fields are shown under other names: getDuration fills venue, getName the local side,
     * getCategory the visitor side, and getGenre, getCountry and getTitle give the local, visitor
     * and background images.
     */
    public void bindHolder(EventoViewHolder holder, final int position){
        selectedEvent = null;

        holder.venue.setText(events.get(position).getDuration());
        holder.time.setText(events.get(position).getTime());
        holder.localName.setText(events.get(position).getName());
        holder.visitorName.setText(events.get(position).getCategory());
        holder.date.setText(events.get(position).getDay());

        selectedEvent = events.get(position);

        loadEventImages(events.get(position).getGenre(), events.get(position).getCountry(), events.get(position).getTitle(), holder,selectedEvent.isExpired());

        // A new listener is set on every bind, so the captured position always matches the event
        // this row currently shows.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts again from the first server, whatever an earlier tap left in
                // retryCount.
                retryCount=0;
                selectedEvent = events.get(position);

                // Only events whose isExpired() is true request links; any other event only gets
                // the toast saying it has not started yet.
                if(selectedEvent.isExpired()) {
                    requestLinks(events.get(position).getLanguage(),position);
                    System.out.println("ids son: "+events.get(position).getLanguage());
                }else{
                    Toast.makeText(context,"Este evento aún no empieza",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    InterstitialAd interstitial;

    /**
     * The intent starts when the ad closes, or on failure only for no-fill or a television device.
     */
    public void showAdThenStart(final Intent intent){
        // AdHelper supplies the app id under key "1" and the interstitial unit id under key "2".
        MobileAds.initialize(context,
                AdHelper.getAdId("1",context));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // A new interstitial is made on every call and replaces the field.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AdHelper.getAdId("2",context));
        interstitial.loadAd(adRequest);
        String unit_id = interstitial.getAdUnitId();
        if(unit_id.equals("ca-app-pub-0000000000000000/0000000000")){

        }else{
            if(unit_id.equals("ca-app-pub-3940256099942544/1033173712")){

            }
        }


        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // The ad is shown as soon as it loads; the player starts afterwards, from
                // onAdClosed.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(errorCode == AdRequest.ERROR_CODE_NO_FILL || HomeActivity.isTelevision(context)){
                    context.startActivity(intent);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                context.startActivity(intent);
            }
        });
    }
}
