/*
 * Part of the backend stand-in (stubs/server): the account paths of the profile screens - profile
 * edit, avatar upload, password setting, and the blacklist (list, add, remove). Its seed data is in
 * seed-account.json beside it (blacklists; the sale hub's data there is read by SaleArea). Pictures
 * the stand-in can't host are given as links to the app's own placeholder resources.
 */
package bxserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountArea extends Area {

    static final String DEFAULT_AVATAR = "android.resource://com.jalsatro.bxtrip/mipmap/pic_mine_notloggedin";
    private static final String[] EDITABLE = {"nickName", "sex", "birthday", "signature", "address", "province", "city"};

    @SuppressWarnings("unchecked")
    AccountArea(Store store) {
        super(store);
        Map<String, Object> seed = seed("seed-account.json");
        for (Map.Entry<String, Object> list : ((Map<String, Object>) seed.remove("blacklists")).entrySet()) {
            Map<String, Object> user = store.find("users", "userName", list.getKey());
            if (user != null) user.put("blacklist", list.getValue());
        }
        on("user/update", this::update);
        on("user/headImage", this::headImage);
        on("user/setPassword", this::setPassword);
        on("user/blacklist", this::blacklist);
        on("user/blacklist/add", this::addBlacklist);
        on("user/blacklist/remove", this::removeBlacklist);
    }

    static Map<String, Object> seed(String name) {
        try (InputStream in = AccountArea.class.getResourceAsStream(name)) {
            return Server.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object update(Request r) {
        Map<String, Object> user = own(r);
        if (r.text("nickName").trim().isEmpty()) {
            throw new Fail("10004", "nickname must not be empty");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : EDITABLE) {
            if (r.params.containsKey(key)) {
                user.put(key, key.equals("sex") ? (Object) r.number("sex", 0) : r.text(key));
            }
            data.put(key, user.get(key));
        }
        return data;
    }

    private Object headImage(Request r) {
        Map<String, Object> user = own(r);
        Object file = r.params.get("file");
        if (!(file instanceof byte[]) || ((byte[]) file).length == 0) {
            throw new Fail("10007", "no image in the upload");
        }
        user.put("headImage", file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", r.text("file.filename"));
        data.put("size", ((byte[]) file).length);
        return data;
    }

    /** A new password for the login user, with the SMS code sent to the account's phone. */
    private Object setPassword(Request r) {
        Map<String, Object> user = own(r);
        String phone = r.text("userPhone");
        if (!phone.equals(user.get("phone"))) {
            throw new Fail("10001", "phone is not the account's");
        }
        Store.Code sent = store.codes.get(phone);
        if (sent == null || !sent.code.equals(r.text("checkCode"))
                || System.currentTimeMillis() - sent.sentAt > Store.CODE_LIFE) {
            throw new Fail("10002", "wrong or expired code");
        }
        if (r.text("password").isEmpty()) {
            throw new Fail("10003", "password must not be empty");
        }
        store.codes.remove(phone);
        user.put("password", r.text("password"));
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.computeIfAbsent("blacklist", k -> new ArrayList<>());
    }

    private Object blacklist(Request r) {
        List<Map<String, Object>> entries = entries(own(r));
        int size = r.number("pageSize", 20), from = (r.number("currentPage", 1) - 1) * size;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(from, 0); i < entries.size() && i < from + size; i++) {
            Map<String, Object> blocked = store.find("users", "userName", entries.get(i).get("username"));
            Map<String, Object> row = new LinkedHashMap<>(entries.get(i));
            row.put("nickName", blocked == null ? "" : blocked.get("nickName"));
            String url = blocked == null ? "" : String.valueOf(blocked.get("url"));
            row.put("url", url.isEmpty() ? DEFAULT_AVATAR : url);
            page.add(row);
        }
        return page;
    }

    private Object addBlacklist(Request r) {
        Map<String, Object> user = own(r);
        String black = r.text("blackName");
        if (store.find("users", "userName", black) == null || black.equals(user.get("userName"))) {
            throw new Fail("00001", "no such user to block");
        }
        for (Map<String, Object> entry : entries(user)) {
            if (black.equals(entry.get("username"))) return entry;
        }
        int serial = 0;
        for (Map<String, Object> other : store.list("users")) {
            for (Map<String, Object> entry : entries(other)) {
                serial = Math.max(serial, Integer.parseInt(entry.get("serial").toString().replaceAll("\\D", "")));
            }
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("serial", "bl" + (serial + 1));
        entry.put("username", black);
        entries(user).add(entry);
        return entry;
    }

    private Object removeBlacklist(Request r) {
        List<Map<String, Object>> entries = entries(own(r));
        if (!entries.removeIf(entry -> r.text("serial").equals(entry.get("serial")))) {
            throw new Fail("00001", "no such blacklist entry");
        }
        return null;
    }
}
