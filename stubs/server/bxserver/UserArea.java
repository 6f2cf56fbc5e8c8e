/*
 * Part of the backend stand-in (stubs/server): the account paths - SMS code, code login, password
 * login, WeChat code login and phone binding, token refresh, user info, logout.
 */
package bxserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class UserArea extends Area {

    private static final String[] PROFILE = {"nickName", "userName", "phone", "sex", "birthday", "province", "city",
            "url", "mail", "signature", "address"};
    private final SecureRandom random = new SecureRandom();

    UserArea(Store store) {
        super(store);
        on("user/authCode", this::authCode);
        on("user/loginByCode", r -> login(userForPhone(checkCode(r), r), r));
        on("user/login", this::passwordLogin);
        on("user/wechatLogin", this::wechatLogin);
        on("user/bindWechat", this::bindWechat);
        on("user/refreshToken", this::refreshToken);
        on("user/info", this::info);
        on("user/logout", this::logout);
    }

    private Object authCode(Request r) {
        String phone = r.text("phone");
        if (!phone.matches("1\\d{10}") || r.text("secretKey").isEmpty()) {
            throw new Fail("10001", "invalid phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(phone, new Store.Code(code, System.currentTimeMillis()));
        // In this stub the SMS code is only printed to the server's standard output and no SMS is
        // sent. Whoever runs the server reads the code from the console to finish user/loginByCode
        // or user/bindWechat.
        System.out.println("bxserver: SMS to " + phone + ": your code is " + code);
        return null;
    }

    /** The phone whose SMS code the request carries; the code is used up. */
    private String checkCode(Request r) {
        String phone = r.text("phone");
        Store.Code sent = store.codes.get(phone);
        if (sent == null || !sent.code.equals(r.text("checkCode"))
                || System.currentTimeMillis() - sent.sentAt > Store.CODE_LIFE) {
            throw new Fail("10002", "wrong or expired code");
        }
        store.codes.remove(phone);
        return phone;
    }

    /** The user with this phone; a new one (with the request's nickName, url, inviteUser) for a new phone. */
    private Map<String, Object> userForPhone(String phone, Request r) {
        String nickName = r.text("nickName");
        Map<String, Object> user = store.find("users", "phone", phone);
        if (user == null) {
            user = new LinkedHashMap<>();
            String userName;
            int n = store.list("users").size();
            do {
                userName = "bx" + (10001 + n++);
            } while (store.find("users", "userName", userName) != null);
            user.put("userName", userName);
            user.put("nickName", nickName.isEmpty() ? "旅友" + phone.substring(phone.length() - 4) : nickName);
            user.put("phone", phone);
            user.put("sex", 0);
            user.put("url", r.text("url"));
            user.put("inviteUser", r.text("inviteUser"));
            user.put("follows", new ArrayList<>());
            store.list("users").add(user);
        }
        return user;
    }

    /** Issues a new token pair to the user (and keeps its push id) and answers with the login the app saves. */
    private Map<String, Object> login(Map<String, Object> user, Request r) {
        if (!r.text("regId").isEmpty()) {
            user.put("regId", r.text("regId"));
        }
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("absTk", UUID.randomUUID().toString().replace("-", ""));
        user.put("tokenTime", System.currentTimeMillis());
        Map<String, Object> data = profile(user);
        data.put("token", user.get("token"));
        data.put("abstracts", user.get("absTk"));
        data.put("isRegistered", Boolean.TRUE.equals(user.get("registered")));
        user.put("registered", true);
        return data;
    }

    private static Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : PROFILE) {
            data.put(key, user.containsKey(key) ? user.get(key) : "");
        }
        return data;
    }

    private Object passwordLogin(Request r) {
        Map<String, Object> user = store.find("users", "phone", r.text("phone"));
        if (user == null || r.text("password").isEmpty() || !r.text("password").equals(user.get("password"))) {
            throw new Fail("10003", "wrong phone or password");
        }
        return login(user, r);
    }

    /** The WeChat code stands for a WeChat account (seed "wechatCodes", each code used once). */
    @SuppressWarnings("unchecked")
    private Object wechatLogin(Request r) {
        // In this stub the WeChat code is not exchanged with WeChat's servers for the account. It
        // is looked up in the seed's wechatCodes map and removed from it, so only codes listed in
        // the seed log in, and each works once.
        Map<String, Object> account = (Map<String, Object>) ((Map<String, Object>) store.data
                .computeIfAbsent("wechatCodes", k -> new LinkedHashMap<>())).remove(r.text("code"));
        if (account == null) {
            throw new Fail("10018", "invalid WeChat code");
        }
        Map<String, Object> user = store.find("users", "wechat", account.get("wechat"));
        if (user == null) {
            throw new Fail("10019", "WeChat account not bound to a phone", account);
        }
        return login(user, r);
    }

    private Object bindWechat(Request r) {
        Map<String, Object> user = userForPhone(checkCode(r), r);
        user.put("wechat", r.text("wechat"));
        return login(user, r);
    }

    private Object refreshToken(Request r) {
        Map<String, Object> user = store.find("users", "userName", r.text("userName"));
        if (user == null || r.absTk == null || !r.absTk.equals(user.get("absTk"))) {
            throw new Fail(TOKEN_INVALID, "login expired, please log in again");
        }
        return login(user, r);
    }

    @SuppressWarnings("unchecked")
    private Object info(Request r) {
        String userName = r.text("userName");
        Map<String, Object> user = store.find("users", "userName", userName);
        if (user == null) {
            throw new Fail("00001", "no such user");
        }
        Map<String, Object> data = profile(user);
        int fans = 0;
        for (Map<String, Object> other : store.list("users")) {
            if (((List<Object>) other.getOrDefault("follows", new ArrayList<>())).contains(userName)) fans++;
        }
        int works = 0, likesGot = 0, liked = 0, collected = 0;
        for (Map<String, Object> video : store.list("videos")) {
            List<Object> likes = (List<Object>) video.getOrDefault("likes", new ArrayList<>());
            if (userName.equals(video.get("userName"))) {
                works++;
                likesGot += likes.size();
            }
            if (likes.contains(userName)) liked++;
            if (((List<Object>) video.getOrDefault("collects", new ArrayList<>())).contains(userName)) collected++;
        }
        data.put("follow", ((List<Object>) user.getOrDefault("follows", new ArrayList<>())).size());
        data.put("fans", fans);
        data.put("myOpusCount", works);
        data.put("countLike", likesGot);
        data.put("likeVdieoCount", liked);
        data.put("collectVdieoCount", collected);
        data.put("remainIntegral", String.valueOf(((Number) user.getOrDefault("integral", 0)).intValue()));
        return data;
    }

    private Object logout(Request r) {
        Map<String, Object> user = r.login();
        user.remove("token");
        user.remove("absTk");
        return null;
    }
}
