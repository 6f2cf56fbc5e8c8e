/*
 * Plain mutable holder of one airport's names, code and two flags, read and written only through
 * its getters and setters, with no checks on any value.
 */
package com.jalsatro.bxtrip.bean;

/**
 * One airport city of the airport picker and of the route history.
 */
public class AirportBean {

    private String airportName;
    private String airportNameEn;
    private String airportCode;
    /**
     * Stored exactly as given; nothing in this class derives it from the names.
     */
    private String sortLetters;
    private boolean abroadCity;
    /**
     * Defaults to false and, unlike the other fields, is picker selection state kept on the bean
     * itself and changed through setChecked.
     */
    private boolean checked;

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getAirportNameEn() {
        return airportNameEn;
    }

    public void setAirportNameEn(String airportNameEn) {
        this.airportNameEn = airportNameEn;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isAbroadCity() {
        return abroadCity;
    }

    public void setAbroadCity(boolean abroadCity) {
        this.abroadCity = abroadCity;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
