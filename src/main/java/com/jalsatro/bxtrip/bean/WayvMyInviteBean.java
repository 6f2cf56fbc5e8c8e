package com.jalsatro.bxtrip.bean;

/**
 * The popularity campaign's counts: everyone who joined, the friends the user invited and the user's
 * trip points.
 */
public class WayvMyInviteBean {
    int total;
    int myTotal;
    int integral;

    public int getTotal() {
        return total;
    }

    public int getMyTotal() {
        return myTotal;
    }

    public int getIntegral() {
        return integral;
    }
}
