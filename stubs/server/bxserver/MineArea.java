/*
 * Part of the backend stand-in (stubs/server): the "mine" paths - my information (countries and
 * document types, areas, and each user's common travellers, addresses, contacts and invoice titles:
 * list, detail, add, update, delete), orders (pay, detail), photo-post lists (a user's, collected,
 * liked), friends (users who follow each other) and achievements (countries, cities, spots and days
 * of one's posts). Its seed is seed-mine.json beside it. Requests carry codes (gender, nationality,
 * document type, area ids); the lists answer them as names, as the forms read them.
 */
package bxserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

class MineArea extends Area {

    private static final String[] TRAVELLER = {"passengerName", "surname", "givenname", "birthday", "gender", "nationality",
            "areaCode", "phone", "isMy"};
    private static final String[] ADDRESS = {"contacts", "areaCode", "phone", "zipCode", "countryName", "provenceName",
            "cityName", "countyName", "address"};
    private static final String[] CONTACT = {"contacts", "areaCode", "phone", "mail", "isDefault"};
    private static final String[] CERTIFICATE = {"invoiceType", "identificationName", "identificationNumber",
            "companyAddress", "companyTel", "bankName", "bankNumber"};

    private final Map<String, Object> seed;
    private int serials;

    @SuppressWarnings("unchecked")
    MineArea(Store store) {
        super(store);
        seed = AccountArea.seed("seed-mine.json");
        for (String list : new String[]{"travellers", "addresses", "contacts", "certificates", "orders"}) {
            store.list(list).addAll((List<Map<String, Object>>) seed.get(list));
        }
        on("info/countries", this::countries);
        on("info/areas", this::areas);
        info("travellers", "t", TRAVELLER, "phone");
        info("addresses", "a", ADDRESS, "contacts");
        info("contacts", "c", CONTACT, "contacts");
        info("certificates", "r", CERTIFICATE, "identificationName");
        on("order/pay", this::pay);
        on("order/detail", this::order);
        on("snapshot/userList", r -> snapshots(r, p -> r.text("querUserName").equals(p.get("userName"))));
        on("snapshot/collectedList", r -> snapshots(r, p -> VideoArea.names(p, "collects").contains(r.text("querUserName"))));
        on("snapshot/likedList", r -> snapshots(r, p -> VideoArea.names(p, "likes").contains(r.text("querUserName"))));
        on("user/friends", this::friends);
        on("user/achievement", this::achievement);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> named(String list, String key, Object value) {
        for (Map<String, Object> item : (List<Map<String, Object>>) seed.get(list)) {
            if (String.valueOf(value).equals(item.get(key))) return item;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object countries(Request r) {
        Map<String, Object> groups = new TreeMap<>();
        for (Map<String, Object> country : (List<Map<String, Object>>) seed.get("countries")) {
            ((List<Object>) groups.computeIfAbsent(country.get("retrieval").toString(), k -> new ArrayList<>())).add(country);
        }
        return map("idTypes", seed.get("idTypes"), "country", groups);
    }

    private Object areas(Request r) {
        String parentId = r.text("parentId");
        if (parentId.isEmpty()) {
            throw new Fail("00001", "parentId is required");
        }
        int level = 1;
        for (Map<String, Object> a = named("areas", "areaId", parentId); a != null; a = named("areas", "areaId", a.get("parentId"))) {
            level++;
        }
        return map("city", areas(parentId, level));
    }

    /** The areas under the parent, each with its own (cities under "city", districts under "area"). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> areas(String parentId, int level) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> area : (List<Map<String, Object>>) seed.get("areas")) {
            if (parentId.equals(area.get("parentId"))) {
                Map<String, Object> node = new LinkedHashMap<>(area);
                if (level < 3) node.put(level == 1 ? "city" : "area", areas(area.get("areaId").toString(), level + 1));
                found.add(node);
            }
        }
        return found;
    }

    private String areaName(Object areaId) {
        Map<String, Object> area = named("areas", "areaId", areaId);
        return area == null ? String.valueOf(areaId) : area.get("areaName").toString();
    }

    /** list, detail, add, update and delete of one kind of the user's information. */
    private void info(String kind, String prefix, String[] fields, String required) {
        String path = "info/" + kind;
        on(path, r -> {
            String me = owner(r);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> item : store.list(kind)) {
                if (me.equals(item.get("owner"))) mine.add(view(kind, item));
            }
            int size = r.number("size", 20);
            int from = Math.max(0, (r.number("start", 1) - 1) * size);
            return new ArrayList<>(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
        });
        on(path + "/detail", r -> view(kind, own(kind, r)));
        on(path + "/delete", r -> {
            store.list(kind).remove(own(kind, r));
            return null;
        });
        on(path + "/add", r -> {
            Map<String, Object> item = map("serial", prefix + (++serials) + "n", "owner", owner(r));
            if (r.text(required).isEmpty()) {
                throw new Fail("00003", required + " is required");
            }
            store.list(kind).add(save(kind, item, fields, r));
            return view(kind, item);
        });
        on(path + "/update", r -> view(kind, save(kind, own(kind, r), fields, r)));
    }

    private Map<String, Object> own(String kind, Request r) {
        String me = owner(r);
        Map<String, Object> item = store.find(kind, "serial", r.text("serial"));
        if (item == null || !me.equals(item.get("owner"))) {
            throw new Fail("00001", "no such " + kind);
        }
        return item;
    }

    /** Takes the fields the request carries; a traveller's "id" adds or updates its document. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> save(String kind, Map<String, Object> item, String[] fields, Request r) {
        for (String field : fields) {
            if (r.params.containsKey(field)) item.put(field, r.text(field));
        }
        if (kind.equals("certificates") && "1".equals(item.get("invoiceType"))
                && String.valueOf(item.getOrDefault("identificationNumber", "")).isEmpty()) {
            throw new Fail("00003", "a tax number is required for this invoice type");
        }
        if (r.params.get("id") instanceof Map) {
            Map<String, Object> given = (Map<String, Object>) r.params.get("id");
            List<Map<String, Object>> documents = (List<Map<String, Object>>) item.computeIfAbsent("id", k -> new ArrayList<>());
            Map<String, Object> document = null;
            for (Map<String, Object> d : documents) {
                if (d.get("serial").equals(given.get("serial"))) document = d;
            }
            if (document == null) {
                document = map("serial", "p" + (++serials) + "n");
                documents.add(0, document);
            }
            for (String field : new String[]{"papersType", "papersValid", "idCard"}) {
                if (given.containsKey(field)) document.put(field, given.get(field));
            }
        }
        String only = kind.equals("travellers") ? "isMy" : kind.equals("contacts") ? "isDefault" : null;
        if (only != null && "1".equals(item.get(only))) {
            for (Map<String, Object> other : store.list(kind)) {
                if (other != item && item.get("owner").equals(other.get("owner"))) other.put(only, "0");
            }
        }
        return item;
    }

    /** The item as the app reads it: codes given as names, without its owner. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> view(String kind, Map<String, Object> item) {
        Map<String, Object> view = new LinkedHashMap<>(item);
        view.remove("owner");
        if (kind.equals("travellers")) {
            Object gender = ((Map<String, Object>) seed.get("genders")).get(String.valueOf(item.get("gender")));
            view.put("gender", gender == null ? "" : gender);
            Map<String, Object> country = named("countries", "serial", item.get("nationality"));
            view.put("nationality", country == null ? "" : country.get("countryName"));
            List<Map<String, Object>> documents = new ArrayList<>();
            for (Map<String, Object> d : (List<Map<String, Object>>) item.getOrDefault("id", new ArrayList<>())) {
                Map<String, Object> type = named("idTypes", "papersType", d.get("papersType"));
                Map<String, Object> document = new LinkedHashMap<>(d);
                document.put("papersType", type == null ? "" : type.get("papersTypeName"));
                documents.add(document);
            }
            view.put("id", documents);
        } else if (kind.equals("addresses")) {
            Map<String, Object> country = named("countries", "serial", item.get("countryName"));
            view.put("countryName", country == null ? "" : country.get("countryName"));
            for (String key : new String[]{"provenceName", "cityName", "countyName"}) {
                if (item.containsKey(key)) view.put(key, areaName(item.get(key)));
            }
        }
        return view;
    }

    private Map<String, Object> ownOrder(Request r) {
        String me = owner(r);
        Map<String, Object> order = store.find("orders", "orderCode", r.text("orderCode"));
        if (order == null || !me.equals(order.get("owner"))) {
            throw new Fail("00001", "no such order");
        }
        return order;
    }

    private Object order(Request r) {
        Map<String, Object> view = new LinkedHashMap<>(ownOrder(r));
        view.remove("owner");
        return view;
    }

    /** The payment's order for the payment app: Alipay's order string, or WeChat's PayReq fields. */
    private Object pay(Request r) {
        Map<String, Object> order = ownOrder(r);
        if (!"unpaid".equals(order.get("status"))) {
            throw new Fail("20001", "the order is not waiting for payment");
        }
        if (r.text("secretKey").isEmpty() || Double.parseDouble(r.text("amount").isEmpty() ? "-1" : r.text("amount"))
                != Double.parseDouble(order.get("amount").toString())) {
            throw new Fail("20002", "the amount does not match the order");
        }
        String nonce = Long.toHexString(System.nanoTime());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("ALIPAY_APP".equals(r.text("payType"))) {
            String content = "out_trade_no=" + order.get("orderCode") + "&subject=" + order.get("billTitle")
                    + "&total_amount=" + order.get("amount") + "&timestamp=" + timestamp;
            return content + "&sign=" + digest(content);
        } else if ("WXPAY_APP".equals(r.text("payType"))) {
            String prepayId = "wx" + timestamp + order.get("orderCode");
            return map("appid", "", "partnerid", "bxtrip", "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp,
                    "sign", digest(prepayId + nonce + timestamp));
        }
        throw new Fail("20003", "unknown payType");
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    interface PostFilter {
        boolean keep(Map<String, Object> post);
    }

    /** Photo posts passing the filter and holding the request's content, newest first, one page. */
    @SuppressWarnings("unchecked")
    private Object snapshots(Request r, PostFilter filter) {
        String word = r.text("content");
        String viewer = r.text("userName");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> post : store.list("snapshots")) {
            if (!filter.keep(post) || !(post.getOrDefault("shootTitle", "") + "" + post.getOrDefault("description", "")).contains(word)) {
                continue;
            }
            Map<String, Object> author = store.find("users", "userName", post.get("userName"));
            found.add(0, map("shootId", post.get("shootId"), "nickeName", author == null ? "" : author.get("nickName"),
                    "headUrl", author == null ? "" : author.getOrDefault("url", ""), "description", post.get("description"),
                    "shootState", String.valueOf(post.getOrDefault("shootState", "2")), "imgUrl", post.get("imgUrl"),
                    "liekSum", VideoArea.names(post, "likes").size(), "like", VideoArea.names(post, "likes").contains(viewer)));
        }
        int size = r.number("pageSize", 10);
        int from = Math.max(0, (r.number("currentPage", 1) - 1) * size);
        return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
    }

    /** The users who follow the login user and are followed back, grouped by their letter. */
    @SuppressWarnings("unchecked")
    private Object friends(Request r) {
        String me = owner(r);
        Map<String, Object> groups = new TreeMap<>();
        for (Map<String, Object> user : store.list("users")) {
            if (VideoArea.names(user, "follows").contains(me) && VideoArea.names(r.login(), "follows").contains(user.get("userName"))) {
                Object letter = ((Map<String, Object>) seed.get("letters")).getOrDefault(user.get("userName").toString(), "#");
                ((List<Object>) groups.computeIfAbsent(letter.toString(), k -> new ArrayList<>())).add(map("userName",
                        user.get("userName"), "nickname", user.get("nickName"), "headImg", user.getOrDefault("url", ""), "letter", letter));
            }
        }
        return map("friend", groups);
    }

    /** Where the user's reviewed videos and photo posts were made: countries with cities, spots, days. */
    @SuppressWarnings("unchecked")
    private Object achievement(Request r) {
        String user = r.text("queryName");
        Map<String, TreeSet<String>> cities = new TreeMap<>();
        TreeSet<String> scenics = new TreeSet<>();
        TreeSet<String> days = new TreeSet<>();
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> video : store.list("videos")) {
            if (user.equals(video.get("userName")) && "2".equals(String.valueOf(video.get("reviewStatus")).replace(".0", ""))) {
                posts.add(map("country", video.get("videoCountry"), "city", video.get("scenicCity"),
                        "scenicCode", video.get("scenicCode"), "createTime", video.get("createTime")));
            }
        }
        for (Map<String, Object> post : store.list("snapshots")) {
            if (user.equals(post.get("userName"))) posts.add(post);
        }
        for (Map<String, Object> post : posts) {
            if (post.get("country") == null || post.get("country").toString().isEmpty()) continue;
            TreeSet<String> set = cities.computeIfAbsent(post.get("country").toString(), k -> new TreeSet<>());
            if (post.get("city") != null && !post.get("city").toString().isEmpty()) set.add(post.get("city").toString());
            if (post.get("scenicCode") != null && !post.get("scenicCode").toString().isEmpty()) scenics.add(post.get("scenicCode").toString());
            if (post.get("createTime") != null) days.add(post.get("createTime").toString().substring(0, 10));
        }
        List<Map<String, Object>> countries = new ArrayList<>();
        int cityCount = 0;
        for (Map.Entry<String, TreeSet<String>> country : cities.entrySet()) {
            countries.add(map("countryName", country.getKey(), "city", new ArrayList<>(country.getValue())));
            cityCount += country.getValue().size();
        }
        // the counts as text: the app shows them as they come
        return map("achievementIndex", map("days", "" + days.size(), "country", "" + countries.size(), "ctiy", "" + cityCount,
                "scenic", "" + scenics.size()), "country", countries);
    }
}
