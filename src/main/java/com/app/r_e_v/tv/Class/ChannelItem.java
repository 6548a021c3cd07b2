/*
 * Serializable channel record holding display fields, a stream url with an optional referer, a
 * group, and a list of alternative links that addLink packs as url-plus-label strings. The links
 * list is shared by reference through setLinks and getLinks, never copied.
 */
package com.app.r_e_v.tv.Class;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelItem implements Serializable {


    private String name;
    private String logo;
    private String time;
    private String description;
    private String url;
    private String referer;
    /**
     * Initialised eagerly so addLink and getLinks work on a fresh item without a prior setLinks
     * call.
     */
    private ArrayList<String> links = new ArrayList<>();
    private String  group;

    public ChannelItem() {

    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Stores url and label as one entry joined by U+00BF, so addLink("u", "HD") adds "u¿HD". A
     * url containing that character makes the split point ambiguous.
     */
    public void addLink(String url,String label){
        // Plain concatenation, so a null label is stored as the text null after the separator.
        links.add(url + "\u00bf" + label);
    }

    public void setLinks(ArrayList<String> links) {
        // Keeps the caller's list object itself; passing null makes every later addLink call throw
        // NullPointerException.
        this.links = links;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }


    /**
     * Returns the live list, so any edit the caller makes changes this item's links.
     */
    public ArrayList<String> getLinks() {
        return links;
    }

}
