/*
 * Part of the backend stand-in (stubs/server): the message centre's lists of what the login user
 * received - likes on their videos and on their comments (message/likes), and other users' comments
 * on their videos (message/comments) - drawn from the videos' likes and comments, newest first, one
 * page after the id the app saw last. Its seed (seed-message.json beside it) dates the seeded likes.
 */
package bxserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageArea extends Area {

    @SuppressWarnings("unchecked")
    MessageArea(Store store) {
        super(store);
        Map<String, Object> seed = AccountArea.seed("seed-message.json");
        for (Map.Entry<String, Object> dates : ((Map<String, Object>) seed.get("likeDates")).entrySet()) {
            Map<String, Object> video = store.find("videos", "serial", dates.getKey());
            if (video != null) video.put("likeDates", dates.getValue());
        }
        on("message/likes", this::likes);
        on("message/comments", this::comments);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> map, String key) {
        return map.get(key) instanceof List ? (List<Object>) map.get(key) : Collections.emptyList();
    }

    private Object likes(Request r) {
        String me = String.valueOf(r.login().get("userName"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> video : store.list("videos")) {
            Map<?, ?> dates = video.get("likeDates") instanceof Map ? (Map<?, ?>) video.get("likeDates") : Collections.emptyMap();
            if (me.equals(video.get("userName"))) {
                for (Object liker : list(video, "likes")) {
                    if (!me.equals(liker)) {
                        Object date = dates.get(liker);
                        items.add(item("L-" + video.get("serial") + "-" + liker, liker, video, date == null ? "" : date, video.get("description")));
                    }
                }
            }
            for (Object held : list(video, "comments")) {
                Map<String, Object> comment = (Map<String, Object>) held;
                if (!me.equals(comment.get("userName"))) continue;
                for (Object liker : list(comment, "likes")) {
                    if (!me.equals(liker)) {
                        Map<String, Object> item = item("L-" + comment.get("commentId") + "-" + liker, liker, video, "", video.get("description"));
                        item.put("likeCommnet", comment.get("comment"));
                        items.add(item);
                    }
                }
            }
        }
        return page(items, r);
    }

    @SuppressWarnings("unchecked")
    private Object comments(Request r) {
        String me = String.valueOf(r.login().get("userName"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> video : store.list("videos")) {
            if (!me.equals(video.get("userName"))) continue;
            for (Object held : list(video, "comments")) {
                Map<String, Object> comment = (Map<String, Object>) held;
                if (me.equals(comment.get("userName"))) continue;
                Map<String, Object> item = item(comment.get("commentId"), comment.get("userName"), video, comment.get("createTime"), comment.get("comment"));
                item.put("commentId", comment.get("commentId"));
                item.put("comment", comment.get("comment"));
                item.put("videoUserName", me);
                item.put("likeSum", list(comment, "likes").size());
                item.put("like", list(comment, "likes").contains(me));
                items.add(item);
            }
        }
        return page(items, r);
    }

    /** One received thing as the app's lists read it: who, on which video, when, and the text shown. */
    private Map<String, Object> item(Object id, Object userName, Map<String, Object> video, Object date, Object describe) {
        Map<String, Object> from = store.find("users", "userName", userName);
        String url = from == null ? "" : String.valueOf(from.get("url"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(id));
        item.put("userName", userName);
        item.put("videoId", video.get("serial"));
        item.put("describe", describe);
        item.put("createDate", date);
        item.put("nickname", from == null ? userName : from.get("nickName"));
        item.put("headUrl", url.isEmpty() ? AccountArea.DEFAULT_AVATAR : url);
        item.put("cover", video.get("cover"));
        return item;
    }

    /** Newest first; the page after the item with the request's id ("" = from the start). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> items, Request r) {
        items.sort((a, b) -> String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate"))));
        int from = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get("id").equals(r.text("id"))) from = i + 1;
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + r.number("pageSize", 20))));
    }
}
