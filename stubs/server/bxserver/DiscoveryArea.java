/*
 * Part of the backend stand-in (stubs/server): the discovery paths - suggested words, the tabbed
 * search's goods and photo posts, a photo post's page, the search home (tabs, topics, card groups,
 * users to follow), same-city videos, the popularity campaign (idols, support, invites, rankings),
 * the travel-fund campaign (join, a friend's help, claim) and the mall (goods, destinations). Its seed
 * (seed-discovery.json beside it) adds photo posts, goods and destinations, search-home tabs, idols
 * and the campaigns' settings.
 */
package bxserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DiscoveryArea extends Area {

    private final Map<String, Object> seed;

    @SuppressWarnings("unchecked")
    DiscoveryArea(Store store) {
        super(store);
        seed = AccountArea.seed("seed-discovery.json");
        for (Map.Entry<String, Object> extra : ((Map<String, Object>) seed.get("goods")).entrySet()) {
            Map<String, Object> goods = store.find("goods", "goodsCode", extra.getKey());
            if (goods != null) goods.putAll((Map<String, Object>) extra.getValue());
        }
        store.list("goods").addAll((List<Map<String, Object>>) seed.get("moreGoods"));
        store.list("snapshots").addAll((List<Map<String, Object>>) seed.get("snapshots"));
        store.list("idols").addAll((List<Map<String, Object>>) seed.get("idols"));

        on("search/guessWords", this::guessWords);
        on("mall/goods/search", this::searchGoods);
        on("snapshot/search", this::searchSnapshots);
        on("snapshot/detail", this::snapshotDetail);
        on("search/home/tabs", r -> seed.get("searchHomeTabs"));
        on("search/home/content", this::homeContent);
        on("search/home/interestUsers", this::interestUsers);
        on("video/byCity", this::cityVideos);
        on("wayv/popular", this::idols);
        on("wayv/support", this::support);
        on("wayv/invite", r -> invite(r.text("userName")));
        on("wayv/invite/total", r -> invite(""));
        on("wayv/checkPhone", this::checkPhone);
        on("wayv/playUrl", r -> map("url", seed.get("wayvPlayUrl")));
        on("wayv/ranking", this::ranking);
        on("activity/query", this::queryWish);
        on("activity/join", this::joinWish);
        on("activity/help", this::helpWish);
        on("activity/claim", this::claimWish);
        on("mall/goods/recommend", this::recommendGoods);
        on("mall/destinations", this::destinations);
    }

    private boolean follows(Object follower, Object followed) {
        return VideoArea.names(user(follower), "follows").contains(followed);
    }

    /** Words that hold what the user typed: hot words, spots, cities, video and post titles, goods. */
    @SuppressWarnings("unchecked")
    private Object guessWords(Request r) {
        String like = r.text("like").trim();
        Set<String> words = new LinkedHashSet<>();
        List<Object> candidates = new ArrayList<>((List<Object>) store.data.getOrDefault("hotWords", new ArrayList<>()));
        for (Map<String, Object> s : store.list("scenics")) candidates.add(s.get("scenicName"));
        for (Map<String, Object> c : store.list("cities")) candidates.add(c.get("cityNameChinese"));
        for (Map<String, Object> v : store.list("videos")) candidates.add(v.get("description"));
        for (Map<String, Object> p : store.list("snapshots")) candidates.add(p.get("shootTitle"));
        for (Map<String, Object> g : store.list("goods")) candidates.add(g.get("goodsName"));
        for (Object word : candidates) {
            if (!like.isEmpty() && has(word, like) && words.size() < 10) words.add(word.toString());
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (String word : words) data.add(map("name", word));
        return data;
    }

    /** The goods as the app's beans read them (one picture url, not a list). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> goods(Map<String, Object> goods) {
        Map<String, Object> row = new LinkedHashMap<>(goods);
        List<Object> pictures = (List<Object>) goods.getOrDefault("imgUrls", new ArrayList<>());
        row.put("imgUrls", pictures.isEmpty() ? "" : pictures.get(0));
        row.remove("area");
        return row;
    }

    /** Goods on sale whose name, key words or destination hold the keyword, best sellers first. */
    private Object searchGoods(Request r) {
        String word = r.text("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : store.list("goods")) {
            if ("1".equals(String.valueOf(g.get("status")).replace(".0", ""))
                    && (has(g.get("goodsName"), word) || has(g.get("keyWords"), word) || has(g.get("destination"), word))) {
                found.add(goods(g));
            }
        }
        found.sort(Comparator.comparingDouble(g -> -((Number) g.get("saledAmount")).doubleValue()));
        return map("totalRows", found.size(), "goodsDataList", page(found, r.number("page", 1), r.number("rows", 10)));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> snapshotRow(Map<String, Object> post, String viewer) {
        Map<String, Object> author = user(post.get("userName"));
        List<Object> pictures = (List<Object>) post.get("imgUrl");
        return map("shootId", post.get("shootId"), "userName", post.get("userName"),
                "nickeName", author.get("nickName"), "headUrl", author.getOrDefault("url", ""),
                "description", post.get("description"), "imgUrl", pictures.isEmpty() ? "" : pictures.get(0),
                "liekSum", VideoArea.names(post, "likes").size(), "like", VideoArea.names(post, "likes").contains(viewer),
                "voice", !String.valueOf(post.getOrDefault("voiceUrl", "")).isEmpty());
    }

    private Map<String, Object> snapshot(String shootId) {
        Map<String, Object> post = store.find("snapshots", "shootId", shootId);
        if (post == null) {
            throw new Fail("10040", "no such photo post");
        }
        return post;
    }

    /** Photo posts whose title, text, place or tags hold the keyword, newest first. */
    @SuppressWarnings("unchecked")
    private Object searchSnapshots(Request r) {
        String word = r.text("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> post : store.list("snapshots")) {
            boolean tagged = false;
            for (Object tag : (List<Object>) post.getOrDefault("tag", new ArrayList<>())) {
                tagged |= has(((Map<String, Object>) tag).get("tagName"), word);
            }
            if (tagged || has(post.get("shootTitle"), word) || has(post.get("description"), word)
                    || has(post.get("scenicName"), word) || has(post.get("city"), word)) {
                found.add(0, snapshotRow(post, r.text("userName")));
            }
        }
        return page(found, r.number("currentPage", 1), r.number("pageSize", 10));
    }

    /** One photo post with its author, the viewer's like/collect/follow and its recommended goods. */
    @SuppressWarnings("unchecked")
    private Object snapshotDetail(Request r) {
        Map<String, Object> post = snapshot(r.text("shootId"));
        String viewer = r.text("userName");
        Map<String, Object> author = user(post.get("userName"));
        Map<String, Object> data = new LinkedHashMap<>(post);
        for (String key : new String[]{"likes", "collects", "comments", "goodsCodes", "createTime"}) data.remove(key);
        data.put("nickeName", author.get("nickName"));
        data.put("headUrl", author.getOrDefault("url", ""));
        data.put("sex", String.valueOf(author.getOrDefault("sex", "")).replace(".0", ""));
        data.put("liekSum", VideoArea.names(post, "likes").size());
        data.put("collectSum", VideoArea.names(post, "collects").size());
        data.put("commentSum", VideoArea.names(post, "comments").size());
        data.put("like", VideoArea.names(post, "likes").contains(viewer));
        data.put("collect", VideoArea.names(post, "collects").contains(viewer));
        data.put("follow", follows(viewer, post.get("userName")));
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Object code : (List<Object>) post.getOrDefault("goodsCodes", new ArrayList<>())) {
            Map<String, Object> g = store.find("goods", "goodsCode", code);
            if (g != null) goods.add(goods(g));
        }
        data.put("goods", map("currentRecommendGoods", goods));
        return data;
    }

    /** A video or a photo post as a search-home card. */
    private Map<String, Object> card(Map<String, Object> item, boolean video, String viewer) {
        Map<String, Object> author = user(item.get("userName"));
        List<Object> likes = VideoArea.names(item, "likes");
        Map<String, Object> card = map("serial", item.get(video ? "serial" : "shootId"), "videoOrShoot", video ? "0" : "1",
                "description", item.get(video ? "description" : "shootTitle"), "userName", item.get("userName"),
                "nickname", author.get("nickName"), "headImg", author.getOrDefault("url", ""),
                "isLike", likes.contains(viewer), "likeCount", likes.size());
        if (video) {
            for (String key : new String[]{"cover", "url", "type", "scenicCode", "scenicName", "scenicCity", "createTime"}) {
                card.put(key, item.getOrDefault(key, ""));
            }
        } else {
            card.put("cover", ((List<?>) item.get("imgUrl")).isEmpty() ? "" : ((List<?>) item.get("imgUrl")).get(0));
            card.put("createTime", item.get("createTime"));
        }
        return card;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> tab(int moduleId) {
        for (Map<String, Object> tab : (List<Map<String, Object>>) seed.get("searchHomeTabs")) {
            if (((Number) tab.get("id")).intValue() == moduleId) return tab;
        }
        throw new Fail("10041", "no such tab");
    }

    /**
     * A tab's topics and its cards in full groups of eight (the app shows no shorter one), pageSize groups a page: the reviewed videos (of
     * the tab's type, if it has one) and, on a tab without a type, the photo posts, newest first.
     */
    private Object homeContent(Request r) {
        String type = String.valueOf(tab(r.number("moduleId", 0)).get("type"));
        String viewer = r.text("userName");
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> v : store.list("videos")) {
            if ("2".equals(String.valueOf(v.get("reviewStatus")).replace(".0", "")) && (type.isEmpty() || type.equals(v.get("type")))) {
                cards.add(card(v, true, viewer));
            }
        }
        if (type.isEmpty()) {
            for (Map<String, Object> post : store.list("snapshots")) cards.add(card(post, false, viewer));
        }
        cards.sort(Comparator.comparing(c -> String.valueOf(c.get("createTime")), Comparator.reverseOrder()));
        List<List<Map<String, Object>>> groups = new ArrayList<>();
        for (int i = 0; i + 8 <= cards.size(); i += 8) groups.add(new ArrayList<>(cards.subList(i, i + 8)));
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> topic : store.list("topics")) topics.add(map("name", topic.get("name")));
        return map("topicTag", topics, "hotContent", page(groups, r.number("currentPage", 1), r.number("pageSize", 8)));
    }

    /** Users other than the viewer, those not followed yet first, with their three newest covers. */
    @SuppressWarnings("unchecked")
    private Object interestUsers(Request r) {
        String viewer = r.text("userName");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> u : store.list("users")) {
            if (u.get("userName").equals(viewer)) continue;
            List<Object> works = new ArrayList<>();
            for (Map<String, Object> v : store.list("videos")) {
                if (u.get("userName").equals(v.get("userName")) && works.size() < 3) works.add(0, v.getOrDefault("cover", ""));
            }
            boolean follow = follows(viewer, u.get("userName"));
            Map<String, Object> row = map("userName", u.get("userName"), "nickName", u.get("nickName"), "url", u.getOrDefault("url", ""),
                    "signature", u.getOrDefault("signature", ""), "bigV", ((List<Object>) seed.get("bigV")).contains(u.get("userName")),
                    "brand", ((List<Object>) seed.get("brands")).contains(u.get("userName")), "follow", follow, "works", works);
            if (follow) data.add(row); else data.add(0, row);
        }
        return data;
    }

    /** Reviewed videos shot in the city ("广州" finds "广州市"), newest first, as the feeds read them. */
    private Object cityVideos(Request r) {
        String city = r.text("cityName");
        String viewer = r.text("userName");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> v : store.list("videos")) {
            if (!city.isEmpty() && String.valueOf(v.get("scenicCity")).startsWith(city)
                    && "2".equals(String.valueOf(v.get("reviewStatus")).replace(".0", ""))) {
                Map<String, Object> row = card(v, true, viewer);
                row.remove("videoOrShoot");
                row.put("name", v.getOrDefault("name", v.get("description")));
                row.put("musicName", v.getOrDefault("musicName", ""));
                row.put("videoState", "2");
                row.put("isCollect", VideoArea.names(v, "collects").contains(viewer));
                row.put("hasFollow", follows(viewer, v.get("userName")));
                row.put("commentSum", VideoArea.names(v, "comments").size());
                row.put("relaySum", v.getOrDefault("shares", 0));
                found.add(0, row);
            }
        }
        return page(found, r.number("currentPage", 1), r.number("pageSize", 10));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> supports() {
        return (Map<String, Object>) store.data.computeIfAbsent("wayvSupports", k -> new LinkedHashMap<>());
    }

    /**
     * The idols by popularity. chek marks whom the user may support: all of them until the user
     * chooses, then only the chosen one.
     */
    private Object idols(Request r) {
        Object chosen = supports().get(r.text("userName"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> idol : store.list("idols")) {
            Map<String, Object> row = new LinkedHashMap<>(idol);
            row.put("chek", chosen == null || chosen.equals(idol.get("serial")));
            data.add(row);
        }
        data.sort(Comparator.comparingDouble(i -> -((Number) i.get("popularity")).doubleValue()));
        for (int i = 0; i < data.size(); i++) data.get(i).put("ranking", i + 1);
        return data;
    }

    /** The user supports one open idol, once; the choice adds to its popularity. */
    private Object support(Request r) {
        String userName = r.text("userName");
        if (store.find("users", "userName", userName) == null) {
            throw new Fail(TOKEN_INVALID, "please log in first");
        }
        Map<String, Object> idol = store.find("idols", "serial", r.text("iodlId"));
        if (idol == null || !"1".equals(idol.get("type"))) {
            throw new Fail("10050", "this idol is not open for support");
        }
        Object chosen = supports().get(userName);
        if (chosen != null && !chosen.toString().equals(r.text("iodlId"))) {
            throw new Fail("10051", "you already support another idol");
        }
        supports().put(userName, r.text("iodlId"));
        idol.put("popularity", ((Number) idol.get("popularity")).intValue() + 1);
        return null;
    }

    private int invited(Object userName) {
        int n = 0;
        for (Map<String, Object> u : store.list("users")) if (userName.equals(u.get("inviteUser"))) n++;
        return n;
    }

    /** Everyone who joined, and for a user the friends they invited and their trip points. */
    private Object invite(String userName) {
        Map<String, Object> user = store.find("users", "userName", userName);
        return map("total", supports().size(), "myTotal", user == null ? 0 : invited(userName),
                "integral", user == null ? 0 : ((Number) user.getOrDefault("integral", 0)).intValue());
    }

    /** A phone may take part when it belongs to a user. */
    private Object checkPhone(Request r) {
        if (!r.text("phone").matches("1\\d{10}") || store.find("users", "phone", r.text("phone")) == null) {
            throw new Fail("10052", "phone not checked");
        }
        return null;
    }

    /** type 0 ranks users by invited friends, type 1 by trip points; ten a page. */
    private Object ranking(Request r) {
        boolean friends = r.number("type", 0) == 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : store.list("users")) {
            Object chosen = supports().get(u.get("userName"));
            Map<String, Object> idol = chosen == null ? null : store.find("idols", "serial", chosen);
            rows.add(map("userName", u.get("userName"), "nickeName", u.get("nickName"), "headUrl", u.getOrDefault("url", ""),
                    "total", invited(u.get("userName")), "integral", ((Number) u.getOrDefault("integral", 0)).intValue(),
                    "depict", idol == null ? "" : idol.get("name")));
        }
        rows.sort(Comparator.comparingInt(row -> -(int) row.get(friends ? "total" : "integral")));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("sort", i + 1);
        return page(rows, r.number("page", 1), 10);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> wish(Object sponsor) {
        return store.find("wishes", "wishSponsorName", sponsor);
    }

    /** The sponsor's wish: 0 waiting for helpers, 1 helped enough, 2 claimed; none: "00001". */
    private Object queryWish(Request r) {
        Map<String, Object> wish = wish(r.text("wishSponsorName"));
        if (wish == null) {
            throw new Fail("00001", "not joined");
        }
        return wish;
    }

    @SuppressWarnings("unchecked")
    private void checkOpen() {
        Map<String, Object> activity = (Map<String, Object>) seed.get("activity");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.compareTo(activity.get("start").toString()) < 0) throw new Fail("10026", "not started");
        if (today.compareTo(activity.get("end").toString()) > 0) throw new Fail("10030", "ended");
    }

    /** The login user joins once. */
    private Object joinWish(Request r) {
        checkOpen();
        String me = r.login().get("userName").toString();
        if (!me.equals(r.text("wishSponsorName"))) {
            throw new Fail("00002", "wishSponsorName is not the login user");
        }
        if (wish(me) != null) {
            throw new Fail("10031", "already joined");
        }
        Map<String, Object> wish = map("wishSponsorName", me, "wishSponsorImg", r.text("wishSponsorImg"),
                "wishSponsorNickName", r.text("wishSponsorNickName"), "status", 0, "wishHelperList", new ArrayList<>());
        store.list("wishes").add(wish);
        return wish;
    }

    /** A friend (from the shared page) helps once; enough helpers make the fund claimable. */
    @SuppressWarnings("unchecked")
    private Object helpWish(Request r) {
        checkOpen();
        Map<String, Object> wish = wish(r.text("wishSponsorName"));
        String helper = r.text("wishHelperName");
        if (wish == null || helper.isEmpty() || helper.equals(wish.get("wishSponsorName"))) {
            throw new Fail("10027", "cannot help this wish");
        }
        List<Map<String, Object>> helpers = (List<Map<String, Object>>) wish.get("wishHelperList");
        for (Map<String, Object> h : helpers) {
            if (helper.equals(h.get("wishHelperName"))) throw new Fail("10027", "already helped");
        }
        helpers.add(map("wishHelperName", helper, "wishHelperImg", r.text("wishHelperImg")));
        int needed = ((Number) ((Map<String, Object>) seed.get("activity")).get("helpersNeeded")).intValue();
        if (helpers.size() >= needed && ((Number) wish.get("status")).intValue() == 0) wish.put("status", 1);
        return wish;
    }

    /** The sponsor claims a helped wish once; the fund becomes a coupon. */
    @SuppressWarnings("unchecked")
    private Object claimWish(Request r) {
        String me = r.login().get("userName").toString();
        Map<String, Object> wish = wish(r.text("wishSponsorName"));
        if (wish == null || !me.equals(wish.get("wishSponsorName")) || ((Number) wish.get("status")).intValue() != 1) {
            throw new Fail("10029", "nothing to claim");
        }
        wish.put("status", 2);
        store.list("coupons").add(map("userName", me, "amount", ((Map<String, Object>) seed.get("activity")).get("fund")));
        return wish;
    }

    /** Goods on sale by area: the current recommendations, domestic and abroad. */
    private Object recommendGoods(Request r) {
        Map<String, Object> data = map("currentRecommendGoods", new ArrayList<>(), "innerRecommendGoods", new ArrayList<>(),
                "abroadRecommendGoods", new ArrayList<>());
        for (Map<String, Object> g : store.list("goods")) {
            String area = String.valueOf(g.getOrDefault("area", "current"));
            if ("1".equals(String.valueOf(g.get("status")).replace(".0", ""))) {
                VideoArea.names(data, area.equals("abroad") ? "abroadRecommendGoods" : area.equals("inner")
                        ? "innerRecommendGoods" : "currentRecommendGoods").add(goods(g));
            }
        }
        return data;
    }

    /** The destinations: the hot ones, the domestic ones, those abroad. */
    @SuppressWarnings("unchecked")
    private Object destinations(Request r) {
        List<Object> hot = new ArrayList<>(), inner = new ArrayList<>(), outer = new ArrayList<>();
        for (Map<String, Object> d : (List<Map<String, Object>>) seed.get("destinations")) {
            if (Boolean.TRUE.equals(d.get("is_hot_destination"))) hot.add(d);
            if (Boolean.TRUE.equals(d.get("is_inner"))) inner.add(d); else outer.add(d);
        }
        return map("hot", hot, "inner", inner, "outer", outer);
    }
}
