package com.jalsatro.bxtrip.bean;

/** One card of the explore page: its title, description and picture (ExploreCardsAdapter). */
public class ExploreCardBean {
    private String title;
    private String description;
    private int imgID;

    public ExploreCardBean(String title, String description, int imgID) {
        this.title = title;
        this.description = description;
        this.imgID = imgID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImgID() {
        return imgID;
    }
}
