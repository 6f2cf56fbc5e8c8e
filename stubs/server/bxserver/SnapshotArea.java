/*
 * Part of the backend stand-in (stubs/server): making a photo post - the topics a post may be filed
 * under (hot ones, a search), the tags (hot ones, a search) and publishing the post (its photos, voice
 * note, title, text, topic, tags and place), which adds it to the photo posts that DiscoveryArea and
 * the works lists read. A post's topic is kept among its tags with tagType "1" (its tags have "0"); a
 * topic or tag sent with an id of 0 or less and a name is made by the post. Its seed
 * (seed-snapshot.json beside it) holds the topics, the tags and the topics of some seeded posts.
 */
package bxserver;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SnapshotArea extends Area {

    @SuppressWarnings("unchecked")
    SnapshotArea(Store store) {
        super(store);
        Map<String, Object> seed = AccountArea.seed("seed-snapshot.json");
        for (String list : new String[]{"snapshotTalks", "snapshotTags"}) {
            for (Map<String, Object> item : (List<Map<String, Object>>) seed.get(list)) {
                item.put("id", ((Number) item.get("id")).intValue());
                store.list(list).add(item);
            }
        }
        for (Map.Entry<String, Object> talk : ((Map<String, Object>) seed.get("talkOfPosts")).entrySet()) {
            Map<String, Object> post = store.find("snapshots", "shootId", talk.getKey());
            if (post != null) tags(post).add(tag(store.find("snapshotTalks", "id", id(talk.getValue())), post, "1"));
        }

        on("snapshot/talk/hot", r -> rank("snapshotTalks", "1", "", 10));
        on("snapshot/talk/search", r -> rank("snapshotTalks", "1", r.text("keyword"), r.number("pageSize", 20)));
        on("snapshot/tag/hot", r -> rank("snapshotTags", "0", "", 10));
        on("snapshot/tag/search", r -> rank("snapshotTags", "0", r.text("keyword"), r.number("pageSize", 20)));
        on("snapshot/publish", this::publish);
    }

    private static String id(Object number) {
        return String.valueOf(((Number) number).intValue());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tags(Map<String, Object> post) {
        return (List<Map<String, Object>>) post.computeIfAbsent("tag", k -> new ArrayList<>());
    }

    private static Map<String, Object> tag(Map<String, Object> item, Map<String, Object> post, String type) {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("tagId", ((Number) item.get("id")).intValue());
        tag.put("tagName", item.get("name"));
        tag.put("shootSerial", post.get("shootId"));
        tag.put("tagType", type);
        return tag;
    }

    /** How many posts carry the topic (type "1") or tag (type "0"). */
    private int posts(Map<String, Object> item, String type) {
        int count = 0;
        for (Map<String, Object> post : store.list("snapshots")) {
            for (Map<String, Object> tag : tags(post)) {
                if (type.equals(tag.get("tagType")) && id(tag.get("tagId")).equals(id(item.get("id")))) count++;
            }
        }
        return count;
    }

    /** The topics or tags whose names hold the word: running activities first, then the most used. */
    private Object rank(String list, String type, String word, int size) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : store.list(list)) {
            if (!String.valueOf(item.get("name")).contains(word)) continue;
            Map<String, Object> row = new LinkedHashMap<>(item);
            row.put("posts", posts(item, type));
            row.put("contentSum", posts(item, type) + "条内容");
            found.add(row);
        }
        found.sort(Comparator.comparing((Map<String, Object> row) -> !"1".equals(row.get("isActivity")))
                .thenComparing(row -> -(Integer) row.get("posts")).thenComparing(row -> (Integer) row.get("id")));
        return new ArrayList<>(found.subList(0, Math.min(size, found.size())));
    }

    /** The topic or tag of that id; with an id of 0 or less, the one of that name, made if there is none. */
    private Map<String, Object> item(String list, int id, String name, String what) {
        Map<String, Object> item = id > 0 ? store.find(list, "id", id) : store.find(list, "name", name);
        if (item == null && id > 0) {
            throw new Fail("10052", "no such " + what + ": " + id);
        }
        if (item == null) {
            if (name.trim().isEmpty()) throw new Fail("10053", "a new " + what + " needs a name");
            int last = 0;
            for (Map<String, Object> other : store.list(list)) last = Math.max(last, ((Number) other.get("id")).intValue());
            item = new LinkedHashMap<>();
            item.put("id", last + 1);
            item.put("name", name.trim());
            item.put("isActivity", "0");
            item.put("activityName", "");
            store.list(list).add(item);
        }
        return item;
    }

    private Object publish(Request r) {
        Map<String, Object> user = own(r);
        int pictures = 0;
        while (r.params.get("image" + pictures) instanceof byte[]) pictures++;
        if (pictures == 0) {
            throw new Fail("10050", "a photo post needs at least one photo");
        }
        if (pictures > 9) {
            throw new Fail("10051", "a photo post holds nine photos at most");
        }
        Map<String, Object> scenic = null;
        if (!r.text("scenicCode").isEmpty() && (scenic = store.find("scenics", "scenicCode", r.text("scenicCode"))) == null) {
            throw new Fail("10032", "no such scenic spot");
        }
        List<Map<String, Object>> sent = r.text("tags").isEmpty() ? new ArrayList<>()
                : Server.GSON.fromJson(r.text("tags"), new TypeToken<List<Map<String, Object>>>() { }.getType());

        int last = 0;
        for (Map<String, Object> other : store.list("snapshots")) {
            String id = String.valueOf(other.get("shootId"));
            if (id.matches("p\\d+")) last = Math.max(last, Integer.parseInt(id.substring(1)));
        }
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("shootId", "p" + (last + 1));
        post.put("userName", user.get("userName"));
        post.put("shootTitle", r.text("shootTitle"));
        post.put("description", r.text("description"));
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= pictures; i++) urls.add("media/" + post.get("shootId") + "-" + i + ".jpg");
        post.put("imgUrl", urls);
        post.put("voiceUrl", r.params.get("voice") instanceof byte[] ? "media/" + post.get("shootId") + ".m4a" : "");
        post.put("voiceDuration", r.number("voiceDuration", 0));
        post.put("scenicCode", scenic == null ? "" : scenic.get("scenicCode"));
        post.put("scenicName", scenic == null ? "" : scenic.get("scenicName"));
        post.put("country", r.text("country"));
        post.put("povince", r.text("province"));
        post.put("city", scenic == null ? r.text("cityName") : scenic.get("cityName"));
        post.put("detailed", r.text("detail"));
        if (!r.text("lat").isEmpty() && !r.text("lng").isEmpty()) {
            post.put("latitude", Double.parseDouble(r.text("lat")));
            post.put("longitude", Double.parseDouble(r.text("lng")));
        }
        if (!r.text("talkId").isEmpty()) {
            tags(post).add(tag(item("snapshotTalks", r.number("talkId", 0), r.text("talkName"), "topic"), post, "1"));
        }
        for (Map<String, Object> tag : sent) {
            Map<String, Object> item = item("snapshotTags", ((Number) tag.get("id")).intValue(), String.valueOf(tag.get("name")), "tag");
            tags(post).add(tag(item, post, "0"));
        }
        post.put("likes", new ArrayList<>());
        post.put("collects", new ArrayList<>());
        post.put("goodsCodes", new ArrayList<>());
        post.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("snapshots").add(post);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shootId", post.get("shootId"));
        data.put("imgUrl", urls);
        return data;
    }
}
