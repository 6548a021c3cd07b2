/*
 * Serializable bean of six strings (name, logo, group, description, url, time) with getters for
 * all of them and setters for all but time; no serialVersionUID is declared, so field changes
 * alter the derived one.
 */
package com.app.r_e_v.tv.Class;

import java.io.Serializable;

/**
 * Serializable holder.
 */
public class ChannelInfo implements Serializable {

    /**
     * No method here assigns time, so getTime returns null unless the value arrives through
     * deserialization.
     */
    private String time;
    private String logo;
    private String name;
    private String description;
    private String group;
    private String url;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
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

    public void setUrl(String url) {
        this.url = url;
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
}
