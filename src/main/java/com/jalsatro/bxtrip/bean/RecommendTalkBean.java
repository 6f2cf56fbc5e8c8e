package com.jalsatro.bxtrip.bean;

/**
 * A photo post's topic as the topic screen lists it (hot list, search results, or the row that adds
 * a new name): isActivity "1" marks a topic running an activity, contentSum how many posts it has.
 */
public class RecommendTalkBean {
    int id;
    String name;
    String isActivity;
    String activityName;
    String contentSum;

    public RecommendTalkBean(int id, String name) {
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
