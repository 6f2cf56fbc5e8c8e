/*
 * Holds one saved flight search as plain fields filled one by one through setters. Nothing checks
 * them, so any field never set stays null, or zero for id. The getters return exactly what was
 * stored.
 */
package com.jalsatro.bxtrip.bean;

/** A flight search kept in the history (DataHelper): cities, their codes, the dates; shown by PriceSearchHistoryAdapter. */
public class PriceHistoryBean {
    private int id;
    private String fromCityName;
    private String toCityName;
    private String fromCityCode;
    private String toCityCode;
    /**
     * Both dates stay as the text the caller gave; nothing here parses them or checks that
     * backDate falls after goDate, and backDate may stay null.
     */
    private String goDate;
    private String backDate;

    public void setId(int id) {
        this.id = id;
    }

    public String getFromCityName() {
        return fromCityName;
    }

    public void setFromCityName(String fromCityName) {
        this.fromCityName = fromCityName;
    }

    public String getToCityName() {
        return toCityName;
    }

    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    public void setFromCityCode(String fromCityCode) {
        this.fromCityCode = fromCityCode;
    }

    public void setToCityCode(String toCityCode) {
        this.toCityCode = toCityCode;
    }

    public String getGoDate() {
        return goDate;
    }

    public void setGoDate(String goDate) {
        this.goDate = goDate;
    }

    public String getBackDate() {
        return backDate;
    }

    public void setBackDate(String backDate) {
        this.backDate = backDate;
    }
}
