/*
 * Stand-in CRM server (not part of the app): the telephony endpoints (company phone,
 * conference calls, voice SMS, fax, communication records, dial settings, track settings). There is
 * no telephone line behind it: a call, conference, voice SMS or fax request is kept as a record with
 * what it was asked (numbers, text, files) and a new sid, and the record lists read them back. No
 * call is ever connected, so a call is listed as not connected, its costs are 0 and a conference
 * member stays "CALLING" until the app hangs it up.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsTelephony implements Endpoints {
    static final String CALL = "p15.call", MESSAGE = "p15.message", MEETING = "p15.meeting", FAX = "p15.fax",
            VOTE = "p15.vote", PAYMENT = "p15.payment", OPERATION = "p15.operation", CALLER_ID = "p15.callerId",
            TRACK = "p15.trackSetting";
    /** The first entry of the caller-ID list: the number the line shows when the user picked none. */
    static final String DEFAULT_CALLER_ID = "系统默认(主叫号码)";

    @Override
    public void register(Routes r) {
        r.on("CALL_URL", EndpointsTelephony::call);
        r.on("CALL_RECORD_LIST", (req, reply) -> page(req, reply, CALL, rec -> true));
        r.on("CALL_RECORD_URL", EndpointsTelephony::callRecords);
        r.on("URL_SEND_VOICE_SMS", EndpointsTelephony::sendVoiceSms);
        r.on("RECORD_LIST", EndpointsTelephony::messageRecords);
        r.on("SMS_RECORD_DETAIL", EndpointsTelephony::messageDetail);
        r.on("VOICE_RECORD_DETAIL", EndpointsTelephony::messageDetail);
        r.on("START_MEETING_URL", EndpointsTelephony::startMeeting);
        r.on("ADD_MEMBER_URL", EndpointsTelephony::addMembers);
        r.on("MEMBER_OPERATE_URL", EndpointsTelephony::operateMembers);
        r.on("POLL_MEMBERS_URL", EndpointsTelephony::pollMembers);
        r.on("END_MEET_URL", (req, reply) -> req.server.store().update(MEETING, meeting(req).optString("id"),
                Json.obj("endTime", Json.now())));
        r.on("URL_MEET_RECORD_LIST", (req, reply) -> page(req, reply, MEETING, rec -> true));
        r.on("URL_CALL_RECORD_DETAIL", EndpointsTelephony::meetingDetail);
        r.on("SEND_FAX", EndpointsTelephony::sendFax);
        r.on("FAX_RECORD_URL", (req, reply) -> page(req, reply, FAX, rec -> true));
        r.on("URL_FAX_RECORD_DETAIL", EndpointsTelephony::faxDetail);
        r.on("FAX_FILE_LIST_URL", EndpointsTelephony::faxFiles);
        r.on("VOTE_RECORD_URL", EndpointsTelephony::voteDetail);
        r.on("URL_PAYMENT_RECORD_LIST", (req, reply) -> page(req, reply, PAYMENT, rec -> true));
        r.on("URL_OPERATION_RECORD_LIST", (req, reply) -> page(req, reply, OPERATION,
                rec -> req.param("customId", "").isEmpty() || req.param("customId", "").equals(rec.optString("customId"))));
        r.on("EXPENSE_RECORD_URL", EndpointsTelephony::expenses);
        r.on("SYNC_CALL_SETTING", (req, reply) -> reply.put("balance", req.user.optString("balance", "0")));
        r.on("CALL_NUMBER_LIST", EndpointsTelephony::callerIds);
        r.on("SEND_CHECK_CODE", (req, reply) -> req.server.accounts().sendSms(need(req, "mobile"), "callerId"));
        r.on("ADD_CALL_NUMBER", EndpointsTelephony::addCallerId);
        r.on("MODIFY_CALL_NUMBER_URL", (req, reply) -> setUser(req, "callNumber",
                DEFAULT_CALLER_ID.equals(req.param("callNumber", "")) ? "" : need(req, "callNumber")));
        r.on("MODIFY_TERMINAL", (req, reply) -> setUser(req, "terminal", need(req, "terminal")));
        r.on("SET_TERMINAL", (req, reply) -> setUser(req, "terminal", need(req, "terminal")));
        r.on("SET_ANSWER_PHONE_URL", (req, reply) -> setUser(req, "terminal", need(req, "terminal")));
        r.on("loadTrackSetting", EndpointsTelephony::loadTrackSetting);
        r.on("saveTrackSetting", EndpointsTelephony::saveTrackSetting);
    }

    /** A company call-back: kept with who answers (terminal), who is called and the caller ID shown. */
    static void call(Request req, JSONObject reply) throws Exception {
        String answerPhone = need(req, "answerPhone");
        String exhaledPhone = need(req, "exhaledPhone");
        String sid = UUID.randomUUID().toString();
        req.server.store().insert(CALL, Json.obj("sid", sid, "userId", req.userId(), "exhaledPhone", exhaledPhone,
                "answerPhone", answerPhone, "answerName", req.param("answerName", ""),
                "callNumber", req.param("callNumber", ""), "objectId", req.param("objectId", ""),
                "dataId", req.param("dataId", ""),
                // "caller,answerName/answerPhone/0": the dialer's history and the record list read these parts
                "data", exhaledPhone + "," + req.param("answerName", "") + "/" + answerPhone + "/0",
                "exhaledTime", Json.now(), "countCost", 0, "status", 0, "duration", 0));
        reply.put("sid", sid);
    }

    /**
     * Phone records, optionally of one customer, lead or record (customId, clueId, objectId + dataId).
     * The sales charts ask the same URL with their people: goalUserId for the calls per day, userIds
     * for the calls per person; they get the counts of these records instead.
     */
    static void callRecords(Request req, JSONObject reply) throws Exception {
        if (req.params.containsKey("goalUserId")) {
            EndpointsSalesMoney.callCounts(req, reply);
            return;
        }
        if (req.params.containsKey("userIds")) {
            EndpointsSalesMoney.phoneByDate(req, reply);
            return;
        }
        String objectId = req.param("objectId", "null"), dataId = req.param("dataId", "null");
        page(req, reply, CALL, rec -> (objectId.equals("null") || objectId.equals(rec.optString("objectId")))
                && (dataId.equals("null") || dataId.equals(rec.optString("dataId"))));
    }

    /** A voice SMS: mobile is "name/number,..." as the app builds it; one recipient row per number. */
    static void sendVoiceSms(Request req, JSONObject reply) throws Exception {
        String mobile = need(req, "mobile");
        String content = need(req, "content");
        JSONArray recipients = new JSONArray();
        for (String entry : mobile.split(",")) {
            String[] nameNumber = entry.split("/", 2);
            String number = nameNumber.length == 2 ? nameNumber[1] : nameNumber[0];
            recipients.put(Json.obj("name", nameNumber.length == 2 ? nameNumber[0] : "", "mobile", number,
                    "content", content, "duration", "0", "submitStatus", 1, "reportStatus", "", "cost", 0));
        }
        JSONObject rec = req.server.store().insert(MESSAGE, Json.obj("userId", req.userId(), "type", 5, "smsType", 0,
                "content", content, "data", mobile, "sendTime", req.param("sendTime", ""),
                "totalCount", recipients.length(), "successCount", 0, "contactTime", Json.now(),
                "recipients", recipients));
        reply.put("id", rec.opt("id"));
    }

    /** SMS (type 3) and voice SMS (type 5, smsType 0) records. */
    static void messageRecords(Request req, JSONObject reply) throws Exception {
        int type = req.intParam("type", 0);
        int smsType = req.intParam("smsType", 0);
        page(req, reply, MESSAGE, rec -> rec.optInt("type") == type && (type != 5 || rec.optInt("smsType") == smsType));
    }

    /** The recipients of one SMS or voice SMS record (crId). */
    static void messageDetail(Request req, JSONObject reply) throws Exception {
        JSONObject rec = req.server.store().get(MESSAGE, need(req, "crId"));
        if (rec == null) throw Request.fail("记录不存在");
        Routes.page(req, reply, list(rec.optJSONArray("recipients")));
    }

    /** A conference: the host and the members ("name/number,..."), each member's call state kept. */
    static void startMeeting(Request req, JSONObject reply) throws Exception {
        String host = need(req, "presenterNbr");
        String sid = UUID.randomUUID().toString();
        JSONArray members = new JSONArray();
        members.put(member(req.param("presenterName", ""), host));
        addTo(members, need(req, "mobile"));
        req.server.store().insert(MEETING, Json.obj("sid", sid, "userId", req.userId(),
                "content", req.param("title", ""), "answerName", req.param("presenterName", ""), "answerPhone", host,
                "data", req.param("mobile", ""), "displayPhone", req.param("displayPhone", ""),
                "saveTime", Json.now(), "members", members));
        reply.put("sid", sid);
    }

    static void addMembers(Request req, JSONObject reply) throws Exception {
        JSONObject meeting = meeting(req);
        JSONArray members = meeting.getJSONArray("members");
        addTo(members, need(req, "mobile"));
        req.server.store().update(MEETING, meeting.optString("id"), Json.obj("members", members));
    }

    /** type 1 calls the members (numbers) again, type 2 hangs them up. */
    static void operateMembers(Request req, JSONObject reply) throws Exception {
        JSONObject meeting = meeting(req);
        JSONArray members = meeting.getJSONArray("members");
        String state = req.intParam("type", 1) == 2 ? "DISCONNECTED" : "CALLING";
        List<String> numbers = List.of(need(req, "mobile").split(","));
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (numbers.contains(m.optString("phones"))) m.put("state", state);
        }
        req.server.store().update(MEETING, meeting.optString("id"), Json.obj("members", members));
    }

    /** data: "number-STATE,..." for the numbers asked (phones, "/number,...") that the conference has. */
    static void pollMembers(Request req, JSONObject reply) throws Exception {
        JSONArray members = meeting(req).getJSONArray("members");
        List<String> states = new ArrayList<>();
        for (String entry : req.param("phones", "").split(",")) {
            String number = entry.substring(entry.indexOf('/') + 1);
            for (int i = 0; i < members.length(); i++) {
                JSONObject m = members.getJSONObject(i);
                if (m.optString("phones").equals(number)) states.add(number + "-" + m.optString("state"));
            }
        }
        reply.put("data", String.join(",", states));
    }

    static void meetingDetail(Request req, JSONObject reply) throws Exception {
        JSONObject rec = req.server.store().get(MEETING, need(req, "crId"));
        if (rec == null) throw Request.fail("记录不存在");
        Routes.page(req, reply, list(rec.optJSONArray("members")));
    }

    /** A fax: faxPhone is "name/number,...", the files come as content0, content1, ... */
    static void sendFax(Request req, JSONObject reply) throws Exception {
        String faxPhone = need(req, "faxPhone");
        JSONArray files = new JSONArray();
        for (int i = 0; req.files.containsKey("content" + i); i++) files.put(req.files.get("content" + i));
        if (files.length() == 0) throw Request.fail("没有传真文件");
        JSONArray recipients = new JSONArray();
        for (String entry : faxPhone.split(",")) {
            String[] nameNumber = entry.split("/", 2);
            recipients.put(Json.obj("caller", nameNumber.length == 2 ? nameNumber[0] : "",
                    "mobile", nameNumber.length == 2 ? nameNumber[1] : nameNumber[0],
                    "timeLength", "0", "flag", "0", "deductMuch", 0));
        }
        String sendTime = req.param("sendTime", "");
        JSONObject rec = req.server.store().insert(FAX, Json.obj("userId", req.userId(), "destnumbers", faxPhone,
                "sendDate", sendTime.isEmpty() ? Json.now() : sendTime, "sendTime", sendTime,
                "files", files, "recipients", recipients));
        // the fax's files are listed by its own id
        req.server.store().update(FAX, rec.optString("id"), Json.obj("faxFileId", rec.optInt("id")));
        reply.put("id", rec.opt("id"));
    }

    static void faxDetail(Request req, JSONObject reply) throws Exception {
        JSONObject rec = req.server.store().get(FAX, need(req, "sendFaxId"));
        if (rec == null) throw Request.fail("记录不存在");
        Routes.page(req, reply, list(rec.optJSONArray("recipients")));
    }

    static void faxFiles(Request req, JSONObject reply) throws Exception {
        JSONObject rec = req.server.store().get(FAX, need(req, "faxFileId"));
        if (rec == null) throw Request.fail("记录不存在");
        JSONArray files = rec.getJSONArray("files");
        JSONArray out = new JSONArray();
        long total = 0;
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            total += f.optLong("fileSize");
            out.put(Json.obj("fileId", f.optInt("id"), "fileName", f.optString("fileName"),
                    "fileLength", String.valueOf(f.optLong("fileSize")), "fileFlag", "1", "tableFlag", "1"));
        }
        reply.put("allFileLength", String.valueOf(total));
        reply.put("dataList", out);
    }

    /**
     * Voice-vote records (type 5, smsType 1). Their URL is RECORD_LIST_URL, whose entry lists the
     * cloud drive's file records (EndpointsFiles); that entry hands a vote request on here with
     * .also(EndpointsTelephony::voteRecords), and this answers it with the user's votes instead.
     */
    public static void voteRecords(Request req, JSONObject reply) throws Exception {
        if (req.intParam("type", 0) != 5 || req.intParam("smsType", 0) != 1) return;
        page(req, reply, VOTE, rec -> true);
    }

    /** A voice vote's key counts (flag 2) or its answers (flag 1). */
    static void voteDetail(Request req, JSONObject reply) throws Exception {
        JSONObject rec = req.server.store().get(VOTE, need(req, "id"));
        if (rec == null) throw Request.fail("记录不存在");
        JSONArray answers = rec.optJSONArray("answers");
        if (req.intParam("flag", 1) == 2) {
            JSONObject counts = new JSONObject();
            for (JSONObject a : list(answers)) counts.put(a.optString("returnKey"), counts.optInt(a.optString("returnKey")) + 1);
            JSONArray bars = new JSONArray();
            for (String key : counts.keySet()) bars.put(Json.obj("key", key, "count", counts.getInt(key)));
            reply.put("dataList", bars);
        } else {
            reply.put("dataList", answers == null ? new JSONArray() : answers);
        }
    }

    /** Spending between beginTime and endTime by kind; every stand-in record cost 0. */
    static void expenses(Request req, JSONObject reply) throws Exception {
        String from = req.param("beginTime", ""), to = req.param("endTime", "9999");
        double calls = cost(req, CALL, "exhaledTime", "countCost", from, to);
        double messages = cost(req, MESSAGE, "contactTime", "cost", from, to);
        double meetings = cost(req, MEETING, "saveTime", "cost", from, to);
        double faxes = cost(req, FAX, "sendDate", "cost", from, to);
        reply.put("ctdCost", money(calls));
        reply.put("smsCost", money(messages));
        reply.put("voiceCost", money(0));
        reply.put("meetCost", money(meetings));
        reply.put("faxCost", money(faxes));
        reply.put("totalprice", money(calls + messages + meetings + faxes));
    }

    static void callerIds(Request req, JSONObject reply) throws Exception {
        JSONArray numbers = new JSONArray();
        numbers.put(Json.obj("number", DEFAULT_CALLER_ID));
        for (JSONObject n : req.server.store().find(CALLER_ID, n -> n.optString("userId").equals(req.userId()))) {
            numbers.put(Json.obj("number", n.optString("number")));
        }
        reply.put("dataList", numbers);
    }

    /** A caller-ID number is added once the code last sent to it (SEND_CHECK_CODE) is given back. */
    static void addCallerId(Request req, JSONObject reply) throws Exception {
        String mobile = need(req, "mobile");
        JSONObject sms = req.server.accounts().lastSms(mobile);
        if (sms == null || !sms.optString("code").equals(req.param("checkCode", ""))) throw Request.fail("验证码错误");
        req.server.store().insert(CALLER_ID, Json.obj("userId", req.userId(), "number", mobile));
    }

    static void loadTrackSetting(Request req, JSONObject reply) throws Exception {
        JSONObject s = req.server.store().first(TRACK, t -> t.optString("userId").equals(req.userId()));
        if (s == null) return;
        for (String k : new String[] {"id", "hour", "minute", "refresh", "uploadTime", "isWarn"}) reply.put(k, s.opt(k));
    }

    static void saveTrackSetting(Request req, JSONObject reply) throws Exception {
        JSONObject values = Json.obj("userId", req.userId(), "hour", req.intParam("hour", 18),
                "minute", req.intParam("minute", 0), "refresh", req.intParam("refresh", 180),
                "uploadTime", req.intParam("uploadTime", 0), "isWarn", req.intParam("isWarn", 1));
        JSONObject s = req.server.store().first(TRACK, t -> t.optString("userId").equals(req.userId()));
        if (s == null) s = req.server.store().insert(TRACK, values);
        else req.server.store().update(TRACK, s.optString("id"), values);
        reply.put("id", s.opt("id"));
    }

    // --- helpers ---

    static String need(Request req, String key) throws Exception {
        String v = req.param(key, "");
        if (v.isEmpty()) throw Request.fail("缺少参数 " + key);
        return v;
    }

    /** The user's own records of the type, newest first, a page at a time. */
    static void page(Request req, JSONObject reply, String type, java.util.function.Predicate<JSONObject> match) throws Exception {
        List<JSONObject> found = req.server.store().find(type, rec -> rec.optString("userId").equals(req.userId()) && match.test(rec));
        java.util.Collections.reverse(found);
        Routes.page(req, reply, found);
    }

    static JSONObject meeting(Request req) throws Exception {
        String sid = need(req, "phoneSessionId");
        JSONObject m = req.server.store().first(MEETING, rec -> rec.optString("sid").equals(sid));
        if (m == null) throw Request.fail("多方通话不存在");
        return m;
    }

    static JSONObject member(String name, String number) throws Exception {
        return Json.obj("name", name, "phones", number, "state", "CALLING", "duration", 0, "status", 0, "cost", 0);
    }

    static void addTo(JSONArray members, String entries) throws Exception {
        for (String entry : entries.split(",")) {
            String[] nameNumber = entry.split("/", 2);
            members.put(member(nameNumber.length == 2 ? nameNumber[0] : "", nameNumber.length == 2 ? nameNumber[1] : nameNumber[0]));
        }
    }

    static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        if (array != null) for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    static double cost(Request req, String type, String timeField, String costField, String from, String to) throws Exception {
        double sum = 0;
        for (JSONObject rec : req.server.store().find(type, rec -> rec.optString("userId").equals(req.userId()))) {
            String t = rec.optString(timeField);
            if (t.compareTo(from) >= 0 && t.substring(0, Math.min(t.length(), to.length())).compareTo(to) <= 0) {
                sum += rec.optDouble(costField, 0);
            }
        }
        return sum;
    }

    /** An amount written with two decimals, so that the app, which casts it to Double, reads a Double. */
    static Number money(double amount) {
        return new Money(amount);
    }

    /**
     * org.json writes a whole-valued number without a decimal point (0.0 as "0"), which the app
     * would read back as an Integer; it writes any other number by its toString. longValue is kept
     * apart from doubleValue so that the amount is always written by toString, "0.00".
     */
    static final class Money extends Number {
        private final double amount;

        Money(double amount) {
            this.amount = amount;
        }

        @Override public double doubleValue() { return amount; }
        @Override public float floatValue() { return (float) amount; }
        @Override public int intValue() { return (int) amount; }
        @Override public long longValue() { return Math.round(amount * 100) + 1; }
        @Override public String toString() { return String.format(java.util.Locale.ROOT, "%.2f", amount); }
    }

    static void setUser(Request req, String field, String value) throws Exception {
        req.server.store().update(Accounts.USER, req.user.optString("id"), Json.obj(field, value));
    }
}
