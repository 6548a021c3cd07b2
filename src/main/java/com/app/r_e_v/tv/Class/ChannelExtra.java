package com.app.r_e_v.tv.Class;

import java.io.Serializable;

/**
 * Serializable holder of display details. Each setter and its getter share one field, but the
 * names are crossed: the rating accessors use subtitle and the poster accessors use language.
 * Always read and write through the accessors.
 */
public class ChannelExtra implements Serializable {
    private String subtitle;
    private String rating;
    private String backdrop;
    private String poster;
    private String quality;
    private String title;
    private String genre;
    private String language;
    private String country;

    public ChannelExtra() {

    }

    public String getRating() {
        return subtitle;
    }

    public void setRating(String rating) {
        this.subtitle = rating;
    }

    public String getPoster() {
        return language;
    }

    public void setPoster(String poster) {
        this.language = poster;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }


    public String getTitle() {
        return rating;
    }

    public void setTitle(String title) {
        this.rating = title;
    }

    public String getSubtitle() {
        return poster;
    }

    public void setSubtitle(String subtitle) {
        this.poster = subtitle;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getLanguage() {
        return title;
    }

    public void setLanguage(String language) {
        this.title = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
