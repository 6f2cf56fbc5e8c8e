/*
 * Part of the backend stand-in (stubs/server): the app's releases (seed-app.json beside this file) -
 * the latest version for an app type, and the download of a release's package (the stand-in's package
 * is a placeholder of the release's size, not a real APK).
 */
package bxserver;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class AppArea extends Area {

    AppArea(Store store) {
        super(store);
        try (InputStream in = AppArea.class.getResourceAsStream("seed-app.json")) {
            Map<String, Object> seed = Server.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            for (Map.Entry<String, Object> entry : seed.entrySet()) {
                store.data.putIfAbsent(entry.getKey(), entry.getValue());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        on("app/version", this::latest);
        on("app/download", this::download);
    }

    /** The newest release of the app type asked for, with where to download it. */
    private Object latest(Request r) {
        Map<String, Object> latest = null;
        for (Map<String, Object> release : store.list("appVersions")) {
            if (release.get("appType").equals(r.text("appType"))
                    && (latest == null || number(release) > number(latest))) {
                latest = release;
            }
        }
        if (latest == null) {
            throw new Fail("00001", "no release for app type " + r.text("appType"));
        }
        Map<String, Object> data = new LinkedHashMap<>(latest);
        data.put("downloadUrl", "http://203.0.113.10:8080/app/download?appType=" + latest.get("appType")
                + "&version=" + number(latest));
        return data;
    }

    /** A release's package, served as its bytes: its name and version, padded to the release's size. */
    private Object download(Request r) {
        for (Map<String, Object> release : store.list("appVersions")) {
            if (release.get("appType").equals(r.text("appType")) && number(release) == r.number("version", -1)) {
                StringBuilder content = new StringBuilder("bxtrip " + release.get("versionName") + " ");
                while (content.length() < ((Number) release.get("size")).intValue()) {
                    content.append('.');
                }
                return content.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        throw new Fail("00001", "no such release");
    }

    private static int number(Map<String, Object> release) {
        return ((Number) release.get("version")).intValue();
    }
}
