/*
 * Stand-in CRM server (not part of the app): one request as the app's network layers send it. The
 * query string, a urlencoded body and a multipart body are merged into one map of fields (a field
 * repeated keeps its last value); files of a multipart body are saved to the file store at once.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Request {
    /** The fields NetUtils adds to every request, and ApiConfig's demo=1; they are not record data. */
    public static final Set<String> COMMON = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "userId", "sessionId", "device", "key", "edition", "version", "platform", "demo")));

    /** The endpoint: the URL's name after "api/". */
    public final String name;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by form field name: the file record (id, fileName, fileSize, fileUrl). */
    public final Map<String, JSONObject> files = new LinkedHashMap<>();
    public final CrmServer server;
    /** The public base URL the app used, "http://host:port/". */
    public final String baseUrl;
    /** The logged-in user's record, or null on an endpoint open without a session. */
    public JSONObject user;

    Request(CrmServer server, String name, String baseUrl) {
        this.server = server;
        this.name = name;
        this.baseUrl = baseUrl;
    }

    public String param(String key) {
        return params.get(key);
    }

    public String param(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String key, int def) {
        try {
            return Integer.parseInt(param(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field that carries JSON text (formData, dataJson, ...): an object, or null when absent. */
    public JSONObject jsonParam(String key) {
        String v = param(key, "");
        return v.isEmpty() ? null : Json.parse(v);
    }

    public JSONArray jsonArrayParam(String key) {
        String v = param(key, "");
        return v.isEmpty() ? null : Json.parseArray(v);
    }

    /** The logged-in user's userId ("" on open endpoints). */
    public String userId() {
        return user == null ? "" : user.optString("userId");
    }

    /** Fails the request with result 0 and this msg. */
    public static RuntimeException fail(String msg) {
        return new Failure(msg);
    }

    static final class Failure extends RuntimeException {
        Failure(String msg) {
            super(msg);
        }
    }

    void readQuery(String rawQuery) {
        readUrlEncoded(rawQuery);
    }

    void readBody(String contentType, InputStream in) throws IOException {
        byte[] body = readAll(in);
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) {
            String boundary = null;
            for (String part : ct.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) boundary = unquote(part.substring(9));
            }
            if (boundary == null) throw fail("multipart body without boundary");
            readMultipart(body, boundary);
        } else {
            readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void readUrlEncoded(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void readMultipart(byte[] body, String boundary) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, server.files().save(fileName, data, baseUrl, param("userId", "")));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** The value of name="..." (or filename="...") in a part's Content-Disposition header. */
    private static String headerValue(String headers, String attr) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(attr + "=")) return unquote(piece.substring(attr.length() + 1));
            }
        }
        return null;
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
