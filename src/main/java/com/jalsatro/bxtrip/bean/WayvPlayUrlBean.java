package com.jalsatro.bxtrip.bean;

/**
 * Where the campaign's online game is played.
 */
public class WayvPlayUrlBean {
    String url;

    public String getUrl() {
        return url;
    }
}
