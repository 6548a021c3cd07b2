/*
 * Checks that the movie grid loads three movies from StubBackend and shows the first movie's title
 * once loaded. Tapping a card must replace the title, synopsis and poster of the detail area with
 * that movie's.
 */
package com.app.r_e_v.tv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.r_e_v.tv.Class.NavigationPeliculasActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @Test
    public void gridFillsAndTapShowsMovie() throws Exception {
        final NavigationPeliculasActivity a = Robolectric.buildActivity(NavigationPeliculasActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationPeliculasActivity.class)).setup().get();
        final RecyclerView rv = a.findViewById(R.id.rv_peliculas);
        // The grid fills from a background load, so the test idles until three cards are laid out.
        TestSupport.idleUntil("movies", new Callable<Boolean>() {
            public Boolean call() {
                return rv.getChildCount() == 3;
            }
        });
        // Before any tap, the detail area already shows the first movie.
        assertEquals("El Viaje", text(a, R.id.titulo_pelicula));

        // Position 1 is the second movie; its title, synopsis and poster url are checked next.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Noche Clara", text(a, R.id.titulo_pelicula));
        assertEquals("Un misterio en la ciudad.", text(a, R.id.sinopsis_pelicula));
        // Glide keeps its request, and so the url it loads, on the view's tag.
        assertEquals("https://s0.streamhost.example/img/poster_noche.png",
                ReflectionHelpers.getField(a.findViewById(R.id.poster_pelicula).getTag(), "model"));
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(NavigationPeliculasActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
