/*
 * Part of the backend stand-in (stubs/server): flights and fares. Flight status by flight number and
 * date, a route's flights in a time slot and of an airline (paged), following a flight, the city
 * lists and city search of the airport picker, the sales channels, a channel's prices for a route
 * and date (one way or with a return), one flight's price at every channel, airline promotions,
 * group tours, low-price reminders, and the route's fare calendar. Flights run daily at the times of
 * their schedule; a status follows from the date, the clock and the flight's delay. A fare is the
 * seed price times a factor of how soon the date is. Data: seed.json's cities, flights, fareChannels,
 * fares, with seed-flights.json beside this file adding to them (and airlines, weather, promotions,
 * tours, reminders; their dates given as days from today).
 */
package bxserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class FlightArea extends Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[][] SLOTS = {{"00:01", "10:00"}, {"10:00", "14:00"}, {"14:00", "19:00"}, {"19:00", "23:59"}};
    private final Map<String, Object> seed = AccountArea.seed("seed-flights.json");

    @SuppressWarnings("unchecked")
    FlightArea(Store store) {
        super(store);
        for (String list : new String[]{"cities", "flights", "fareChannels", "fares", "promotions", "tours", "reminds", "airlines"}) {
            store.list(list).addAll((List<Map<String, Object>>) seed.get(list));
        }
        on("flight/byCode", this::byCode);
        on("flight/byPlace", this::byPlace);
        on("flight/follow", this::follow);
        on("flight/cities", r -> cityLists(true));
        on("city/list", r -> cityLists(false));
        on("city/search", this::searchCities);
        on("flight/channels", r -> channels(r, false, false));
        on("flight/channels/international", r -> channels(r, true, false));
        on("flight/channels/return", r -> channels(r, false, true));
        on("flight/channels/international/return", r -> channels(r, true, true));
        on("flight/priceLine", r -> priceLine(r, false));
        on("flight/priceLine/return", r -> priceLine(r, true));
        on("flight/detail", r -> detail(r, false));
        on("flight/detail/return", r -> detail(r, true));
        on("price/promotions", this::promotions);
        on("price/tours", this::tours);
        on("price/reminds", this::reminds);
        on("price/reminds/delete", this::deleteRemind);
        on("weixin/flight/searchCalendars", this::fareCalendar);
    }

    // ---- places and schedules ----

    /** The city with this city code, or the city of this airport code. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> city(String code) {
        for (Map<String, Object> city : store.list("cities")) {
            if (code.equals(city.get("cityCode"))) return city;
            for (Map<String, Object> airport : (List<Map<String, Object>>) city.get("airports")) {
                if (code.equals(airport.get("code"))) return city;
            }
        }
        return null;
    }

    private String cityName(String code) {
        Map<String, Object> city = city(code);
        return city == null ? code : (String) city.get("cityNameChinese");
    }

    /** An airport code, or a city code or name, is the given place (or "" any place). */
    private boolean serves(String airport, String place) {
        Map<String, Object> city = city(airport);
        return place.isEmpty() || place.equals(airport)
                || city != null && (place.equals(city.get("cityCode")) || place.equals(city.get("cityNameChinese")));
    }

    private List<Map<String, Object>> flights(String from, String to) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> flight : store.list("flights")) {
            if (serves((String) flight.get("dptCode"), from) && serves((String) flight.get("desCode"), to)) found.add(flight);
        }
        found.sort(Comparator.comparing(f -> (String) f.get("dptTime")));
        return found;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (RuntimeException e) {
            throw new Fail("20002", "not a date: " + text);
        }
    }

    private static LocalDateTime at(LocalDate date, Object time) {
        return date.atTime(LocalTime.parse((String) time));
    }

    private static String text(LocalDateTime time) {
        return time == null ? "" : time.format(TIME);
    }

    /** One flight on one date: planned and actual times (actual once they are past) and its status. */
    private static class Run {
        LocalDateTime planDpt, planArr, actDpt, actArr;
        String status;

        Run(Map<String, Object> flight, LocalDate date) {
            planDpt = at(date, flight.get("dptTime"));
            planArr = at(date, flight.get("arrTime"));
            if (planArr.isBefore(planDpt)) planArr = planArr.plusDays(1);
            long delay = flight.get("delay") == null ? 0 : ((Number) flight.get("delay")).longValue();
            LocalDateTime dpt = planDpt.plusMinutes(delay), arr = planArr.plusMinutes(delay), now = LocalDateTime.now();
            Object cancel = flight.get("cancelWeekdays");
            if (cancel != null && ((List<?>) cancel).contains((double) date.getDayOfWeek().getValue())) {
                status = "取消";
                return;
            }
            actDpt = now.isBefore(dpt) ? null : dpt;
            actArr = now.isBefore(arr) ? null : arr;
            status = actArr != null ? "到达" : actDpt == null ? (delay > 0 ? "延误" : "计划")
                    : now.isBefore(dpt.plusMinutes(15)) ? "起飞" : "飞行";
        }
    }

    private Map<String, Object> airline(Object code) {
        return store.find("airlines", "companyCode", code);
    }

    // ---- flight status ----

    @SuppressWarnings("unchecked")
    private Object byCode(Request r) {
        Map<String, Object> flight = store.find("flights", "flightNo", r.text("flightNo").toUpperCase());
        if (flight == null) {
            throw new Fail("20001", "no flight " + r.text("flightNo"));
        }
        LocalDate date = date(r.text("date"));
        Run run = new Run(flight, date);
        Map<String, Object> weather = (Map<String, Object>) seed.get("weather");
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, Object> airline = airline(flight.get("companyCode"));
        info.put("flightNO", flight.get("flightNo"));
        info.put("fullCompany", airline == null ? flight.get("companyShortName") : airline.get("fullCompany"));
        info.put("flightStatus", run.status);
        info.put("mileage", flight.get("mileage"));
        info.put("duration", flight.get("duration"));
        info.put("onTimeRate", flight.get("onTimeRate"));
        info.put("planDptTime", text(run.planDpt));
        info.put("planArrTime", text(run.planArr));
        List<Map<String, Object>> cities = new ArrayList<>();
        Map<String, Object> from = new LinkedHashMap<>();
        from.put("name", cityName((String) flight.get("dptCode")));
        from.put("airport", flight.get("dAirportName"));
        from.put("planDptTime", text(run.planDpt));
        from.put("dptTime", text(run.actDpt));
        from.put("counter", flight.get("counter"));
        from.put("gate", flight.get("gate"));
        from.put("temperature", weather.get(city((String) flight.get("dptCode")).get("cityCode")));
        cities.add(from);
        if (flight.get("stops") != null) {
            for (Map<String, Object> stop : (List<Map<String, Object>>) flight.get("stops")) {
                Map<String, Object> via = new LinkedHashMap<>();
                via.put("name", cityName((String) stop.get("code")));
                via.put("airport", city((String) stop.get("code")).get("cityNameChinese") + "(" + stop.get("code") + ")");
                via.put("planArrTime", stop.get("arrTime"));
                via.put("planDptTime", stop.get("dptTime"));
                cities.add(via);
            }
        }
        Map<String, Object> to = new LinkedHashMap<>();
        to.put("name", cityName((String) flight.get("desCode")));
        to.put("airport", flight.get("aAirportName"));
        to.put("planArrTime", text(run.planArr));
        to.put("arrActTime", text(run.actArr));
        to.put("luggage", flight.get("luggage"));
        to.put("arrTerminal", flight.get("arrTerminal"));
        to.put("temperature", weather.get(city((String) flight.get("desCode")).get("cityCode")));
        cities.add(to);
        info.put("cities", cities);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("airFerightList", info);
        return data;
    }

    private static String followKey(String user, Object flightNo, String date) {
        return user + "|" + flightNo + "|" + date.substring(0, Math.min(10, date.length()));
    }

    @SuppressWarnings("unchecked")
    private List<Object> follows() {
        return (List<Object>) store.data.computeIfAbsent("flightFollows", k -> new ArrayList<>());
    }

    private Object byPlace(Request r) {
        LocalDate date = date(r.text("date"));
        List<Map<String, Object>> route = flights(r.text("dptCode"), r.text("desCode"));
        Map<String, Map<String, Object>> companies = new LinkedHashMap<>();
        List<Map<String, Object>> chosen = new ArrayList<>();
        int slot = r.number("timeSlot", -1);
        String company = r.text("company");
        for (Map<String, Object> flight : route) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("companyShortName", flight.get("companyShortName"));
            c.put("companyCode", flight.get("companyCode"));
            companies.putIfAbsent((String) flight.get("companyCode"), c);
            String time = (String) flight.get("dptTime");
            boolean inSlot = slot < 1 || slot > SLOTS.length
                    || time.compareTo(SLOTS[slot - 1][0]) >= 0 && time.compareTo(SLOTS[slot - 1][1]) < 0;
            boolean ofCompany = company.isEmpty() || company.equals("all") || company.equalsIgnoreCase((String) flight.get("companyCode"));
            if (inSlot && ofCompany) chosen.add(flight);
        }
        int size = Math.max(1, r.number("pageSize", 15));
        int first = (Math.max(1, r.number("pageNo", 1)) - 1) * size;
        if (first >= chosen.size()) {
            throw new Fail("20001", "no flights");
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> flight : chosen.subList(first, Math.min(chosen.size(), first + size))) {
            Run run = new Run(flight, date);
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"flightNo", "companyShortName", "dAirportName", "aAirportName"}) row.put(key, flight.get(key));
            row.put("status", run.status);
            row.put("planDDateTime", text(run.planDpt));
            row.put("planADateTime", text(run.planArr));
            row.put("actDDateTime", text(run.actDpt));
            row.put("actADateTime", text(run.actArr));
            row.put("isFollow", follows().contains(followKey(r.text("userName"), flight.get("flightNo"), date.toString())));
            page.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dynamicFlights", page);
        data.put("companyList", new ArrayList<>(companies.values()));
        return data;
    }

    /** type 1 follows the member's flight on the date, type 2 unfollows it. */
    private Object follow(Request r) {
        if (r.text("memberId").isEmpty() || store.find("flights", "flightNo", r.text("flightCode")) == null) {
            throw new Fail("20001", "no such member or flight");
        }
        String key = followKey(r.text("memberId"), r.text("flightCode"), date(r.text("date")).toString());
        follows().remove(key);
        if (r.text("type").equals("1")) follows().add(key);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("flightNo", r.text("flightCode"));
        data.put("isFollow", follows().contains(key));
        return data;
    }

    // ---- cities ----

    private static Map<String, Object> cityRow(Map<String, Object> city) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"cityCode", "cityNameChinese", "cityNameEnglish"}) row.put(key, city.get(key));
        return row;
    }

    /** Cities of one kind grouped by letter, A to Z: [{startChar, cities}]. */
    @SuppressWarnings("unchecked")
    private static List<Object> byLetter(List<Map<String, Object>> cities) {
        Map<String, List<Object>> groups = new TreeMap<>();
        for (Map<String, Object> city : cities) {
            groups.computeIfAbsent((String) city.get("startChar"), k -> new ArrayList<>()).add(cityRow(city));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("startChar", group.getKey());
            g.put("cities", group.getValue());
            out.add(g);
        }
        return out;
    }

    private List<Map<String, Object>> cities(int type, String keyWord) {
        List<Map<String, Object>> found = new ArrayList<>();
        String key = keyWord.toLowerCase();
        for (Map<String, Object> city : store.list("cities")) {
            if (((Number) city.get("type")).intValue() != type) continue;
            String names = (city.get("cityCode") + " " + city.get("cityNameChinese") + " " + city.get("cityNameEnglish") + " " + city.get("airports")).toLowerCase();
            if (names.contains(key)) found.add(city);
        }
        return found;
    }

    /** Both tabs' cities and hot cities; the flight picker's hot cities come as one group, the scenic picker's as a list. */
    private Object cityLists(boolean flightMode) {
        Map<String, Object> data = new LinkedHashMap<>();
        String[][] kinds = {{"domestic", "1"}, {"internation", "0"}};
        for (String[] kind : kinds) {
            List<Map<String, Object>> cities = cities(Integer.parseInt(kind[1]), "");
            List<Object> hot = new ArrayList<>();
            for (Map<String, Object> city : cities) {
                if (Boolean.TRUE.equals(city.get("hot"))) hot.add(cityRow(city));
            }
            Map<String, Object> hotGroup = new LinkedHashMap<>();
            hotGroup.put("startChar", "");
            hotGroup.put("cities", hot);
            data.put(kind[0], byLetter(cities));
            data.put(kind[0] + "Hot", flightMode ? List.of(hotGroup) : hot);
        }
        return data;
    }

    private Object searchCities(Request r) {
        List<Map<String, Object>> domestic = cities(1, r.text("keyWord").trim());
        List<Map<String, Object>> international = cities(0, r.text("keyWord").trim());
        if (r.text("keyWord").trim().isEmpty() || domestic.isEmpty() && international.isEmpty()) {
            throw new Fail("20001", "no city matches " + r.text("keyWord"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("domestic", byLetter(domestic));
        data.put("internation", byLetter(international));
        return data;
    }

    // ---- channels and fares ----

    /** The channels in service ("status" 2 unless the channel says otherwise) for domestic or international routes. */
    private Object channels(Request r, boolean international, boolean withReturn) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> channel : store.list("fareChannels")) {
            Object status = channel.get("status") == null ? "2" : channel.get("status");
            if (Boolean.TRUE.equals(channel.get("international")) != international || !status.equals(r.text("status").isEmpty() ? "2" : r.text("status"))) continue;
            Map<String, Object> row = new LinkedHashMap<>(channel);
            row.putIfAbsent("requestTimes", 3);
            row.put("isReturn", withReturn ? "1" : "0");
            found.add(row);
        }
        return found;
    }

    /** The channel's price of the flight on the date (null: the channel doesn't sell it). */
    private Long fare(Map<String, Object> flight, Object channelCode, LocalDate date, String cabinType) {
        Double base = null;
        for (Map<String, Object> fare : store.list("fares")) {
            if (!flight.get("flightNo").equals(fare.get("flightNo")) || !channelCode.equals(fare.get("channelCode"))) continue;
            if (fare.get("date").equals(date.toString()) || fare.get("date").equals("") && base == null) {
                base = ((Number) fare.get("price")).doubleValue();
            }
        }
        if (base == null) return null;
        long days = ChronoUnit.DAYS.between(LocalDate.now(), date);
        double factor = days < 3 ? 1.2 : days < 7 ? 1.1 : days < 30 ? 1.0 : 0.9;
        if (date.getDayOfWeek() == DayOfWeek.FRIDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) factor += 0.05;
        if ("2".equals(cabinType)) factor *= 2.5;
        return Math.round(base * factor);
    }

    private Map<String, Object> flightRow(Map<String, Object> flight, LocalDate date) {
        Run run = new Run(flight, date);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("flightNo", flight.get("flightNo"));
        row.put("carrierName", flight.get("companyShortName"));
        row.put("startTime", text(run.planDpt));
        row.put("endTime", text(run.planArr));
        row.put("fromAirportCode", flight.get("dptCode"));
        row.put("toAirportCode", flight.get("desCode"));
        row.put("fromAirportName", flight.get("dAirportName"));
        row.put("toAirportName", flight.get("aAirportName"));
        row.put("fromCityName", cityName((String) flight.get("dptCode")));
        row.put("toCityName", cityName((String) flight.get("desCode")));
        row.put("onTimeRate", flight.get("onTimeRate"));
        row.put("cabinType", "经济舱");
        return row;
    }

    private static LocalDate future(LocalDate date) {
        if (date.isBefore(LocalDate.now())) {
            throw new Fail("20003", "the date has passed: " + date);
        }
        return date;
    }

    /** Going date, and the return date that must come after it. */
    private static LocalDate[] dates(Request r, boolean withReturn) {
        LocalDate go = future(date(r.text("flightDate")));
        LocalDate back = withReturn ? date(r.text("returnDate")) : null;
        if (back != null && !back.isAfter(go)) {
            throw new Fail("20004", "the return date must come after the departure date");
        }
        return new LocalDate[]{go, back};
    }

    /** One channel's fares for the route on the date: each flight it sells (one way), or each pair of flights (return). */
    private Object priceLine(Request r, boolean withReturn) {
        Map<String, Object> channel = store.find("fareChannels", "channelCode", r.text("channelCode"));
        if (channel == null || channel.get("status") != null && !"2".equals(channel.get("status"))) {
            throw new Fail("20001", "no channel " + r.text("channelCode"));
        }
        LocalDate[] dates = dates(r, withReturn);
        String from = r.text("fromCityCode"), to = r.text("toCityCode"), cabin = r.text("cabinType");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> go : flights(from, to)) {
            Long goFare = fare(go, channel.get("channelCode"), dates[0], cabin);
            if (goFare == null) continue;
            if (!withReturn) {
                Map<String, Object> row = flightRow(go, dates[0]);
                row.put("lowestChannelName", channel.get("channelName"));
                row.put("lowestPrice", goFare);
                rows.add(row);
                continue;
            }
            for (Map<String, Object> back : flights(to, from)) {
                Long backFare = fare(back, channel.get("channelCode"), dates[1], cabin);
                if (backFare == null) continue;
                Map<String, Object> row = flightRow(go, dates[0]);
                row.put("lowestChannelName", channel.get("channelName"));
                row.put("pakeagePrice", Math.round((goFare + backFare) * 0.95));
                row.put("returnFlight", flightRow(back, dates[1]));
                rows.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("airFerightList", rows);
        return data;
    }

    /** The flight (and return flight) with every channel's price for it. */
    private Object detail(Request r, boolean withReturn) {
        LocalDate[] dates = dates(r, withReturn);
        Map<String, Object> go = store.find("flights", "flightNo", r.text("flightNos"));
        Map<String, Object> back = withReturn ? store.find("flights", "flightNo", r.text("returnFlightNos")) : null;
        if (go == null || withReturn && back == null) {
            throw new Fail("20001", "no such flight");
        }
        Map<String, Object> row = flightRow(go, dates[0]);
        List<Map<String, Object>> prices = new ArrayList<>();
        for (Map<String, Object> channel : store.list("fareChannels")) {
            if (channel.get("status") != null && !"2".equals(channel.get("status"))) continue;
            Long goFare = fare(go, channel.get("channelCode"), dates[0], "1");
            Long backFare = withReturn ? fare(back, channel.get("channelCode"), dates[1], "1") : Long.valueOf(0);
            if (goFare == null || backFare == null) continue;
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("channelName", channel.get("channelName"));
            price.put("channelId", channel.get("channelId"));
            price.put(withReturn ? "pakeagePrice" : "lowestPrice", withReturn ? Math.round((goFare + backFare) * 0.95) : goFare);
            prices.add(price);
        }
        if (prices.isEmpty()) {
            throw new Fail("20001", "no channel sells this flight");
        }
        row.put(withReturn ? "allPakeagePrice" : "allChannelPrice", prices);
        if (withReturn) row.put("returnFlight", flightRow(back, dates[1]));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("airFerightList", List.of(row));
        return data;
    }

    /** The lowest fare of any channel from one place to another on the date (null: none). */
    private Long lowest(String from, String to, LocalDate date) {
        Long best = null;
        for (Map<String, Object> flight : flights(from, to)) {
            for (Map<String, Object> channel : store.list("fareChannels")) {
                if (channel.get("status") != null && !"2".equals(channel.get("status"))) continue;
                Long fare = fare(flight, channel.get("channelCode"), date, "1");
                if (fare != null && (best == null || fare < best)) best = fare;
            }
        }
        return best;
    }

    // ---- promotions, tours, reminders, fare calendar ----

    private static String day(Object inDays) {
        return LocalDate.now().plusDays(((Number) inDays).longValue()).toString();
    }

    /** Promotions still open for booking, the soonest to close first; page start (from 1) of limit rows. */
    private Object promotions(Request r) {
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> p : store.list("promotions")) {
            if (((Number) p.get("bookingEnd")).intValue() < 0) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", p.get("title"));
            row.put("activityName", p.get("activityName"));
            row.put("bookingBeginTime", day(p.get("bookingBegin")) + " 00:00:00");
            row.put("bookingEndTime", day(p.get("bookingEnd")) + " 23:59:59");
            row.put("travelBeginTime", day(p.get("travelBegin")) + " 00:00:00");
            row.put("travelEndTime", day(p.get("travelEnd")) + " 23:59:59");
            row.put("imgUrl", AccountArea.DEFAULT_AVATAR);
            row.put("externalurl", p.get("externalurl"));
            open.add(row);
        }
        open.sort(Comparator.comparing(p -> (String) p.get("bookingEndTime")));
        int limit = Math.max(1, r.number("limit", 10));
        int first = (Math.max(1, r.number("start", 1)) - 1) * limit;
        return first >= open.size() ? new ArrayList<>() : open.subList(first, Math.min(open.size(), first + limit));
    }

    /** Tours not yet started, the soonest first, each with the lowest fare to it on its first day. */
    private Object tours(Request r) {
        List<Map<String, Object>> coming = new ArrayList<>();
        for (Map<String, Object> tour : store.list("tours")) {
            if (((Number) tour.get("startIn")).intValue() < 0) continue;
            LocalDate start = LocalDate.parse(day(tour.get("startIn")));
            Long fare = lowest((String) tour.get("fromCode"), (String) tour.get("toCode"), start);
            Map<String, Object> row = new LinkedHashMap<>(tour);
            row.put("startDate", start.toString());
            row.put("text", tour.get("text") + " " + start + "出发" + (fare == null ? "" : " 机票￥" + fare + "起"));
            row.put("imagesUrl", AccountArea.DEFAULT_AVATAR);
            coming.add(row);
        }
        coming.sort(Comparator.comparing(t -> (String) t.get("startDate")));
        return coming;
    }

    /** The user's reminders: the lowest fare in the travel window, whether it is at or under the wanted price, whether the window is over. */
    private Object reminds(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> remind : store.list("reminds")) {
            if (!r.text("userName").equals(remind.get("userName"))) continue;
            LocalDate start = LocalDate.parse(day(remind.get("startIn"))), end = LocalDate.parse(day(remind.get("endIn")));
            boolean over = end.isBefore(LocalDate.now());
            Long best = null;
            for (LocalDate d = start.isBefore(LocalDate.now()) ? LocalDate.now() : start; !over && !d.isAfter(end); d = d.plusDays(1)) {
                Long fare = lowest((String) remind.get("dptCode"), (String) remind.get("arrCode"), d);
                if (fare != null && (best == null || fare < best)) best = fare;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "dptName", "arrName"}) row.put(key, remind.get(key));
            row.put("startTime", start.toString());
            row.put("endTime", end.toString());
            row.put("price", best);
            row.put("isPull", best != null && best <= ((Number) remind.get("expectPrice")).longValue() ? "0" : "1");
            row.put("isObsolete", over ? "0" : "1");
            rows.add(row);
        }
        return rows;
    }

    private Object deleteRemind(Request r) {
        Map<String, Object> remind = store.find("reminds", "id", r.text("id"));
        if (remind == null || !r.text("userName").equals(remind.get("userName"))) {
            throw new Fail("20001", "no such reminder");
        }
        store.list("reminds").remove(remind);
        return null;
    }

    /** The fare calendar of the flight price page: the next 30 days' lowest fare from a city (to a city, or to each). */
    private Object fareCalendar(Request r) {
        List<Map<String, Object>> days = new ArrayList<>();
        String from = r.text("fromCityName").replaceAll("市$", ""), to = r.text("toCityName").replaceAll("市$", "");
        for (LocalDate d = LocalDate.now(); d.isBefore(LocalDate.now().plusDays(30)); d = d.plusDays(1)) {
            Long fare = lowest(from, to, d);
            if (fare == null) continue;
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("date", d.toString());
            day.put("lowestPrice", fare);
            days.add(day);
        }
        return days;
    }
}
