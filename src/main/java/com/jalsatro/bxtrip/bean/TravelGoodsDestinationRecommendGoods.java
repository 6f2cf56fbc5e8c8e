/*
 * Groups destination entries into three lists, inner, hot and outer, all of the same inner type
 * Outer, which holds a destination, an image string and two flags. Both classes print themselves
 * as JSON through Gson, and the field names, snake_case ones included, are the JSON keys. The
 * lists start as null. Outer is a non-static inner class, so code that creates one needs an
 * instance of the enclosing class.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.util.List;

public class TravelGoodsDestinationRecommendGoods {

    List<Outer> inner;
    List<Outer> hot;
    List<Outer> outer;

    public List<Outer> getOuter() {
        return outer;
    }

    public List<Outer> getHot() {
        return hot;
    }

    public List<Outer> getInner() {
        return inner;
    }

    public void setOuter(List<Outer> outer) {
        this.outer = outer;
    }

    public void setHot(List<Outer> hot) {
        this.hot = hot;
    }

    public void setInner(List<Outer> inner) {
        this.inner = inner;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public class Outer {
        String destination;
        /**
         * The boolean fields with snake_case names get accessors isIs_hot_destination and
         * isIs_inner, which put is in front of the field name. Unset, both print as false.
         */
        boolean is_hot_destination;
        boolean is_inner;
        String imgUrls;

        public boolean isIs_hot_destination() {
            return is_hot_destination;
        }

        public String getDestination() {
            return destination;
        }

        public boolean isIs_inner() {
            return is_inner;
        }

        public void setIs_hot_destination(boolean is_hot_destination) {
            this.is_hot_destination = is_hot_destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public void setIs_inner(boolean is_inner) {
            this.is_inner = is_inner;
        }

        public String getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(String imgUrls) {
            this.imgUrls = imgUrls;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }


}
