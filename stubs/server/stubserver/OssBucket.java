/*
 * Stand-in CRM server (not part of the app): the object storage the cloud drive uploads to, in
 * place of the cloud storage service. It answers the multipart upload requests of the OSS SDK the
 * app uses (path-style addresses http://127.0.0.1:PORT/<bucket>/<key>, the SDK's form for an IP
 * endpoint): POST ?uploads starts an upload, PUT ?partNumber=&uploadId= stores a part, POST
 * ?uploadId= joins the parts into one file of the file store, whose record keeps the object key
 * (objectKey) for SAVE_UPLOADED_FILE. Signatures are not checked. It listens on a port of its own
 * (setting zhcrm.ossPort, default 8767; the app's setting zhcrm.ossEndpoint points at it) and
 * speaks plain HTTP/1.1 itself, since the SDK reads response headers by their exact spelling
 * ("Content-Type"), which the JDK server does not keep.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class OssBucket {
    /** The bucket the app's upload service names. */
    static final String BUCKET = "yxb-file";

    private final CrmServer server;
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();

    private final ServerSocket socket;

    OssBucket(CrmServer server, int port) throws IOException {
        this.server = server;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket c = socket.accept()) {
                    serve(c);
                } catch (IOException | RuntimeException e) {
                    if (!socket.isClosed()) e.printStackTrace();
                }
            }
        }, "stubserver-oss");
        t.setDaemon(true);
        t.start();
    }

    /** "http://127.0.0.1:PORT", the app's OSS endpoint. */
    String endpoint() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket c) throws IOException {
        InputStream in = new BufferedInputStream(c.getInputStream());
        String[] line = readLine(in).split(" ");
        int length = 0;
        for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) break;
            n += r;
        }
        URI uri = URI.create(line[1]);
        String path = uri.getRawPath();
        String key = path.startsWith("/" + BUCKET + "/") ? path.substring(BUCKET.length() + 2) : "";
        Map<String, String> q = query(uri.getRawQuery());
        OutputStream out = c.getOutputStream();
        try {
            if (key.isEmpty()) {
                throw new IllegalStateException("NoSuchBucket");
            } else if (q.containsKey("uploads")) {
                String id = Long.toHexString(System.nanoTime());
                uploads.put(id, new TreeMap<>());
                reply(out, 200, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>", null);
            } else if (q.containsKey("partNumber")) {
                TreeMap<Integer, byte[]> parts = uploads.get(q.get("uploadId"));
                if (parts == null) throw new IllegalStateException("NoSuchUpload");
                parts.put(Integer.parseInt(q.get("partNumber")), body);
                reply(out, 200, "", "\"" + md5(body) + "\"");
            } else if (q.containsKey("uploadId")) {
                // Every stored part is joined in part-number order, and the part list in the
                // completion request's body is never read. OSS joins only the listed parts and
                // rejects an entry whose ETag does not match.
                TreeMap<Integer, byte[]> parts = uploads.remove(q.get("uploadId"));
                if (parts == null) throw new IllegalStateException("NoSuchUpload");
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] p : parts.values()) all.write(p);
                JSONObject rec = server.files().save(key.substring(key.lastIndexOf('/') + 1), all.toByteArray(), server.baseUrl(), "");
                server.store().update(FileStore.TYPE, rec.optString("id"), Json.obj("objectKey", key));
                // The ETag here is the MD5 of the whole joined content, unlike OSS, whose ETag for
                // a multipart object is not the content's MD5.
                String etag = "\"" + md5(all.toByteArray()) + "\"";
                reply(out, 200, "<CompleteMultipartUploadResult><Location>" + endpoint() + "/" + BUCKET + "/" + key
                        + "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + key + "</Key><ETag>" + etag
                        + "</ETag></CompleteMultipartUploadResult>", etag);
            } else {
                throw new IllegalStateException("NotImplemented");
            }
        } catch (RuntimeException e) {
            reply(out, 404, "<Error><Code>" + e.getMessage() + "</Code><Message>" + e.getMessage() + "</Message></Error>", null);
        }
    }

    private static void reply(OutputStream out, int status, String xml, String etag) throws IOException {
        byte[] data = xml.isEmpty() ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: application/xml\r\n" + "x-oss-request-id: stand-in\r\n"
                + (etag == null ? "" : "ETag: " + etag + "\r\n")
                + "Content-Length: " + data.length + "\r\n" + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
