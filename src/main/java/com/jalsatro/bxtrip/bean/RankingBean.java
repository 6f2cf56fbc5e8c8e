/*
 * Holds one ranking row with no constructor or setters, so its fields are filled only by direct
 * writes or by reflection, and any value never filled reads back as zero or null.
 */
package com.jalsatro.bxtrip.bean;

/**
 * One row of the campaign's rankings (invited friends or trip points).
 */
public class RankingBean {
    int sort;
    String nickeName;
    String userName;
    int integral;
    int total;
    String headUrl;
    String depict;

    public int getSort() {
        return sort;
    }

    public String getNickeName() {
        return nickeName;
    }

    public String getUserName() {
        return userName;
    }

    public int getIntegral() {
        return integral;
    }

    public int getTotal() {
        return total;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getDepict() {
        return depict;
    }
}
