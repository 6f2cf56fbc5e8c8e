/*
 * Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch), written for bxtrip.
 * There is no map search service here: it searches a small place list of its own (some places in
 * Guangzhou, the stand-in location's default city, and a few in Beijing and Shanghai). A place matches
 * when its name or address contains the keyword (an empty keyword matches all) and it lies within the
 * bound; results come nearest first, a page (numbered from 1) at a time, on the main thread.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Answers each search from the fixed PLACES table alone: searchPOIAsyn keeps the matching places,
 * sorts them by haversine distance from the bound's centre when a bound is set, copies out the
 * requested page and posts it to the listener.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The category and city are ignored here, so they never narrow the result, unlike the SDK,
         * which filters by them.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    /** name, address, city, province, latitude, longitude */
    private static final String[][] PLACES = {
            {"人民公园", "越秀区中山五路", "广州市", "广东省", "23.1283", "113.2644"},
            {"中山纪念堂", "越秀区东风中路259号", "广州市", "广东省", "23.1335", "113.2644"},
            {"六榕寺", "越秀区六榕路87号", "广州市", "广东省", "23.1310", "113.2600"},
            {"光孝寺", "越秀区光孝路109号", "广州市", "广东省", "23.1318", "113.2590"},
            {"北京路步行街", "越秀区北京路", "广州市", "广东省", "23.1251", "113.2700"},
            {"大佛寺", "越秀区惠福东路惠新中街21号", "广州市", "广东省", "23.1262", "113.2715"},
            {"越秀公园", "越秀区解放北路988号", "广州市", "广东省", "23.1404", "113.2668"},
            {"陈家祠", "荔湾区中山七路恩龙里34号", "广州市", "广东省", "23.1258", "113.2450"},
            {"沙面", "荔湾区沙面大街", "广州市", "广东省", "23.1072", "113.2436"},
            {"广州塔", "海珠区阅江西路222号", "广州市", "广东省", "23.1066", "113.3245"},
            {"天河体育中心", "天河区天河路299号", "广州市", "广东省", "23.1385", "113.3260"},
            {"白云山", "白云区广园中路801号", "广州市", "广东省", "23.1765", "113.2990"},
            {"天安门", "东城区东长安街", "北京市", "北京市", "39.9087", "116.3975"},
            {"故宫博物院", "东城区景山前街4号", "北京市", "北京市", "39.9163", "116.3972"},
            {"外滩", "黄浦区中山东一路", "上海市", "上海市", "31.2400", "121.4900"},
            {"东方明珠", "浦东新区世纪大道1号", "上海市", "上海市", "31.2397", "121.4998"},
    };

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (String[] place : PLACES) {
            LatLonPoint point = new LatLonPoint(Double.parseDouble(place[4]), Double.parseDouble(place[5]));
            if ((place[0].contains(query.query) || place[1].contains(query.query))
                    && (bound == null || distance(bound.center, point) <= bound.radiusInMeters)) {
                PoiItem item = new PoiItem("poi" + found.size(), point, place[0], place[1]);
                item.setCityName(place[2]);
                item.setProvinceName(place[3]);
                found.add(item);
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(item -> distance(bound.center, item.getLatLonPoint())));
        }
        int from = Math.min(found.size(), Math.max(0, query.pageNum - 1) * query.pageSize);
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                // 1000 is the SDK's success code; this stub reports it for every search, empty or
                // not, and never an error.
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
