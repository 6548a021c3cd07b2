package com.app.r_e_v.tv.Class;

import android.content.Context;

public class DetallePelicula {

    public static void loadPoster(String url) {
    }

    public static void changeMovie(int position, ChannelExtra movie) {
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        return false;
    }
}
