/*
 * Part of the backend stand-in (stubs/server): the chat-room paths - room list and search, create,
 * delete (owner only), entering and leaving (members), the members, and the room's playlist (list;
 * add and delete, owner only). Rooms are the seed's "rooms"; their videos are serials of "videos".
 */
package bxserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatRoomArea extends Area {

    ChatRoomArea(Store store) {
        super(store);
        on("chatroom/list", this::list);
        on("chatroom/create", this::create);
        on("chatroom/delete", this::delete);
        on("chatroom/inOut", this::inOut);
        on("chatroom/members", this::members);
        on("chatroom/videos", this::videos);
        on("chatroom/videos/add", this::addVideos);
        on("chatroom/videos/delete", this::deleteVideo);
    }

    /** Rooms of a status ("0" public, "1" private; any when absent), "name" matching the id or in the name. */
    private Object list(Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> room : store.list("rooms")) {
            String name = r.text("name");
            if ((r.text("status").isEmpty() || r.text("status").equals(room.get("status")))
                    && (name.isEmpty() || name.equals(room.get("roomId")) || room.get("name").toString().contains(name))) {
                found.add(view(room, r.text("userName")));
            }
        }
        return page(found, r);
    }

    private static <T> List<T> page(List<T> all, Request r) {
        int rows = r.number("rows", 20);
        return page(all, r.number("currentPage", 1), rows);
    }

    /** The room as the app reads it, with its owner's nickname and avatar and who is in it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> view(Map<String, Object> room, String viewer) {
        Map<String, Object> data = new LinkedHashMap<>(room);
        Map<String, Object> owner = user(room.get("ownerUsername").toString());
        data.remove("members");
        data.remove("videos");
        data.put("nickName", owner.get("nickName"));
        data.put("headUrl", owner.get("url"));
        data.put("users", members(room));
        data.put("onlineCount", ((List<Object>) room.get("members")).size());
        Map<String, Object> me = store.find("users", "userName", viewer);
        data.put("followHas", me != null && ((List<Object>) me.getOrDefault("follows", new ArrayList<>())).contains(room.get("ownerUsername")));
        return data;
    }

    private Map<String, Object> room(Request r) {
        Map<String, Object> room = store.find("rooms", "roomId", r.text("roomId"));
        if (room == null) {
            throw new Fail("10022", "no such room");
        }
        return room;
    }

    /** The room of the request, which the login user must own. */
    private Map<String, Object> ownRoom(Request r) {
        Map<String, Object> room = room(r);
        if (!r.login().get("userName").equals(room.get("ownerUsername"))) {
            throw new Fail("10021", "only the room's owner may do this");
        }
        return room;
    }

    private Object create(Request r) {
        Map<String, Object> user = r.login();
        if (store.find("rooms", "name", r.text("name")) != null) {
            throw new Fail("10020", "a room of this name exists");
        }
        long id = 900000;
        for (Map<String, Object> room : store.list("rooms")) {
            id = Math.max(id, Long.parseLong(room.get("roomId").toString()));
        }
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("roomId", String.valueOf(id + 1));
        room.put("name", r.text("name"));
        room.put("theme", r.text("theme"));
        room.put("description", r.text("description"));
        room.put("status", r.text("status").equals("1") ? "1" : "0");
        room.put("password", r.text("status").equals("1") ? r.text("password") : "");
        room.put("cover", r.text("url"));
        room.put("ownerUsername", user.get("userName"));
        room.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        room.put("members", new ArrayList<>(List.of(user.get("userName"))));
        List<Object> videos = new ArrayList<>();
        for (String serial : r.text("videos").split(",")) {
            if (store.find("videos", "serial", serial) != null) videos.add(serial);
        }
        room.put("videos", videos);
        store.list("rooms").add(room);
        return view(room, user.get("userName").toString());
    }

    private Object delete(Request r) {
        store.list("rooms").remove(ownRoom(r));
        return null;
    }

    /** inOutSign 1: the user came in; 2: the user left. */
    @SuppressWarnings("unchecked")
    private Object inOut(Request r) {
        List<Object> members = (List<Object>) room(r).get("members");
        String userName = r.text("userName");
        members.remove(userName);
        if (r.text("inOutSign").equals("1")) {
            members.add(userName);
        }
        return null;
    }

    /** The owner first, then the others in the order they came. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> members(Map<String, Object> room) {
        List<Object> names = new ArrayList<>((List<Object>) room.get("members"));
        names.remove(room.get("ownerUsername"));
        names.add(0, room.get("ownerUsername"));
        List<Map<String, Object>> members = new ArrayList<>();
        for (Object name : names) {
            Map<String, Object> user = user(name.toString());
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("userName", name);
            member.put("nickName", user.get("nickName"));
            member.put("headUrl", user.get("url"));
            members.add(member);
        }
        return members;
    }

    private Object members(Request r) {
        return page(members(room(r)), r);
    }

    @SuppressWarnings("unchecked")
    private Object videos(Request r) {
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Object serial : (List<Object>) room(r).get("videos")) {
            Map<String, Object> video = store.find("videos", "serial", serial);
            if (video == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("videoId", serial);
            item.put("url", video.get("url"));
            item.put("cover", video.get("cover"));
            item.put("nickname", user(video.get("userName").toString()).get("nickName"));
            item.put("description", video.get("description"));
            videos.add(item);
        }
        return page(videos, r);
    }

    /** videoIds: one serial or several, comma separated; each video is listed once. */
    @SuppressWarnings("unchecked")
    private Object addVideos(Request r) {
        List<Object> videos = (List<Object>) ownRoom(r).get("videos");
        int added = 0;
        for (String serial : r.text("videoIds").split(",")) {
            if (store.find("videos", "serial", serial) != null && !videos.contains(serial)) {
                videos.add(serial);
                added++;
            }
        }
        if (added == 0) {
            throw new Fail("10023", "no new video to add");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object deleteVideo(Request r) {
        if (!((List<Object>) ownRoom(r).get("videos")).remove(r.text("videoId"))) {
            throw new Fail("10024", "the video is not in the room");
        }
        return null;
    }
}
