/*
 * Part of the backend stand-in (stubs/server): the video creation paths - the topics a new video may
 * be filed under, and publishing a recorded video (the upload of its file and cover with the publish
 * page's topics, scenic spot, place, date and description), which adds it to the videos that the
 * lists and feeds of VideoArea read. The stand-in has no reviewers: a published video is reviewed at once.
 */
package bxserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VideoPublishArea extends Area {

    VideoPublishArea(Store store) {
        super(store);
        on("video/topics", r -> store.list("topics"));
        on("video/publish", this::publish);
    }

    private Object publish(Request r) {
        Map<String, Object> user = own(r);
        Object file = r.params.get("file");
        if (!(file instanceof byte[]) || ((byte[]) file).length == 0) {
            throw new Fail("10040", "no video in the upload");
        }
        // "3,7": the chosen topics; "0" is the app's "no topic"
        List<String> topics = new ArrayList<>();
        for (String topic : r.text("videoTypeId").split(",")) {
            if (topic.trim().isEmpty() || topic.trim().equals("0")) continue;
            if (store.find("topics", "serial", topic.trim()) == null) {
                throw new Fail("10041", "no such topic: " + topic.trim());
            }
            topics.add(topic.trim());
        }
        Map<String, Object> scenic = null;
        if (!r.text("scenicCode").isEmpty() && (scenic = store.find("scenics", "scenicCode", r.text("scenicCode"))) == null) {
            throw new Fail("10032", "no such scenic spot");
        }

        int last = 0;
        for (Map<String, Object> other : store.list("videos")) {
            String id = String.valueOf(other.get("serial"));
            if (id.matches("v\\d+")) last = Math.max(last, Integer.parseInt(id.substring(1)));
        }
        String serial = "v" + (last + 1);
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("serial", serial);
        video.put("userName", user.get("userName"));
        video.put("description", r.text("description"));
        video.put("type", "");
        video.put("topics", topics);
        video.put("url", "media/" + serial + ".mp4");
        video.put("cover", r.params.get("cover") instanceof byte[] ? "media/" + serial + ".jpg" : "");
        video.put("musicName", "");
        video.put("scenicCode", scenic == null ? "" : scenic.get("scenicCode"));
        video.put("scenicName", scenic == null ? "" : scenic.get("scenicName"));
        video.put("scenicCity", scenic == null ? r.text("videoCity") : scenic.get("cityName"));
        video.put("videoCountry", r.text("videoCountry"));
        video.put("videoProvince", r.text("videoProvince"));
        video.put("videoDetailed", r.text("videoDetailed"));
        if (!r.text("videoLatitude").isEmpty()) {
            video.put("videoLatitude", Double.parseDouble(r.text("videoLatitude")));
            video.put("videoLongitude", Double.parseDouble(r.text("videoLongitude")));
        }
        video.put("videoDate", r.text("videoDate"));
        video.put("duration", r.number("duration", 0));
        video.put("size", ((byte[]) file).length);
        video.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        video.put("reviewStatus", 2);
        video.put("likes", new ArrayList<>());
        video.put("collects", new ArrayList<>());
        video.put("shares", 0);
        video.put("comments", new ArrayList<>());
        store.list("videos").add(video);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("serial", serial);
        data.put("url", video.get("url"));
        data.put("cover", video.get("cover"));
        return data;
    }
}
