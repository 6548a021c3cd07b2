/*
 * Shows series covers as cards, and tapping one opens SerieDetalleActivity for that series after
 * an interstitial ad. The tap builds the intent in the shared intent field and calls showAd, which
 * copies it into a final local for the ad callbacks. The player screen starts when the ad closes,
 * or on a no-fill or television failure. setItems swaps in a copy of a new list.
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

import com.app.r_e_v.tv.Class.ChannelExtra;
import com.app.r_e_v.tv.Class.HomeActivity;
import com.app.r_e_v.tv.Class.SerieDetalleActivity;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.util.AdHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class SerieAdapter extends RecyclerView.Adapter {

    /**
     * Holds the cover image and card of one item_ps row.
     */
    public static class SerieViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        CardView card;

        public SerieViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_ps);
            card = itemView.findViewById(R.id.card_ps);
        }
    }

    public List<ChannelExtra> items;

    private Context context;

    public SerieAdapter(Context context, List<ChannelExtra> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Loads a half-size thumbnail first, center-cropped and cached on disk with
     * DiskCacheStrategy.ALL.
     */
    private void loadImage(String imagen,SerieViewHolder serieViewHolder){
        Glide.with(context)
                .load(imagen)
                .thumbnail(0.5f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(serieViewHolder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SerieViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ps, parent, false);
        return new SerieViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SerieViewHolder)holder,position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    Intent intent;

    public void bindHolder(SerieViewHolder holder, final int position){
        // The cover URL comes from getSubtitle, the same value the tap sends as img.
        loadImage(items.get(position).getSubtitle(),holder);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChannelExtra serie = items.get(position);
                // If building the intent or showing the ad throws, the catch builds the intent
                // again with img prefixed by the urlServer string and "covers/", then calls showAd
                // a second time. A throw there is not caught.
                try {
                    intent = new Intent(context, SerieDetalleActivity.class);
                    // Item fields are sent under other names: getCountry as id, getTitle as nombre
                    // and getGenre as sinopsis.
                    intent.putExtra("id",serie.getCountry());
                    intent.putExtra("nombre",serie.getTitle());
                    intent.putExtra("sinopsis",serie.getGenre());
                    intent.putExtra("img",serie.getSubtitle());
                    showAd();

                }catch (Exception e){
                    e.printStackTrace();
                    System.out.println("Excepcion");
                    intent = new Intent(context, SerieDetalleActivity.class);
                    intent.putExtra("id",serie.getCountry());
                    intent.putExtra("nombre",serie.getTitle());
                    intent.putExtra("sinopsis",serie.getGenre());
                    intent.putExtra("img",context.getString(R.string.urlServer)+"covers/"+serie.getSubtitle());
                    showAd();
                }
            }
        });
    }

    /**
     * Copies the given list into a new ArrayList and rebinds all rows; later changes to the
     * caller's list are not shown until the next call.
     */
    public void setItems(List<ChannelExtra> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    InterstitialAd interstitial;

    /**
     * Needs intent to be set first. A new interstitial replaces the field on each call, with the
     * app id from key "1" and the unit id from key "2".
     */
    public void showAd(){
        MobileAds.initialize(context,
                AdHelper.getAdId("1",context));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AdHelper.getAdId("2",context));
        interstitial.loadAd(adRequest);
        String unit_id = interstitial.getAdUnitId();
        if(unit_id.equals("ca-app-pub-0000000000000000/0000000000")){

        }else{
            if(unit_id.equals("ca-app-pub-3940256099942544/1033173712")){

            }
        }


        // This tap's ad and screen, so a later tap does not replace them in the callbacks.
        final InterstitialAd ad = interstitial;
        final Intent next = intent;
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                if (ad.isLoaded()) {
                    ad.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures other than no-fill, on a device that is not a television, start
                // nothing, so the detail screen stays closed for that tap.
                if(errorCode == AdRequest.ERROR_CODE_NO_FILL || HomeActivity.isTelevision(context)){
                    context.startActivity(next);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                context.startActivity(next);
            }
        });
    }
}
