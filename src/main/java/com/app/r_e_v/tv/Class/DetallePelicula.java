/*
 * Updates the movie screen through static view fields, so callers need no reference to that
 * screen; loadPoster and changeMovie need NavigationPeliculasActivity.onCreate to have assigned
 * those fields first.
 */
package com.app.r_e_v.tv.Class;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Detail part of NavigationPeliculasActivity, filled through statics; its views are set there.
 */
public class DetallePelicula {

    static ImageView poster;
    static TextView title;
    static TextView synopsis;

    public static void loadPoster(String url) {
        Glide.with(poster.getContext())
                .load(url)
                .crossFade()
                .into(poster);
    }

    public static void changeMovie(int position, ChannelExtra movie) {
        title.setText(movie.getTitle());
        // The synopsis view shows getGenre(), because NavigationPeliculasActivity stores the
        // synopsis text there.
        synopsis.setText(movie.getGenre());
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // A package that is not installed throws NameNotFoundException, which is reported as
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
