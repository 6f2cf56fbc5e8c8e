package com.jalsatro.bxtrip.bean;

/**
 * A word suggested for what the user is typing.
 */
public class Likeage {
    String name;

    public String getName() {
        return name;
    }
}
