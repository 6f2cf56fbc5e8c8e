/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on the JDK's own server and
 * Gson. It answers the paths of com.jalsatro.bxtrip.api.ApiService with the envelope the app reads
 * ({code: "00000" on success, codeMsg, data}) from its own seed data (seed.json beside this file),
 * kept in memory and changed by the requests. Start: bxserver.Server [port] (default 8090).
 */
package bxserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Server {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final Store store;
    private final Map<String, Area.Route> routes = new HashMap<>();
    private final HttpServer http;

    private Server(int port) throws IOException {
        try (InputStream in = Server.class.getResourceAsStream("seed.json")) {
            store = new Store(GSON.<Map<String, Object>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType()));
        }
        // One class per area; each registers its paths.
        for (Area area : new Area[]{new UserArea(store), new VideoArea(store), new AppArea(store), new MessageArea(store), new AccountArea(store), new SaleArea(store), new ChatRoomArea(store), new FlightArea(store), new VideoPublishArea(store), new DiscoveryArea(store), new MineArea(store), new WorldArea(store), new SnapshotArea(store)}) {
            routes.putAll(area.routes);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    /** Starts a server on the loopback port (0: any free port). */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code the server "sent" to the phone (the stand-in's outbox; it also prints it). */
    public String sentCode(String phone) {
        return store.codes.containsKey(phone) ? store.codes.get(phone).code : null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            Area.Request request = new Area.Request(exchange.getRequestHeaders().getFirst("token"),
                    exchange.getRequestHeaders().getFirst("absTk"), params(exchange), store);
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Area.Route route = routes.get(path);
            if (route == null) {
                throw new Area.Fail("40400", "no such path: " + path);
            }
            Object data = route.answer(request);
            if (data instanceof byte[]) {      // a file: served as its own bytes
                send(exchange, "application/vnd.android.package-archive", (byte[]) data);
                return;
            }
            reply = Area.ok(data);
        } catch (Area.Fail fail) {
            reply = new LinkedHashMap<>();
            reply.put("code", fail.code);
            reply.put("codeMsg", fail.getMessage());
            reply.put("data", fail.data);
        }
        send(exchange, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query parameters and the JSON or form body, in one map. */
    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        String body = bytes.toString(StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json") && !body.isBlank()) {
            params.putAll(GSON.<Map<String, Object>>fromJson(body, new TypeToken<Map<String, Object>>() { }.getType()));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(body, params);
        } else if (type.startsWith("multipart/form-data")) {
            params.putAll(Multipart.parts(bytes.toByteArray(), type));
        }
        return params;
    }

    private static void form(String raw, Map<String, Object> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("bxserver: listening on http://127.0.0.1:" + server.port() + "/");
    }
}
