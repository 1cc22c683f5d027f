/*
 * Stand-in tracking service (not part of the app), served by the stand-in server at /trace/ in
 * place of the map vendor's service the tracking SDK sends gathered positions to: POST
 * /trace/addpoint (entity_name = the user's userId, latitude, longitude, loc_time in seconds) keeps
 * the position as a plain track record ("trackpoint", type 0) of that user, which the track
 * endpoints of EndpointsAttendance answer with. Replies in the vendor's shape, {"status":0,"message":...}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

final class TraceService {
    private TraceService() {
    }

    static void handle(CrmServer server, HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            Request req = new Request(server, ex.getRequestURI().getPath(), server.baseUrl());
            req.readQuery(ex.getRequestURI().getRawQuery());
            req.readBody(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            if (!ex.getRequestURI().getPath().equals("/trace/addpoint")) throw Request.fail("unknown service");
            JSONObject user = server.accounts().userById(req.param("entity_name", ""));
            if (user == null) throw Request.fail("entity not exist");
            long time = Long.parseLong(req.param("loc_time", "" + System.currentTimeMillis() / 1000)) * 1000;
            server.store().insert(EndpointsAttendance.TRACK, Json.obj("userId", user.optString("userId"),
                    "userName", user.optString("userName"), "x_index", Double.parseDouble(req.param("latitude")),
                    "y_index", Double.parseDouble(req.param("longitude")),
                    "addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)),
                    "address", "", "type", 0, "isGps", 1));
            reply = Json.obj("status", 0, "message", "成功");
        } catch (RuntimeException e) {
            reply = Json.obj("status", 1, "message", String.valueOf(e.getMessage()));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
