/*
 * Lists radio stations with their names and logos. A tap builds an AudioPlayer intent in the
 * shared intent field and calls showAd. showAd loads an interstitial and starts the player when
 * that ad closes or fails to load. setItems swaps in a copy of a new list and redraws every row.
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

import com.app.r_e_v.tv.Class.AudioPlayer;
import com.app.r_e_v.tv.Class.ChannelItem;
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

public class RadioAdapter2 extends RecyclerView.Adapter {

    /**
     * Holds the name, card and logo of one item_radio2 row.
     */
    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private CardView card;
        private ImageView image;

        public RadioViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nombre_canal);
            card = itemView.findViewById(R.id.card_radio2);
            image = itemView.findViewById(R.id.img_canal);
        }
    }
    public List<ChannelItem> items;

    private Context context;

    public RadioAdapter2(Context context, List<ChannelItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Logo loads use DiskCacheStrategy.ALL, so a logo URL seen before reloads from disk.
     */
    private void loadImage(RadioViewHolder radioViewHolder, String imagen){
        Glide.with(context)
                .load(imagen)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(radioViewHolder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RadioViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio2, parent, false);
        return new RadioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RadioViewHolder)holder,position);
    }

    /**
     * Fills the name and logo and sets a tap listener that reads the station again at tap time,
     * using the position captured here.
     */
    public void bindHolder(RadioViewHolder holder, final int position){
        holder.name.setText(items.get(position).getName());
        loadImage(holder,items.get(position).getLogo());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChannelItem radio = items.get(position);
                // intent is a shared field; showAd hands this tap's intent to its own callbacks.
                intent = new Intent(context,AudioPlayer.class);

                // The stream address is carried by getTime, while getUrl is sent as the station
                // id.
                intent.putExtra("url",radio.getTime());

                intent.putExtra("ta","RD_");
                intent.putExtra("id",radio.getUrl());
                intent.putExtra("img",radio.getLogo());
                intent.putExtra("nombre",radio.getName());
                showAd();
            }
        });
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach the rows. notifyDataSetChanged then rebinds every row; passing null throws in addAll.
     */
    public void setItems(List<ChannelItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Set by each tap just before showAd, which reads it.
     */
    Intent intent;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    InterstitialAd interstitial;

    /**
     * Needs intent to be set first, because the callbacks start whatever intent was in the field
     * when this ran.
     */
    public void showAd(){
        MobileAds.initialize(context,
                AdHelper.getAdId("1",context));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Each tap creates a new InterstitialAd and replaces the field.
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
                // Any load failure starts the player here, so the station opens even when no ad
                // can be shown.
                context.startActivity(next);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                context.startActivity(next);
            }
        });
    }
}
