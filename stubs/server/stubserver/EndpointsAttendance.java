/*
 * Stand-in CRM server (not part of the app): the endpoints of attendance and field tracks.
 * Punches are kept as record type "checkin" (addDate, coordX longitude, coordY latitude, cardStatus
 * 1 for a punch outside working hours), track points as "trackpoint" (x_index latitude, y_index
 * longitude, addTime, address, type 1 start / 2 stop / 3 sign-in / else a plain point). Working
 * hours are 09:00-18:00 on Monday to Friday: a day's first punch after 09:00 is late, a finished
 * day's last punch before 18:00 is early leave, a finished working day without punches an
 * absence. A user's subordinates are the users whose mySuperior is their userId.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsAttendance implements Endpoints {
    static final String CHECKIN = "checkin", TRACK = "trackpoint";
    static final LocalTime WORK_BEGIN = LocalTime.of(9, 0), WORK_END = LocalTime.of(18, 0), NOON = LocalTime.of(12, 0);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    @Override
    public void register(Routes r) {
        r.on("SUBMIT_CHECK_IN_URL", EndpointsAttendance::punch);
        r.on("CHECK_IN_URL", EndpointsAttendance::punch);
        r.on("ATTEND_INFO_URL", EndpointsAttendance::today);
        r.on("CHECK_IN_RECORD_LIST", EndpointsAttendance::punchList);
        r.on("MY_CHECK_LIST_URL", EndpointsAttendance::month);
        r.on("ATT_STATISTICS_URL", EndpointsAttendance::statistics);
        r.on("trackUrl", EndpointsAttendance::uploadTrack);
        r.on("TRACK_UPLOAD_URL", EndpointsAttendance::uploadTrack);
        r.on("cr", EndpointsAttendance::markers);
        r.on("QUERY_TRACK_URL", EndpointsAttendance::history);
        r.on("REALTIME_LOCATION_URL", EndpointsAttendance::realtime);
    }

    /** A punch at the device's place; the time is the server's. */
    static void punch(Request req, JSONObject reply) {
        if (req.param("coordX", "").isEmpty() || req.param("coordY", "").isEmpty()) throw Request.fail("定位失败");
        LocalDateTime now = LocalDateTime.now();
        LocalTime t = now.toLocalTime();
        boolean off = t.isBefore(NOON) ? t.isAfter(WORK_BEGIN) : t.isBefore(WORK_END);
        req.server.store().insert(CHECKIN, Json.obj("userId", req.userId(), "userName", req.user.optString("userName"),
                "addDate", now.format(TIME), "coordX", req.param("coordX"), "coordY", req.param("coordY"),
                "deviceId", req.param("deviceId", ""), "deviceName", req.param("deviceName", ""),
                "wifiMacAddress", req.param("wifiMacAddress", ""), "cardStatus", off ? 1 : 0));
        Json.put(reply, "msg", "打卡成功 " + t.format(DateTimeFormatter.ofPattern("HH:mm")));
    }

    /** Today's punches and working hours on the clock-in screen. */
    static void today(Request req, JSONObject reply) {
        LocalDate day = LocalDate.now();
        List<LocalDateTime> punches = punches(req.server, req.userId()).getOrDefault(day, new ArrayList<>());
        JSONArray list = new JSONArray();
        for (LocalDateTime p : punches) {
            LocalTime t = p.toLocalTime();
            boolean off = t.isBefore(NOON) ? t.isAfter(WORK_BEGIN) : t.isBefore(WORK_END);
            list.put(Json.obj("cardTime", t.format(DateTimeFormatter.ofPattern("HH:mm:ss")), "status", off ? 2 : 0));
        }
        Json.put(reply, "dataList", list);
        Json.put(reply, "cardMemo", "今日缺卡：" + Math.max(0, 2 - punches.size()) + "次");
        Json.put(reply, "weekName", WEEK[day.getDayOfWeek().getValue() - 1]);
        Json.put(reply, "nowDate", day.toString());
        Json.put(reply, "cardCount", 2);
        Json.put(reply, "amBeginTime", "09:00");
        Json.put(reply, "amEndTime", "12:00");
        Json.put(reply, "pmBeginTime", "13:00");
        Json.put(reply, "pmEndTime", "18:00");
        Json.put(reply, "isChild", subordinates(req.server, req.userId()).isEmpty() ? 0 : 1);
    }

    /** My punches, newest first; cardStatus 1 keeps the irregular ones, addDate (yyyy-M-d) a month. */
    static void punchList(Request req, JSONObject reply) {
        String status = req.param("cardStatus", "");
        String month = req.param("addDate", "");
        LocalDate monthOf = month.isEmpty() ? null : LocalDate.parse(month, DateTimeFormatter.ofPattern("yyyy-M-d"));
        List<JSONObject> rows = req.server.store().find(CHECKIN, c -> c.optString("userId").equals(req.userId())
                && (!status.equals("1") || c.optInt("cardStatus") == 1)
                && (monthOf == null || c.optString("addDate").startsWith(monthOf.toString().substring(0, 7))));
        rows.sort(Comparator.comparing((JSONObject c) -> c.optString("addDate")).reversed());
        Routes.page(req, reply, rows);
    }

    /** One user's month (goalUserId, year, month): a row per day so far with its verdict and punch times. */
    static void month(Request req, JSONObject reply) {
        String userId = req.param("goalUserId", "").isEmpty() ? req.userId() : req.param("goalUserId");
        Map<LocalDate, List<LocalDateTime>> byDay = punches(req.server, userId);
        JSONArray rows = new JSONArray();
        for (LocalDate day : days(req)) {
            List<LocalDateTime> p = byDay.getOrDefault(day, new ArrayList<>());
            int type = verdict(day, p);
            if (type < 0) continue;
            JSONArray times = new JSONArray();
            for (LocalDateTime t : p) times.put(t.toLocalTime().toString());
            rows.put(Json.obj("type", type, "title", title(type), "weekName", WEEK[day.getDayOfWeek().getValue() - 1],
                    "nowDateStr", day.toString(), "relationList", new JSONArray(), "cardJson", times));
        }
        Json.put(reply, "dataList", rows);
    }

    /** My subordinates' month (year, month): how many were absent, late or left early, and how often. */
    static void statistics(Request req, JSONObject reply) {
        List<JSONObject> users = subordinates(req.server, req.userId());
        JSONArray absent = new JSONArray(), late = new JSONArray(), early = new JSONArray();
        List<LocalDate> days = days(req);
        for (JSONObject u : users) {
            Map<LocalDate, List<LocalDateTime>> byDay = punches(req.server, u.optString("userId"));
            int a = 0, l = 0, e = 0;
            for (LocalDate day : days) {
                int type = verdict(day, byDay.getOrDefault(day, new ArrayList<>()));
                if (type == 8) a++;
                if (type == 7 || type == 6) l++;
                if (type == 5 || type == 6) e++;
            }
            addCount(absent, u, a);
            addCount(late, u, l);
            addCount(early, u, e);
        }
        Json.put(reply, "totalUserCount", users.size());
        Json.put(reply, "noWrokUserCount", absent.length());
        Json.put(reply, "lateUserCount", late.length());
        Json.put(reply, "earlyUserCount", early.length());
        Json.put(reply, "noWorkList", absent);
        Json.put(reply, "lateList", late);
        Json.put(reply, "earlyList", early);
    }

    /** Track records (trackArray: x_index, y_index, addTime, address, type, isGps) of the user. */
    static void uploadTrack(Request req, JSONObject reply) throws Exception {
        JSONArray points = req.jsonArrayParam("trackArray");
        if (points == null || points.length() == 0) throw Request.fail("缺少参数 trackArray");
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = Json.copy(points.getJSONObject(i));
            Json.put(p, "userId", req.userId());
            Json.put(p, "userName", req.user.optString("userName"));
            req.server.store().insert(TRACK, p);
        }
        Json.put(reply, "msg", "上传成功");
    }

    /** A user's track of a day (goalUserId, goalDate yyyy-M-d) as markers, its length, the days with tracks and my subordinates. */
    static void markers(Request req, JSONObject reply) {
        String userId = req.param("goalUserId", "").isEmpty() ? req.userId() : req.param("goalUserId");
        LocalDate day = LocalDate.parse(req.param("goalDate"), DateTimeFormatter.ofPattern("yyyy-M-d"));
        List<JSONObject> points = track(req.server, userId, day);
        JSONArray rows = new JSONArray();
        for (JSONObject p : points) {
            rows.put(Json.obj("", p.optInt("id"), "userName", p.optString("userName"), "address", p.optString("address"),
                    "addTime", p.optString("addTime"), "x_index", p.optDouble("x_index"), "y_index", p.optDouble("y_index"),
                    "type", p.optInt("type")));
        }
        TreeSet<String> dates = new TreeSet<>();
        for (JSONObject p : req.server.store().find(TRACK, p -> p.optString("userId").equals(userId))) {
            if (p.optString("addTime").startsWith(day.toString().substring(0, 7))) dates.add(p.optString("addTime").substring(0, 10));
        }
        JSONArray subs = new JSONArray();
        for (JSONObject u : subordinates(req.server, req.userId())) {
            subs.put(Json.obj("userId", u.optString("userId"), "userName", u.optString("userName"),
                    "position", u.optString("position"), "office", u.optString("office")));
        }
        Json.put(reply, "dataList", rows);
        Json.put(reply, "distance", (int) Math.round(distance(points)));
        Json.put(reply, "dateList", new JSONArray(dates));
        Json.put(reply, "subList", subs);
    }

    /**
     * A user's track of a day (entity_name, markDate yyyy-M-d): the line's points ("points"),
     * its flags ("specialPoints": start, end, sign-ins) and a time axis, with me and my subordinates
     * (userType 1 when they have a track that day).
     */
    static void history(Request req, JSONObject reply) {
        String userId = req.param("entity_name", "").isEmpty() ? req.userId() : req.param("entity_name");
        LocalDate day = LocalDate.parse(req.param("markDate"), DateTimeFormatter.ofPattern("yyyy-M-d"));
        List<JSONObject> points = track(req.server, userId, day);
        JSONArray line = new JSONArray(), flags = new JSONArray(), axis = new JSONArray();
        for (int i = 0; i < points.size(); i++) {
            JSONObject p = points.get(i);
            String time = p.optString("addTime").substring(11);
            line.put(Json.obj("lat", p.optString("x_index"), "lng", p.optString("y_index"), "point_type", 0,
                    "create_time", time, "address", p.optString("address")));
            int flag = p.optInt("type") == 3 ? 8 : i == 0 ? 1 : i == points.size() - 1 ? 2 : 0;
            if (flag == 0) continue;
            flags.put(Json.obj("lat", p.optString("x_index"), "lng", p.optString("y_index"), "point_type", flag,
                    "start_time", time, "end_time", time, "address", p.optString("address")));
            if (axis.length() > 0) {
                axis.put(Json.obj("point_type", 6, "info", "移动", "duration", ""));
            }
            axis.put(Json.obj("point_type", flag, "start_time", time, "end_time", time, "address", p.optString("address"),
                    "building", p.optString("address"), "dataId", p.optInt("id")));
        }
        Json.put(reply, "history", Json.obj("distance", distance(points) / 1000, "entity_name", userId,
                "userId", userId, "totalCount", points.size(), "pageSize", points.size(),
                "points", line, "specialPoints", flags, "trackTimeAxis", axis));
        JSONArray users = new JSONArray();
        List<JSONObject> team = subordinates(req.server, req.userId());
        team.add(0, req.user);
        for (JSONObject u : team) {
            users.put(Json.obj("userId", u.optString("userId"), "userName", u.optString("userName"),
                    "userType", track(req.server, u.optString("userId"), day).isEmpty() ? 0 : 1));
        }
        Json.put(reply, "subordinates", users);
    }

    /** Where I and my subordinates were last seen (their latest track record). */
    static void realtime(Request req, JSONObject reply) throws Exception {
        JSONArray entities = new JSONArray();
        List<JSONObject> team = subordinates(req.server, req.userId());
        team.add(0, req.user);
        for (JSONObject u : team) {
            List<JSONObject> all = req.server.store().find(TRACK, p -> p.optString("userId").equals(u.optString("userId")));
            if (all.isEmpty()) continue;
            all.sort(Comparator.comparing((JSONObject p) -> p.optString("addTime")));
            JSONObject last = all.get(all.size() - 1);
            boolean off = last.optInt("type") == 2;
            entities.put(Json.obj("entity_name", u.optString("userName"), "userId", u.optString("userId"),
                    "entity_address", last.optString("address"), "friendly_time", last.optString("addTime"),
                    "modifyTime", last.optString("addTime"), "modify_time", last.optString("addTime"),
                    "isOff", off ? 1 : 0, "positionStatus", off ? "已结束外勤" : "外勤中",
                    "realtime_point", Json.obj("location", new JSONArray().put(last.optDouble("y_index")).put(last.optDouble("x_index")))));
        }
        Json.put(reply, "locations", Json.obj("entities", entities));
    }

    // ---- rules ----

    /** 8 absent, 7 late, 5 early leave, 6 both, 0 regular; -1 for a day not counted (rest day without punches, or a day to come). */
    static int verdict(LocalDate day, List<LocalDateTime> punches) {
        LocalDate today = LocalDate.now();
        if (day.isAfter(today)) return -1;
        boolean workday = day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
        if (punches.isEmpty()) return workday && day.isBefore(today) ? 8 : -1;
        boolean late = punches.get(0).toLocalTime().isAfter(WORK_BEGIN);
        boolean early = day.isBefore(today) && punches.get(punches.size() - 1).toLocalTime().isBefore(WORK_END);
        return late && early ? 6 : late ? 7 : early ? 5 : 0;
    }

    static String title(int type) {
        switch (type) {
            case 8: return "缺勤";
            case 7: return "迟到";
            case 5: return "早退";
            case 6: return "迟到早退";
            default: return "正常";
        }
    }

    /** The user's punch times by day, each day's in order. */
    static Map<LocalDate, List<LocalDateTime>> punches(CrmServer server, String userId) {
        Map<LocalDate, List<LocalDateTime>> byDay = new LinkedHashMap<>();
        for (JSONObject c : server.store().find(CHECKIN, c -> c.optString("userId").equals(userId))) {
            LocalDateTime t = LocalDateTime.parse(c.optString("addDate"), TIME);
            byDay.computeIfAbsent(t.toLocalDate(), d -> new ArrayList<>()).add(t);
        }
        byDay.values().forEach(l -> l.sort(null));
        return byDay;
    }

    /** The days of the asked month (year, month; default this month), first to last. */
    static List<LocalDate> days(Request req) {
        LocalDate now = LocalDate.now();
        LocalDate first = LocalDate.of(req.intParam("year", now.getYear()), req.intParam("month", now.getMonthValue()), 1);
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) days.add(d);
        return days;
    }

    static void addCount(JSONArray list, JSONObject user, int count) {
        if (count > 0) {
            list.put(Json.obj("userId", user.optString("userId"), "userName", user.optString("userName"),
                    "officeName", user.optString("office"), "count", count));
        }
    }

    static List<JSONObject> subordinates(CrmServer server, String userId) {
        return server.store().find(Accounts.USER, u -> !userId.isEmpty() && u.optString("mySuperior").equals(userId));
    }

    /** The user's track records of the day in time order. */
    static List<JSONObject> track(CrmServer server, String userId, LocalDate day) {
        List<JSONObject> points = server.store().find(TRACK, p -> p.optString("userId").equals(userId)
                && p.optString("addTime").startsWith(day.toString()));
        points.sort(Comparator.comparing((JSONObject p) -> p.optString("addTime")));
        return points;
    }

    /** Metres along the track, leaving out sign-ins. */
    static double distance(List<JSONObject> points) {
        double metres = 0;
        JSONObject last = null;
        for (JSONObject p : points) {
            if (p.optInt("type") == 3) continue;
            if (last != null) {
                double lat1 = Math.toRadians(last.optDouble("x_index")), lat2 = Math.toRadians(p.optDouble("x_index"));
                double dLat = lat2 - lat1, dLng = Math.toRadians(p.optDouble("y_index") - last.optDouble("y_index"));
                double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
                metres += 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
            }
            last = p;
        }
        return metres;
    }
}
