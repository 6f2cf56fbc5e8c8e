/*
 * Part of the backend stand-in (stubs/server): the server's data, read from seed.json and kept in
 * memory (users, videos, channels, scenic spots, cities and airports, flights and fares, rooms, goods,
 * topics), with the SMS codes sent and the tokens issued.
 */
package bxserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

    static final long CODE_LIFE = 5 * 60 * 1000L;
    static final long TOKEN_LIFE = 7 * 24 * 3600 * 1000L;

    /** An SMS code sent to a phone, with when it was sent. */
    static class Code {
        final String code;
        final long sentAt;

        Code(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    final Map<String, Object> data;
    final Map<String, Code> codes = new HashMap<>();

    Store(Map<String, Object> seed) {
        data = seed;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> find(String list, String key, Object value) {
        for (Map<String, Object> item : list(list)) {
            Object held = item.get(key);
            if (held != null && value != null && value.toString().equals(held.toString())) {
                return item;
            }
        }
        return null;
    }

    Map<String, Object> userByToken(String token) {
        Map<String, Object> user = find("users", "token", token);
        if (user == null || System.currentTimeMillis() - ((Number) user.get("tokenTime")).longValue() > TOKEN_LIFE) {
            return null;
        }
        return user;
    }
}
