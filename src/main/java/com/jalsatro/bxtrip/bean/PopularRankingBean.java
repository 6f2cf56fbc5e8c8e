package com.jalsatro.bxtrip.bean;

/**
 * One idol of the popularity ranking. chek: the user may support (has chosen) this one; before the
 * user chooses, every idol is chek. type: "0" not started, "1" open, "2" ended.
 */
public class PopularRankingBean {
    int serial;
    String name;
    String eName;
    String url;
    int popularity;
    int ranking;
    boolean chek;
    String type;

    public int getSerial() {
        return serial;
    }

    public String getName() {
        return name;
    }

    public String geteName() {
        return eName;
    }

    public String getUrl() {
        return url;
    }

    public int getPopularity() {
        return popularity;
    }

    public int getRanking() {
        return ranking;
    }

    public boolean isChek() {
        return chek;
    }

    public String getType() {
        return type;
    }
}
