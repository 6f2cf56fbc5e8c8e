package com.jalsatro.bxtrip.bean;

/**
 * A photo post's tag as the tag screen lists it (hot list, search results, or the row that adds
 * a new name): isActivity "1" marks a tag running an activity, contentSum how many posts carry it.
 */
public class RecommendTabBean {
    int id;
    String name;
    String isActivity;
    String activityName;
    String contentSum;

    public RecommendTabBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIsActivity() {
        return isActivity;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getContentSum() {
        return contentSum;
    }
}
