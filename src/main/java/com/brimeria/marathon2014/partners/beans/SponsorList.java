package com.brimeria.marathon2014.partners.beans;

/**
 * One sponsor as the backend lists it: its image url and title (the JSON keys are the field names).
 */
public class SponsorList {
    private String imageurl;
    private String title;

    public String getImageurl() {
        return imageurl;
    }

    public String getTitle() {
        return title;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
