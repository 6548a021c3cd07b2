/*
 * RecyclerView adapter that shows each ChannelItem's name and logo in an item_cambia_canal row and
 * turns taps into playback. Tapping the name hands the item's url and group to
 * ChannelAdapter2.fetchIpThenStream. Tapping the logo fetches link data through ChannelAdapter2,
 * parses it into the item's links, opens PlayerKotlinActivity with that list and then starts an
 * interstitial ad. Both taps finish the hosting activity, which requires the adapter's context to
 * be an Activity. The interstitial sits in a static field shared by all adapter instances and is
 * replaced on each initAds call.
 */
package com.app.r_e_v.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.r_e_v.tv.Class.ChannelItem;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.util.AdHelper;
import com.app.r_e_v.tvv_ver3.Other.PlayerKotlinActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    private Context context;
    private List<ChannelItem> channels;


    /**
     * Overwritten on every bind, so it reflects only the last row bound; the click listeners read
     * channels by position instead.
     */
    private ChannelItem currentChannel;
    static InterstitialAd interstitialAd;

    public ChannelAdapter(Context context, List<ChannelItem> channels) {
        this.context = context;
        this.channels = channels;

    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list itself, so changes to that list reach the screen
        // only after a notify call.
        return channels.size();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return buildViewHolder(parent, viewType);
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView imageView;


        public ChannelViewHolder(View view) {
            super(view);
            // Looked up once per holder so that later binds reuse these views.
            nameText = view.findViewById(R.id.nombre_canal);
            imageView = view.findViewById(R.id.img_canal);

        }
    }

    public ChannelViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cambia_canal, parent, false);
        return new ChannelViewHolder(view);

    }


    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {

        bindChannel(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    public void bindChannel(ChannelViewHolder holder, final int position) {

        // Both listeners capture position, so if the list shifts without a rebind, a tap acts on
        // whatever item is then at that index.
        currentChannel = channels.get(position);
        holder.nameText.setText(currentChannel.getName());

         loadImage(currentChannel.getLogo(), holder);

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    ChannelItem channel = channels.get(position);

                    // Streaming starts before the activity finishes; any failure, including a
                    // context that is not an Activity, is caught and only printed.
                    ChannelAdapter2.fetchIpThenStream(channel.getUrl(),channel.getGroup());
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ChannelItem item = channels.get(position);

                    // The returned text must be parsed into the item's links before the intent
                    // reads getLinks, so this order has to hold.
                    String links = ChannelAdapter2.fetchChannelData(context, item.getUrl());

                    System.out.println("links: "+ links);
                    ChannelAdapter2.parseChannelLinks(links,item, context);

                    Intent intent = new Intent(v.getContext(), PlayerKotlinActivity.class);
                    intent.putStringArrayListExtra("links",item.getLinks());
                    v.getContext().startActivity(intent);
                    ((Activity) context).finish();
                    // Runs after finish, with the same context that was just finished.
                    initAds(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Loading is asynchronous: the listener shows the ad as soon as it loads, and failed loads are
     * ignored.
     */
    public static void initAds(Context context) {

        // Ad ids come from AdHelper by key: key 1 for initialisation and key 2 for the
        // interstitial unit.
        MobileAds.initialize(context, AdHelper.getAdId("1",context));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(AdHelper.getAdId("2",context));
        interstitialAd.loadAd(adRequest);

        // Compares against the release and test ad unit ids; neither branch acts
        if (interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")) {
        } else if (interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {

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

    public void loadImage(String image,ChannelViewHolder holder){

        System.out.println("la imagen es: " + image);
        // thumbnail(0.5f) first shows a half-size version, and DiskCacheStrategy.ALL keeps both
        // the source and the cropped result on disk for later binds.
        Glide.with(context)
                .load(image)
                .thumbnail(0.5f)
                .crossFade()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
    }

}
