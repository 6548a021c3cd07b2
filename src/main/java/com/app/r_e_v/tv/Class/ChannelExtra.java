/*
 * Serializable bean carrying nine optional display strings for a title: rating, artwork
 * references, subtitle, quality, language, genre and country. Each field has a plain getter and
 * setter, with no validation or defaults.
 */
package com.app.r_e_v.tv.Class;

import java.io.Serializable;

/**
 * Serializable holder of display details.
 */
public class ChannelExtra implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding,
     * removing or retyping a field breaks reading of previously serialized instances.
     */
    private String rating;
    private String title;
    /**
     * Backdrop and poster are stored exactly as given; nothing here checks their format.
     */
    private String backdrop;
    private String subtitle;
    private String quality;
    private String language;
    private String genre;
    private String poster;
    private String country;

    /**
     * Leaves every field null, so each getter returns null until its matching setter runs.
     */
    public ChannelExtra() {

    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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
