/*
 * Sets up the movies screen. onCreate binds the detail views into DetallePelicula's static fields,
 * sets a three-column grid and asks the servers for the movie list. onResponse maps each movie
 * into a ChannelExtra, gives the grid to PeliculaAdapter and, when the list is not empty, shows
 * the first movie's details.
 */
package com.app.r_e_v.tv.Class;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.app.r_e_v.tv.R;
import com.app.r_e_v.tv.adapter.PeliculaAdapter;
import com.app.r_e_v.tv.util.ServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Movies: a grid of PeliculaAdapter cards under the detail part that DetallePelicula fills.
 */
public class NavigationPeliculasActivity extends AppCompatActivity implements Response.Listener<JSONObject> {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peliculas);
        // These assignments must come before any DetallePelicula call, since its static methods
        // use these views directly; they keep pointing at this activity's views until another
        // instance replaces them.
        DetallePelicula.poster = findViewById(R.id.poster_pelicula);
        DetallePelicula.title = findViewById(R.id.titulo_pelicula);
        DetallePelicula.synopsis = findViewById(R.id.sinopsis_pelicula);
        recyclerView = findViewById(R.id.rv_peliculas);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ServerRequest.get(this, "/ws_JSONConsultarPeliculas.php?v=" + getString(R.string.version_app), this, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NavigationPeliculasActivity.this, "Intenta de nuevo", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResponse(JSONObject data) {
        JSONArray jsonArray = data.optJSONArray("peliculas");
        List<ChannelExtra> movies = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject movieJson = jsonArray.optJSONObject(i);
            ChannelExtra movie = new ChannelExtra();
            // PeliculaAdapter shows getRating() on the card and loads getSubtitle() as the poster.
            movie.setRating(movieJson.optString("img_pelicula"));
            movie.setSubtitle(movieJson.optString("poster_pelicula"));
            movie.setTitle(movieJson.optString("nombre_pelicula"));
            // The synopsis is stored as the genre, which DetallePelicula.changeMovie shows as the
            // synopsis text.
            movie.setGenre(movieJson.optString("sinopsis_pelicula"));
            movies.add(movie);
        }
        recyclerView.setAdapter(new PeliculaAdapter(this, movies));
        // With an empty list the detail part keeps its layout defaults. Otherwise index 0 is
        // shown: with five movies, the first one's subtitle is loaded as the poster and its title
        // and synopsis are filled in.
        if (movies.size() > 0) {
            DetallePelicula.loadPoster(movies.get(0).getSubtitle());
            DetallePelicula.changeMovie(0, movies.get(0));
        }
    }
}
