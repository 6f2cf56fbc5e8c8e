/*
 * Part of the backend stand-in (stubs/server): reads a multipart/form-data body (the app's uploads)
 * into the request's parameters: a text part as its text, a file part as its bytes, with its file
 * name under "<name>.filename".
 */
package bxserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static Map<String, Object> parts(byte[] body, String contentType) {
        Map<String, Object> parts = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;                      // past the delimiter and CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start > body.length) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);  // without the CRLF before the delimiter
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher file = FILE.matcher(headers);
                if (file.find()) {
                    parts.put(name.group(1), content);
                    parts.put(name.group(1) + ".filename", file.group(1));
                } else {
                    parts.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
