/*
 * Shows movie posters as cards. Tapping a card hands that movie to DetallePelicula through its
 * static methods, first to load the poster and then to switch to the movie, passing its position.
 */
package com.app.r_e_v.tv.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.r_e_v.tv.Class.ChannelExtra;
import com.app.r_e_v.tv.Class.DetallePelicula;
import com.app.r_e_v.tv.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import java.util.List;

public class PeliculaAdapter extends RecyclerView.Adapter {

    /**
     * Holds the poster image and card of one item_pelicula_detalle row.
     */
    public static class PeliculaViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        CardView card;

        public PeliculaViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_pelicula_detalle);
            card = itemView.findViewById(R.id.card_pelicula_detalle);
        }
    }
    public List<ChannelExtra> items;

    private Context context;

    public PeliculaAdapter(Context context, List<ChannelExtra> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Loads a half-size thumbnail first, then cross-fades to the full image, center-cropped and
     * cached on disk with DiskCacheStrategy.ALL.
     */
    private void loadImage(String imagen,PeliculaViewHolder peliculaViewHolder){
        Glide.with(context)
                .load(imagen)
                .thumbnail(0.5f)
                .crossFade()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(peliculaViewHolder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PeliculaViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pelicula_detalle, parent, false);
        return new PeliculaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PeliculaViewHolder)holder,position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void bindHolder(PeliculaViewHolder holder, final int position){
        // The card image comes from getRating, while a tap passes getSubtitle to loadPoster, so
        // the two use different item fields.
        loadImage(items.get(position).getRating(),holder);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read when the card is tapped, at the position captured at bind time.
                final ChannelExtra movie = items.get(position);
                DetallePelicula.loadPoster(movie.getSubtitle());
                DetallePelicula.changeMovie(position,movie);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
