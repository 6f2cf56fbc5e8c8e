/*
 * Part of the backend stand-in (stubs/server): the video paths - the lists (recommended, by type, by scenic spot,
 * a user's works, collections and likes, followed users' videos, one video, the search over videos,
 * users and scenic spots), video types, hot words, scenic spots of a city; the actions (like a video
 * or a comment, collect, share record, delete one's own video, comments read/post/reply/delete,
 * report reasons and reports) and follow/unfollow with the fans and following lists. Its seed
 * (seed-video.json beside it) adds play urls and titles to the seed's videos, an audio guide to a
 * spot, city pages, report reasons and the words a comment may not hold.
 */
package bxserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VideoArea extends Area {

    private static final String REVIEWED = "2";
    private final Map<String, Object> seed;

    @SuppressWarnings("unchecked")
    VideoArea(Store store) {
        super(store);
        seed = AccountArea.seed("seed-video.json");
        for (Map.Entry<String, Object> extra : ((Map<String, Object>) seed.get("videos")).entrySet()) {
            Map<String, Object> video = store.find("videos", "serial", extra.getKey());
            if (video != null) video.putAll((Map<String, Object>) extra.getValue());
        }
        for (Map.Entry<String, Object> extra : ((Map<String, Object>) seed.get("scenics")).entrySet()) {
            Map<String, Object> scenic = store.find("scenics", "scenicCode", extra.getKey());
            if (scenic != null) scenic.putAll((Map<String, Object>) extra.getValue());
        }

        on("video/recommend", r -> page(videos(r, v -> true), r));
        on("video/types", r -> store.list("channels"));
        on("video/byType", r -> page(videos(r, v -> r.text("type").equals(v.get("type"))), r));
        on("video/userList", this::userVideos);
        on("video/collectedList", r -> page(videos(r, v -> names(v, "collects").contains(r.text("querUserName")) && matches(v, r)), r));
        on("video/likedList", r -> page(videos(r, v -> names(v, "likes").contains(r.text("querUserName")) && matches(v, r)), r));
        on("video/followed", this::followedVideos);
        on("video/byScenic", this::scenicVideos);
        on("video/info", this::videoInfo);
        on("video/search", this::search);
        on("video/like", this::like);
        on("video/collect", this::collect);
        on("video/share", this::share);
        on("video/delete", this::delete);
        on("video/comment/list", this::comments);
        on("video/comment/add", this::addComment);
        on("video/comment/delete", this::deleteComment);
        on("video/report/reasons", r -> seed.get("reportReasons"));
        on("video/report", this::report);
        on("search/hotWords", this::hotWords);
        on("scenic/byCity", this::scenicByCity);
        on("user/follow", this::follow);
        on("user/unfollow", this::unfollow);
        on("user/fans", r -> page(fans(r.text("querUserName"), r.text("userName")), r));
        on("user/follows", r -> page(follows(r.text("querUserName"), r.text("userName")), r));
    }

    interface Filter {
        boolean keep(Map<String, Object> video);
    }

    @SuppressWarnings("unchecked")
    static List<Object> names(Map<String, Object> map, String key) {
        return (List<Object>) map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The page asked for: currentPage/pageSize, or page/rows. */
    private static <T> List<T> page(List<T> all, Request r) {
        int size = r.number("pageSize", r.number("rows", 10));
        return page(all, r.number("currentPage", r.number("page", 1)), size);
    }

    private boolean follows(Object follower, Object followed) {
        Map<String, Object> user = store.find("users", "userName", follower);
        return user != null && names(user, "follows").contains(followed);
    }

    /** Reviewed videos that pass the filter, newest first, as the app reads them. */
    private List<Map<String, Object>> videos(Request r, Filter filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> video : store.list("videos")) {
            if (REVIEWED.equals(String.valueOf(video.get("reviewStatus")).replace(".0", "")) && filter.keep(video)) {
                found.add(0, view(video, r.text("userName")));
            }
        }
        return found;
    }

    /** The video as the lists and the feed read it, with the viewer's like, collect and follow. */
    private Map<String, Object> view(Map<String, Object> video, String viewer) {
        Map<String, Object> author = user(video.get("userName"));
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"serial", "userName", "description", "type", "url", "cover", "musicName",
                "scenicCode", "scenicName", "scenicCity", "videoCountry", "createTime"}) {
            data.put(key, video.getOrDefault(key, ""));
        }
        data.put("name", video.getOrDefault("name", video.get("description")));
        data.put("nickname", author.get("nickName"));
        data.put("headImg", author.getOrDefault("url", ""));
        data.put("videoState", String.valueOf(video.get("reviewStatus")).replace(".0", ""));
        data.put("likeCount", names(video, "likes").size());
        data.put("commentSum", names(video, "comments").size());
        data.put("relaySum", video.getOrDefault("shares", 0));
        data.put("isLike", names(video, "likes").contains(viewer));
        data.put("isCollect", names(video, "collects").contains(viewer));
        data.put("hasFollow", follows(viewer, video.get("userName")));
        return data;
    }

    private Map<String, Object> video(String serial) {
        Map<String, Object> video = store.find("videos", "serial", serial);
        if (video == null) {
            throw new Fail("10030", "no such video");
        }
        return video;
    }

    /** A user's works; the user sees their own videos under review too. */
    private Object userVideos(Request r) {
        String owner = r.text("querUserName");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> video : store.list("videos")) {
            boolean reviewed = REVIEWED.equals(String.valueOf(video.get("reviewStatus")).replace(".0", ""));
            if (owner.equals(video.get("userName")) && (reviewed || owner.equals(r.text("userName"))) && matches(video, r)) {
                found.add(0, view(video, r.text("userName")));
            }
        }
        return page(found, r);
    }

    /** Whether the video's text holds the keyword that the request gives ("content"), if any. */
    private static boolean matches(Map<String, Object> video, Request r) {
        String word = r.text("content");
        return word.isEmpty() || has(video.get("description"), word) || has(video.get("scenicName"), word);
    }

    private Object followedVideos(Request r) {
        String me = r.login().get("userName").toString();
        return page(videos(r, v -> follows(me, v.get("userName"))), r);
    }

    private Object scenicVideos(Request r) {
        Map<String, Object> scenic = store.find("scenics", "scenicCode", r.text("scenicCode"));
        if (scenic == null) {
            throw new Fail("10032", "no such scenic spot");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("scenicName", scenic.get("scenicName"));
        data.put("introduce", scenic.get("introduce"));
        if (!String.valueOf(scenic.getOrDefault("soundUrl", "")).isEmpty()) {
            data.put("soundUrl", scenic.get("soundUrl"));
        }
        data.put("dataList", page(videos(r, v -> scenic.get("scenicCode").equals(v.get("scenicCode"))), r));
        return data;
    }

    private Object videoInfo(Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(view(video(r.text("videoId")), r.text("userName")));
        return data;
    }

    /** The keyword in videos (description, spot, author), users (nickname or user name) and scenic spots. */
    private Object search(Request r) {
        String word = r.text("content");
        String me = r.text("userName");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("video", page(videos(r, v -> has(v.get("description"), word) || has(v.get("scenicName"), word)
                || has(user(v.get("userName")).get("nickName"), word)), r));
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> user : store.list("users")) {
            if (has(user.get("nickName"), word) || word.equals(user.get("userName"))) {
                Map<String, Object> row = row(user, me);
                row.put("nickname", row.remove("nickName"));
                row.put("signature", user.getOrDefault("signature", ""));
                users.add(row);
            }
        }
        data.put("user", page(users, r));
        List<Map<String, Object>> scenics = new ArrayList<>();
        for (Map<String, Object> scenic : store.list("scenics")) {
            if (has(scenic.get("scenicName"), word) || has(scenic.get("cityName"), word)) {
                scenics.add(scenic(scenic));
            }
        }
        data.put("scenic", page(scenics, r));
        return data;
    }

    private static Map<String, Object> scenic(Map<String, Object> scenic) {
        Map<String, Object> row = new LinkedHashMap<>(scenic);
        row.put("picUrl", row.remove("imgUrl"));
        return row;
    }

    @SuppressWarnings("unchecked")
    private Object hotWords(Request r) {
        List<Map<String, Object>> words = new ArrayList<>();
        for (Object word : (List<Object>) store.data.getOrDefault("hotWords", new ArrayList<>())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("content", word);
            words.add(item);
        }
        return words;
    }

    /** The city's page and its spots; "广州" finds the spots of "广州市". */
    @SuppressWarnings("unchecked")
    private Object scenicByCity(Request r) {
        String city = r.text("cityName");
        List<Map<String, Object>> spots = new ArrayList<>();
        String name = city;
        for (Map<String, Object> scenic : store.list("scenics")) {
            String cityName = String.valueOf(scenic.get("cityName"));
            if (!city.isEmpty() && cityName.startsWith(city)) {
                spots.add(scenic(scenic));
                name = cityName;
            }
        }
        Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) seed.get("cities")).get(name);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cityName", name);
        data.put("introduce", page == null ? "" : page.get("introduce"));
        data.put("imgUrl", page == null ? "" : page.get("imgUrl"));
        data.put("scenic", page(spots, r));
        return data;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> comment(Map<String, Object> video, String commentId) {
        for (Object held : names(video, "comments")) {
            if (commentId.equals(((Map<String, Object>) held).get("commentId"))) return (Map<String, Object>) held;
        }
        throw new Fail("10033", "no such comment");
    }

    /** likeClass 0 a video, 1 a comment; type 0 like, 1 take the like back. */
    @SuppressWarnings("unchecked")
    private Object like(Request r) {
        String me = owner(r);
        Map<String, Object> video = video(r.text("videoId"));
        Map<String, Object> target = r.text("likeClass").equals("1") ? comment(video, r.text("commentId")) : video;
        List<Object> likes = names(target, "likes");
        Map<String, Object> dates = (Map<String, Object>) target.computeIfAbsent("likeDates", k -> new LinkedHashMap<>());
        if (r.text("type").equals("1")) {
            if (!likes.remove(me)) throw new Fail("10012", "not liked");
            dates.remove(me);
        } else {
            if (likes.contains(me)) throw new Fail("10011", "already liked");
            likes.add(me);
            dates.put(me, now());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("likeSum", likes.size());
        return data;
    }

    /** type 0 collect, 1 uncollect. */
    private Object collect(Request r) {
        String me = owner(r);
        List<Object> collects = names(video(r.text("videoId")), "collects");
        if (r.text("type").equals("1")) {
            if (!collects.remove(me)) throw new Fail("10014", "not collected");
        } else {
            if (collects.contains(me)) throw new Fail("10013", "already collected");
            collects.add(me);
        }
        return null;
    }

    private Object share(Request r) {
        Map<String, Object> video = video(r.text("videoId"));
        video.put("shares", ((Number) video.getOrDefault("shares", 0)).intValue() + 1);
        return null;
    }

    /** Only the video's owner may delete it; it leaves the rooms' playlists too. */
    @SuppressWarnings("unchecked")
    private Object delete(Request r) {
        Map<String, Object> video = video(r.text("serial"));
        if (!r.login().get("userName").equals(video.get("userName"))) {
            throw new Fail("10031", "only the video's owner may delete it");
        }
        store.list("videos").remove(video);
        for (Map<String, Object> room : store.list("rooms")) {
            names(room, "videos").remove(video.get("serial"));
        }
        return null;
    }

    /** The video's comments, newest first, with the comment each one replies to. */
    @SuppressWarnings("unchecked")
    private Object comments(Request r) {
        Map<String, Object> video = video(r.text("videoId"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object held : names(video, "comments")) {
            Map<String, Object> comment = (Map<String, Object>) held;
            Map<String, Object> author = user(comment.get("userName"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("commentId", comment.get("commentId"));
            item.put("userName", comment.get("userName"));
            item.put("nickname", author.get("nickName"));
            item.put("headUrl", author.getOrDefault("url", ""));
            item.put("comment", comment.get("comment"));
            item.put("createDate", comment.get("createTime"));
            item.put("likeSum", names(comment, "likes").size());
            item.put("like", names(comment, "likes").contains(r.text("userName")));
            item.put("videoId", video.get("serial"));
            item.put("videoUserName", video.get("userName"));
            String reply = String.valueOf(comment.getOrDefault("reply", ""));
            if (!reply.isEmpty()) {
                for (Object other : names(video, "comments")) {
                    Map<String, Object> quoted = (Map<String, Object>) other;
                    if (reply.equals(quoted.get("commentId"))) {
                        Map<String, Object> quote = new LinkedHashMap<>();
                        quote.put("comment", quoted.get("comment"));
                        quote.put("nickname", user(quoted.get("userName")).get("nickName"));
                        item.put("quote", quote);
                    }
                }
            }
            items.add(0, item);
        }
        return page(items, r);
    }

    @SuppressWarnings("unchecked")
    private Object addComment(Request r) {
        String me = owner(r);
        Map<String, Object> video = video(r.text("videoId"));
        String text = r.text("comment").trim();
        if (text.isEmpty()) {
            throw new Fail("10034", "empty comment");
        }
        for (Object word : (List<Object>) seed.get("blockedWords")) {
            if (text.contains(word.toString())) throw new Fail("10035", "the comment holds a blocked word");
        }
        if (!r.text("reply").isEmpty()) {
            comment(video, r.text("reply"));
        }
        int serial = 0;
        for (Map<String, Object> other : store.list("videos")) {
            for (Object held : names(other, "comments")) {
                String id = String.valueOf(((Map<String, Object>) held).get("commentId"));
                if (id.matches("c\\d+")) serial = Math.max(serial, Integer.parseInt(id.substring(1)));
            }
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("commentId", "c" + (serial + 1));
        comment.put("userName", me);
        comment.put("comment", text);
        comment.put("reply", r.text("reply"));
        comment.put("createTime", now());
        comment.put("likes", new ArrayList<>());
        names(video, "comments").add(comment);
        return comment;
    }

    /** A comment may be deleted by its author or by the video's owner. */
    private Object deleteComment(Request r) {
        String me = owner(r);
        for (Map<String, Object> video : store.list("videos")) {
            for (Object held : names(video, "comments")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> comment = (Map<String, Object>) held;
                if (r.text("id").equals(comment.get("commentId"))) {
                    if (!me.equals(comment.get("userName")) && !me.equals(video.get("userName"))) {
                        throw new Fail("10036", "not your comment or your video");
                    }
                    names(video, "comments").remove(comment);
                    return null;
                }
            }
        }
        throw new Fail("10033", "no such comment");
    }

    @SuppressWarnings("unchecked")
    private Object report(Request r) {
        String me = owner(r);
        video(r.text("reportVideoid"));
        boolean known = false;
        for (Map<String, Object> reason : (List<Map<String, Object>>) seed.get("reportReasons")) {
            known |= reason.get("serial").equals(r.text("reportType"));
        }
        if (!known) {
            throw new Fail("10037", "no such report reason");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("informants", me);
        report.put("reportVideoid", r.text("reportVideoid"));
        report.put("reporter", r.text("reporter"));
        report.put("reportType", r.text("reportType"));
        report.put("reportDescribe", r.text("reportDescribe"));
        report.put("createTime", now());
        store.list("reports").add(report);
        return null;
    }

    /** "关注" (not followed), "已关注" or "互相关注", as the viewer sees the user. */
    private String followType(Object viewer, Object userName) {
        if (!follows(viewer, userName)) return "关注";
        return follows(userName, viewer) ? "互相关注" : "已关注";
    }

    private Map<String, Object> row(Map<String, Object> user, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("username", user.get("userName"));
        row.put("nickName", user.get("nickName"));
        row.put("url", user.getOrDefault("url", ""));
        row.put("followType", followType(viewer, user.get("userName")));
        return row;
    }

    private List<Map<String, Object>> fans(String userName, String viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : store.list("users")) {
            if (names(user, "follows").contains(userName)) rows.add(row(user, viewer));
        }
        return rows;
    }

    private List<Map<String, Object>> follows(String userName, String viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object followed : names(user(userName), "follows")) {
            rows.add(row(user(followed), viewer));
        }
        return rows;
    }

    private Map<String, Object> followed(Request r) {
        if (!r.login().get("userName").equals(r.text("follow"))) {
            throw new Fail("00002", "follow is not the login user");
        }
        Map<String, Object> followed = store.find("users", "userName", r.text("followed"));
        if (followed == null || followed.get("userName").equals(r.text("follow"))) {
            throw new Fail("00001", "no such user to follow");
        }
        return followed;
    }

    private Object follow(Request r) {
        Map<String, Object> followed = followed(r);
        List<Object> follows = names(r.login(), "follows");
        if (follows.contains(followed.get("userName"))) {
            throw new Fail("10015", "already followed");
        }
        follows.add(followed.get("userName"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("followType", followType(r.text("follow"), followed.get("userName")));
        return data;
    }

    private Object unfollow(Request r) {
        Map<String, Object> followed = followed(r);
        if (!names(r.login(), "follows").remove(followed.get("userName"))) {
            throw new Fail("10016", "not followed");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("followType", followType(r.text("follow"), followed.get("userName")));
        return data;
    }
}
