/*
 * Part of the backend stand-in (stubs/server): the base of one area of the server's paths. Each area
 * registers its paths in its constructor; a path's answer becomes the envelope's data, a Fail its code.
 */
package bxserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class Area {

    /** The code the app's callers handle as "log in again" (ToastUtils.showLoginAgainToast). */
    static final String TOKEN_INVALID = "10006";

    interface Route {
        Object answer(Request request);
    }

    final Store store;
    final Map<String, Route> routes = new HashMap<>();

    Area(Store store) {
        this.store = store;
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "00000");
        reply.put("codeMsg", "success");
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static boolean has(Object text, String word) {
        return text != null && text.toString().contains(word);
    }

    /** The page'th run of size items (pages count from 1). */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** The user of the name, or an empty one. */
    Map<String, Object> user(Object userName) {
        Map<String, Object> user = store.find("users", "userName", userName);
        return user != null ? user : new LinkedHashMap<>();
    }

    /** The login user, who must be the request's userName when it names one. */
    Map<String, Object> own(Request r) {
        Map<String, Object> user = r.login();
        if (!r.text("userName").isEmpty() && !r.text("userName").equals(user.get("userName"))) {
            throw new Fail("00002", "userName is not the login user");
        }
        return user;
    }

    /** The login user's name; the request's userName must be it. */
    String owner(Request r) {
        Object me = r.login().get("userName");
        if (!me.equals(r.text("userName"))) {
            throw new Fail("00002", "userName is not the login user");
        }
        return me.toString();
    }

    /** A refused request: its code and message go back in the envelope. */
    static class Fail extends RuntimeException {
        final String code;
        final Object data;

        Fail(String code, String message) {
            this(code, message, null);
        }

        Fail(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: its parameters (query and body) and its login headers. */
    static class Request {
        final String token;
        final String absTk;
        final Map<String, Object> params;
        private final Store store;

        Request(String token, String absTk, Map<String, Object> params, Store store) {
            this.token = token;
            this.absTk = absTk;
            this.params = params;
            this.store = store;
        }

        /** The parameter as text ("" when absent; whole numbers without ".0"). */
        String text(String name) {
            Object value = params.get(name);
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return value == null ? "" : value.toString();
        }

        int number(String name, int absent) {
            String text = text(name);
            return text.isEmpty() ? absent : (int) Double.parseDouble(text);
        }

        /** The user whose valid token the request carries, else the "log in again" failure. */
        Map<String, Object> login() {
            Map<String, Object> user = token == null ? null : store.userByToken(token);
            if (user == null) {
                throw new Fail(TOKEN_INVALID, "token invalid, please log in again");
            }
            return user;
        }
    }
}
