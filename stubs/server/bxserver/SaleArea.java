/*
 * Part of the backend stand-in (stubs/server): the travel-sale hub - its banners, the special fares
 * from a city (grouped by destination, cheapest first), the channels' prices for one route, and a
 * channel's booking link for a route and date. Data in seed-account.json (banners, specialFares; a
 * fare's date is given as days from today) and seed.json's fareChannels.
 */
package bxserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SaleArea extends Area {

    SaleArea(Store store) {
        super(store);
        Map<String, Object> seed = AccountArea.seed("seed-account.json");
        store.data.putIfAbsent("banners", seed.get("banners"));
        store.data.putIfAbsent("specialFares", seed.get("specialFares"));
        on("price/banners", this::banners);
        on("price/special", this::special);
        on("price/special/detail", this::detail);
        on("price/bookingLink", this::bookingLink);
    }

    private Object banners(Request r) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> banner : store.list("banners")) {
            if (Boolean.TRUE.equals(banner.get("online"))) shown.add(banner);
        }
        shown.sort(Comparator.comparingDouble(b -> ((Number) b.get("sort")).doubleValue()));
        return shown;
    }

    /** A city as the app names it ("广州市") or as the fares do ("广州"). */
    private static String city(String name) {
        return name == null ? "" : name.trim().replaceAll("市$", "");
    }

    private static double price(Map<String, Object> fare) {
        return ((Number) fare.get("price")).doubleValue();
    }

    /** The fares on sale, as the app reads them: with their date (today + inDays) and channel. */
    private List<Map<String, Object>> fares() {
        List<Map<String, Object>> fares = new ArrayList<>();
        for (Map<String, Object> seed : store.list("specialFares")) {
            Map<String, Object> fare = new LinkedHashMap<>(seed);
            fare.remove("inDays");
            fare.put("ddate", LocalDate.now().plusDays(((Number) seed.get("inDays")).longValue()).toString());
            fare.put("grabchannelId", seed.get("channelId"));
            fares.add(fare);
        }
        fares.sort(Comparator.comparingDouble(SaleArea::price));
        return fares;
    }

    @SuppressWarnings("unchecked")
    private Object special(Request r) {
        String from = city(r.text("cityName"));
        Map<String, Map<String, Object>> byDestination = new LinkedHashMap<>();
        for (Map<String, Object> fare : fares()) {
            if (from.isEmpty() || !from.equals(city((String) fare.get("dcityname")))) continue;
            Map<String, Object> group = byDestination.computeIfAbsent((String) fare.get("acitycode"), k -> {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("acityname", fare.get("acityname"));
                g.put("acitycode", fare.get("acitycode"));
                g.put("hlPrices", new ArrayList<>());
                return g;
            });
            ((List<Object>) group.get("hlPrices")).add(fare);
        }
        if (byDestination.isEmpty()) {
            throw new Fail("00001", "no special fares from " + r.text("cityName"));
        }
        return new ArrayList<>(byDestination.values());
    }

    private Object detail(Request r) {
        Map<String, Map<String, Object>> byChannel = new LinkedHashMap<>();
        for (Map<String, Object> fare : fares()) {
            if (!r.text("fromCityCode").equals(fare.get("dcitycode")) || !r.text("toCityCode").equals(fare.get("acitycode"))) continue;
            String channelId = fare.get("channelId").toString();
            if (byChannel.containsKey(channelId)) continue;          // fares are cheapest first
            Map<String, Object> channel = store.find("fareChannels", "channelId", channelId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("channelId", channelId);
            row.put("channelName", channel == null ? channelId : channel.get("channelName"));
            row.put("price", fare.get("price"));
            row.put("flightDate", fare.get("ddate"));
            byChannel.put(channelId, row);
        }
        if (byChannel.isEmpty()) {
            throw new Fail("00001", "no fares on this route");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fromCityCode", r.text("fromCityCode"));
        data.put("toCityCode", r.text("toCityCode"));
        data.put("channelPrices", new ArrayList<>(byChannel.values()));
        return data;
    }

    /** The channel's booking page for the route and date. */
    private Object bookingLink(Request r) {
        Map<String, Object> channel = store.find("fareChannels", "channelId", r.text("channelId"));
        if (channel == null || r.text("fromCityCode").isEmpty() || r.text("toCityCode").isEmpty() || r.text("flightDate").isEmpty()) {
            throw new Fail("00001", "no booking link for this request");
        }
        String link = "http://" + channel.get("channelCode") + ".booking.example/flight?from=" + r.text("fromCityCode")
                + "&to=" + r.text("toCityCode") + "&date=" + r.text("flightDate");
        if (!r.text("fromAirportCode").isEmpty()) link += "&fromAirport=" + r.text("fromAirportCode");
        if (!r.text("toAirportCode").isEmpty()) link += "&toAirport=" + r.text("toAirportCode");
        return link;
    }
}
