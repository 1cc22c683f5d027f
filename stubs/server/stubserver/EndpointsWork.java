/*
 * Stand-in CRM server (not part of the app): the endpoints of the schedule, visit plans,
 * notices, the work feed and the replies and actions of work items.
 *
 * Record types: "schedule" (a schedule entry: content, remindTime "yyyy-MM-dd HH:mm:ss", execDate,
 * repeatType -1 none / 1 day / 2 week / 3 month / 4 year, repeatNum, endTime, multiAheadTime,
 * recvUserIds), "scheduleReply", "visitPlan" (planVisitDate, repeatType 0 none / 1 day / 2 week /
 * 3 month, repeatNum, endDate, ownerId, customerId, status 1 not yet visited / 2 cancelled / 4 visited;
 * "cancelDates" and "cancelFrom" hold the days a repeat was cancelled on), "notice", "workReply" (a comment on a work item;
 * those sent to APPROVAL_REPLY_URL are EndpointsFormsAndWorkflows' "comment" records, read here too) and the work items
 * themselves ("object.<objectId>", saved by the form endpoints). A repeating schedule or visit
 * plan is stored once and expanded into the days it falls on when a month or day is asked for.
 */
package stubserver;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsWork implements Endpoints {
    static final String SCHEDULE = "schedule", SCHEDULE_REPLY = "scheduleReply", VISIT_PLAN = "visitPlan",
            WORK_REPLY = "workReply";
    /** The work item objects the work screens show (approval, report, share, task). */
    static final String[] WORK_OBJECTS = {"1", "2", "-1", "-2"};

    @Override
    public void register(Routes r) {
        r.create("ADD_SCHEDULE", SCHEDULE).json("formData").also(EndpointsWork::scheduleSaved);
        r.on("SCHEDULE_UPDATE", EndpointsWork::updateSchedule);
        r.on("SCHEDULE_LIST_URL", EndpointsWork::schedules);
        r.on("SCHEDULE_REPLY_LIST", EndpointsWork::scheduleDetail);
        r.delete("SCHEDULE_CONTENT", SCHEDULE).also((req, reply) -> reply.put("msg", "删除成功"));
        r.create("SCHEDULE_ANSWER_URL", SCHEDULE_REPLY).also((req, reply) -> replySaved(req, reply, SCHEDULE_REPLY));

        r.create("ADD_VISIT_PLAN_URL", VISIT_PLAN).set("status", 1).also((req, reply) -> reply.put("msg", "保存成功"));
        r.on("VISIT_PLAN_LIST_URL", EndpointsWork::visitPlans);
        r.on("VISIT_PLAN_CANCEL_URL", EndpointsWork::cancelVisitPlan);

        r.create("ADD_NOTICE", "notice").also((req, reply) -> {
            req.server.store().update("notice", reply.optString("id"), Json.obj("eprId", req.user.optInt("eprId"), "isRead", 0));
            reply.put("msg", "发布成功");
        });

        r.on("FOOTMARKS_URL", EndpointsWork::footmarks);
        r.on("WORK_LOG_LIST_URL", EndpointsWork::workLog);
        r.on("workCount", EndpointsWork::workCount);
        r.on("replyUrl", EndpointsWork::workDetail);
        r.on("replyUrlByType", EndpointsWork::workDetail);
        r.on("replyUrlForObject", EndpointsWork::workDetail);
        r.create("WORK_COMMENT_URL", WORK_REPLY).also((req, reply) -> replySaved(req, reply, WORK_REPLY));
        r.create("WORK_REPLY_URL", WORK_REPLY).also((req, reply) -> replySaved(req, reply, WORK_REPLY));
        r.on("OBJECT_ONE_NEW_FORM_URL", EndpointsWork::approvers);
        r.create("SUBMIT_APPROVAL_URL", "object.{objectId}").also(EndpointsDynamicForms::formParams).also(EndpointsWork::approvalSubmitted);
        r.on("UPDATE_STATUS", EndpointsWork::updateStatus);
        r.on("EXAMINE_DATA", EndpointsWork::examine);
        r.on("FORWARD_DATA", EndpointsWork::forward);
        r.on("FLOW_PROCEED_URL", EndpointsWork::proceed);
    }

    // ------------------------------------------------------------------ schedule

    /** After ADD_SCHEDULE: the day it starts on, the participants' names, the reminder's text. */
    static void scheduleSaved(Request req, JSONObject reply) throws Exception {
        JSONObject s = req.server.store().get(SCHEDULE, reply.optString("id"));
        req.server.store().update(SCHEDULE, reply.optString("id"), scheduleFields(req, s));
        reply.put("msg", "保存成功");
    }

    /** Fields derived from what a schedule holds: execDate, recvUserIds/recvUsers, multiAheadTimeNames. */
    static JSONObject scheduleFields(Request req, JSONObject s) {
        JSONObject f = new JSONObject();
        String remind = s.optString("remindTime");
        Json.put(f, "execDate", remind.length() >= 10 ? remind.substring(0, 10) : "");
        if (s.has("recvUsers") && !s.has("recvUserIds")) {
            String ids = s.optString("recvUsers");
            Json.put(f, "recvUserIds", ids);
            Json.put(f, "recvUsers", userNames(req, ids));
        }
        Json.put(f, "multiAheadTimeNames", remindNames(s.optString("multiAheadTime")));
        return f;
    }

    /** formData {id, fields...}: sets the fields (endTimeStr is kept as endTime). */
    static void updateSchedule(Request req, JSONObject reply) throws Exception {
        JSONObject form = req.jsonParam("formData");
        if (form == null) throw Request.fail("参数错误");
        String id = form.optString("id");
        JSONObject changes = new JSONObject();
        for (String k : form.keySet()) {
            if (!k.equals("id")) Json.put(changes, k.equals("endTimeStr") ? "endTime" : k, form.opt(k));
        }
        JSONObject s = req.server.store().update(SCHEDULE, id, changes);
        if (s == null) throw Request.fail("日程不存在");
        req.server.store().update(SCHEDULE, id, scheduleFields(req, s));
    }

    /**
     * execDate (a day), timeStr (its month): dataList holds a {time, bizType} for every day of the
     * month a schedule of the user falls on, scheDayList (as text) the schedules of the day.
     */
    static void schedules(Request req, JSONObject reply) throws Exception {
        String userId = req.userId();
        List<JSONObject> mine = req.server.store().find(SCHEDULE, s -> seenBy(s, userId));
        JSONArray days = new JSONArray();
        YearMonth month = YearMonth.parse(req.param("timeStr", req.param("execDate", "").substring(0, 7)));
        for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
            for (JSONObject s : mine) {
                if (falls(s, d)) {
                    days.put(Json.obj("time", d.toString(), "bizType", 2));
                    break;
                }
            }
        }
        JSONArray today = new JSONArray();
        LocalDate day = LocalDate.parse(req.param("execDate", ""));
        for (JSONObject s : mine) {
            if (!falls(s, day)) continue;
            String time = s.optString("remindTime");
            today.put(Json.obj("id", s.optInt("id"), "bizType", 2, "content", s.optString("content"),
                    "showTimeStr", time.length() >= 16 ? time.substring(11, 16) : time,
                    "multiAheadTime", s.optString("multiAheadTime"), "userName", s.optString("userName")));
        }
        reply.put("dataList", days);
        reply.put("scheDayList", today.toString());
    }

    /** A schedule is seen by its creator and, unless it is for the creator only, by its participants. */
    static boolean seenBy(JSONObject s, String userId) {
        if (s.optString("userId").equals(userId)) return true;
        return !"1".equals(s.optString("isOnlyme")) && ("," + s.optString("recvUserIds") + ",").contains("," + userId + ",");
    }

    /** Whether a schedule falls on day d: its first day, or a day its repeat rule reaches before its end. */
    static boolean falls(JSONObject s, LocalDate d) {
        LocalDate start = date(s.optString("remindTime"));
        if (start == null) return false;
        LocalDate end = date(s.optString("endTime"));
        if (end != null && end.getYear() == 1900) end = null;
        return repeats(start, d, s.optInt("repeatType", -1), s.optInt("repeatNum", 1), end, 4);
    }

    /**
     * Whether a rule starting on start, every num units (1 day, 2 week, 3 month, 4 year; any other
     * type or a unit above maxUnit: no repeat), reaches d on or before end (null: no end).
     */
    static boolean repeats(LocalDate start, LocalDate d, int type, int num, LocalDate end, int maxUnit) {
        if (d.isBefore(start)) return false;
        if (d.equals(start)) return true;
        if (type < 1 || type > maxUnit || (end != null && d.isAfter(end))) return false;
        if (num < 1) num = 1;
        switch (type) {
            case 1:
                return ChronoUnit.DAYS.between(start, d) % num == 0;
            case 2:
                return ChronoUnit.DAYS.between(start, d) % (7L * num) == 0;
            case 3:
                return d.getDayOfMonth() == start.getDayOfMonth() && ChronoUnit.MONTHS.between(start, d) % num == 0;
            default:
                return d.getMonth() == start.getMonth() && d.getDayOfMonth() == start.getDayOfMonth()
                        && (d.getYear() - start.getYear()) % num == 0;
        }
    }

    static LocalDate date(String text) {
        if (text == null || text.length() < 10) return null;
        try {
            return LocalDate.parse(text.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** dataId, pageNum, pageSize: the schedule (data) with a page of its replies. */
    static void scheduleDetail(Request req, JSONObject reply) throws Exception {
        JSONObject s = req.server.store().get(SCHEDULE, req.param("dataId", ""));
        if (s == null) throw Request.fail("该日程已删除");
        Json.put(s, "addTimeStr", s.optString("addTime"));
        Json.put(s, "dataId", s.optString("dataId"));
        JSONObject related = s.optString("dataId").isEmpty() ? null
                : req.server.store().get("object." + s.optString("objectId"), s.optString("dataId"));
        JSONObject def = ObjectDefs.object(s.optString("objectId"));
        Json.put(s, "objName", related == null || def == null ? JSONObject.NULL : def.optString("businessName"));
        Json.put(s, "objDataName", related == null ? JSONObject.NULL : related.optString("DataName", related.optString("id")));
        reply.put("data", s);
        Routes.page(req, reply, replies(req, SCHEDULE_REPLY, "-6", req.param("dataId", "")));
    }

    /** After a reply is stored: who wrote it and to whom, as the reply lists read it. */
    static void replySaved(Request req, JSONObject reply, String type) throws Exception {
        JSONObject changes = Json.obj("dataId", req.param("dataId", ""), "position", req.user.optString("position"), "eprId", req.user.optInt("eprId"),
                "replyToName", userNames(req, req.param("replyTo", "")), "fileCount", String.valueOf(req.files.size()));
        if (req.param("objectId") == null) Json.put(changes, "objectId", type.equals(SCHEDULE_REPLY) ? "-6" : "-4");
        req.server.store().update(type, reply.optString("id"), changes);
        reply.put("msg", "回复成功");
    }

    /** The replies to one record, newest first, with the keys the reply lists read. */
    static List<JSONObject> replies(Request req, String type, String objectId, String dataId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : req.server.store().find(type, r -> r.optString("dataId").equals(dataId)
                && (objectId == null || r.optString("objectId").equals(objectId)))) {
            Json.put(r, "memo", r.optString("memo"));
            Json.put(r, "userName", r.optString("userName"));
            Json.put(r, "position", r.optString("position"));
            Json.put(r, "eprId", r.optInt("eprId"));
            out.add(0, r);
        }
        return out;
    }

    // ------------------------------------------------------------------ visit plans

    /**
     * ownerId, beginTime (a day): dateSet holds every day of that month with a plan of the owner,
     * rows the plans of the day (a repeating plan answers with the day's status), with the day's
     * counts.
     */
    static void visitPlans(Request req, JSONObject reply) throws Exception {
        String owner = req.param("ownerId", req.userId());
        LocalDate day = LocalDate.parse(req.param("beginTime", ""));
        List<JSONObject> plans = req.server.store().find(VISIT_PLAN, p -> p.optString("ownerId", p.optString("userId")).equals(owner));
        JSONArray dates = new JSONArray();
        YearMonth month = YearMonth.from(day);
        for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
            for (JSONObject p : plans) {
                if (visitFalls(p, d)) {
                    dates.put(d.toString());
                    break;
                }
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        int done = 0, open = 0, cancelled = 0;
        for (JSONObject p : plans) {
            if (!visitFalls(p, day)) continue;
            int status = cancelled(p, day) ? 2 : p.optInt("status", 1);
            if (status == 4) done++;
            else if (status == 2) cancelled++;
            else open++;
            JSONObject customer = req.server.store().get("object.5", p.optString("customerId"));
            JSONObject ownerUser = req.server.accounts().userById(p.optString("ownerId"));
            rows.add(Json.obj("id", dayRowId(p, day), "status", status, "statusName", status == 4 ? "已拜访" : status == 2 ? "已取消" : "未拜访",
                    "dataName", customer == null ? "" : customer.optString("DataName"),
                    "address", customer == null ? "" : customer.optString("Address"),
                    "dataId", p.optString("customerId"), "userId", p.optString("ownerId"),
                    "userName", ownerUser == null ? "" : ownerUser.optString("userName"),
                    "repeatType", p.optInt("repeatType"), "planVisitDate", day.toString()));
        }
        reply.put("dateSet", dates);
        reply.put("rows", new JSONArray(rows));
        reply.put("records", rows.size());
        reply.put("areadyCount", done);
        reply.put("noCount", open);
        reply.put("cancelCount", cancelled);
        reply.put("dataLevel", 0);
    }

    /** A day's row of a plan: the plan id times 100000 plus the day's distance from the plan's first day. */
    static int dayRowId(JSONObject p, LocalDate day) {
        return p.optInt("id") * 100000 + (int) ChronoUnit.DAYS.between(date(p.optString("planVisitDate")), day);
    }

    static boolean visitFalls(JSONObject p, LocalDate d) {
        LocalDate start = date(p.optString("planVisitDate"));
        return start != null && repeats(start, d, p.optInt("repeatType"), p.optInt("repeatNum", 1), date(p.optString("endDate")), 3);
    }

    static boolean cancelled(JSONObject p, LocalDate d) {
        LocalDate from = date(p.optString("cancelFrom"));
        return (from != null && !d.isBefore(from)) || ("," + p.optString("cancelDates") + ",").contains("," + d + ",");
    }

    /**
     * id (a day's row, see dayRowId), isCancelAll ("1": this and the later days of a repeating
     * plan): the plan's customer is taken off that day.
     */
    static void cancelVisitPlan(Request req, JSONObject reply) throws Exception {
        int row = Integer.parseInt(req.param("id", "0"));
        JSONObject p = req.server.store().get(VISIT_PLAN, String.valueOf(row / 100000));
        if (p == null) throw Request.fail("计划不存在");
        String day = date(p.optString("planVisitDate")).plusDays(row % 100000).toString();
        JSONObject changes = p.optInt("repeatType") == 0 || "1".equals(req.param("isCancelAll")) && day.equals(p.optString("planVisitDate"))
                ? Json.obj("status", 2)
                : "1".equals(req.param("isCancelAll")) ? Json.obj("cancelFrom", day)
                : Json.obj("cancelDates", p.optString("cancelDates").isEmpty() ? day : p.optString("cancelDates") + "," + day);
        req.server.store().update(VISIT_PLAN, p.optString("id"), changes);
        reply.put("msg", "取消成功");
    }

    // ------------------------------------------------------------------ work items

    /** pageNum, pageSize: the feed of the company's work items and schedules, newest first. */
    static void footmarks(Request req, JSONObject reply) throws Exception {
        String userId = req.userId();
        List<JSONObject> rows = new ArrayList<>();
        for (String objectId : WORK_OBJECTS) {
            JSONObject def = ObjectDefs.object(objectId);
            for (JSONObject w : req.server.store().find("object." + objectId, w -> visible(w, userId))) {
                String name = def == null ? "" : def.optString("businessName");
                rows.add(Json.obj("operationType", 1, "businessObjectId", objectId, "businessDataId", w.optString("id"),
                        "addTime", w.optString("addTime"), "businessObjectName", name,
                        "tracksStr", w.optString("userName") + " 新建了" + name, "trackDataName", w.optString("DataName")));
            }
        }
        for (JSONObject s : req.server.store().find(SCHEDULE, s -> seenBy(s, userId))) {
            rows.add(Json.obj("operationType", 1, "businessObjectId", "-6", "businessDataId", s.optString("id"),
                    "addTime", s.optString("addTime"), "businessObjectName", "日程",
                    "tracksStr", s.optString("userName") + " 新建了日程", "trackDataName", s.optString("content")));
        }
        rows.sort((a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
        Routes.page(req, reply, rows);
    }

    /** objectId, page, rows: the user's items of a work object (workRow), newest first. */
    static void workLog(Request req, JSONObject reply) throws Exception {
        String objectId = req.param("objectId", ""), userId = req.userId();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : req.server.store().find("object." + objectId, w -> visible(w, userId))) {
            rows.add(workRow(objectId, Json.copy(w)));
        }
        rows.sort((a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
        Routes.page(req, reply, rows);
    }

    /** After LINK_DATA_LIST: the rows of approvals as the work list shows them (workRow). */
    static void workRows(Request req, JSONObject reply) throws Exception {
        JSONArray rows = reply.optJSONArray("rows");
        for (int i = 0; "1".equals(req.param("objectId", "")) && rows != null && i < rows.length(); i++) {
            workRow("1", rows.getJSONObject(i));
        }
    }

    /** A work item as its list row: its dataId, its text as content, its deadline as finishTime, its state's name. */
    static JSONObject workRow(String objectId, JSONObject w) {
        String state = statusName(objectId, w.optInt("status"));
        Json.put(w, "dataId", w.optString("id"));
        Json.put(w, "content", w.optString("DataName"));
        Json.put(w, "finishTime", w.optString("EndTime"));
        Json.put(w, "statusName", state);
        return Json.put(w, "statusStr", state);
    }

    /** Whether a work item is the user's: created by, sent to (approvers, copied) or forwarded to. */
    static boolean visible(JSONObject w, String userId) {
        return w.optString("userId").equals(userId) || has(w.optString("approvalIds"), userId)
                || has(w.optString("ccIds"), userId) || has(w.optString("userIds"), userId);
    }

    /** The work tab's counts: reports, approvals and tasks of the user not yet done. */
    static void workCount(Request req, JSONObject reply) throws Exception {
        String userId = req.userId();
        for (String[] k : new String[][] {{"reportCount", "2"}, {"approveCount", "1"}, {"taskCount", "-2"}}) {
            reply.put(k[0], req.server.store().find("object." + k[1], w -> visible(w, userId)
                    && !w.optString("userId").equals(userId) && w.optInt("status") == 0).size());
        }
    }

    /**
     * objectId, dataId, pageNum, pageSize: a page of the item's replies; page 1 also carries the
     * item (its fields as a read-only form in dataList, its state, who may act on it).
     */
    static void workDetail(Request req, JSONObject reply) throws Exception {
        String objectId = req.param("objectId", "");
        String dataId = req.param("dataId", "");
        JSONObject w = req.server.store().get("object." + objectId, dataId);
        if (w == null) {
            reply.put("result", 0);
            reply.put("msg", "该数据已删除");
            reply.put("isExists", 1);
            return;
        }
        // comments sent to APPROVAL_REPLY_URL (approvals, reports) are EndpointsFormsAndWorkflows' "comment" records
        List<JSONObject> rows = replies(req, WORK_REPLY, objectId, dataId);
        rows.addAll(replies(req, "comment", objectId, dataId));
        rows.sort((a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
        Routes.page(req, reply, rows);
        if (reply.optInt("page") != 1) return;
        String userId = req.userId();
        boolean mine = w.optString("userId").equals(userId);
        JSONObject def = ObjectDefs.object(objectId);
        JSONObject form = new JSONObject();
        ObjectDefs.form(form, objectId, w.optString("typeId"), w);
        JSONArray fields = form.optJSONArray("dataList");
        JSONArray process = w.optJSONArray("processList");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.optJSONObject(i);
            if (!"FiledUser".equals(f.optString("filedType"))) continue;
            String ids = w.optString(f.optInt("userType") == 0 ? "approvalIds" : "ccIds");
            Json.put(f, "value", "-2".equals(objectId) && f.optInt("userType") == 0 ? progress(w, ids) : ids);
        }
        if (process != null) {
            JSONObject f = Json.obj("filedName", "approvalIds", "filedLableName", "审批人", "filedType", "FiledUser",
                    "userType", 0, "approvalType", 1, "processList", process, "value", userNames(req, w.optString("approvalIds")));
            fields.put(f);
        }
        JSONObject step = process == null ? null : pending(process);
        int myStatus = w.optJSONObject("execStatus") == null ? 0 : w.optJSONObject("execStatus").optInt(userId);
        reply.put("dataList", fields);
        reply.put("wid", w.optString("id"));
        reply.put("userId", w.optString("userId"));
        reply.put("userName", w.optString("userName"));
        reply.put("addTime", w.optString("addTime"));
        reply.put("dataTypeName", def == null ? "" : def.optString("businessName"));
        reply.put("status", w.optInt("status"));
        reply.put("statusName", statusName(objectId, w.optInt("status")));
        reply.put("myStatus", myStatus);
        reply.put("userType", mine || has(w.optString("approvalIds"), userId) ? 0 : 1);
        reply.put("approvalStatus", step != null && step.optString("userId").equals(userId) ? 1 : 0);
        reply.put("flowProceId", step == null ? "" : step.optString("id"));
        reply.put("nextNodeUsers", new JSONArray());
        reply.put("userIds", new JSONArray(w.optString("userIds").isEmpty() ? new String[0] : w.optString("userIds").split(",")));
    }

    static String statusName(String objectId, int status) {
        if ("-2".equals(objectId)) return new String[] {"进行中", "进行中", "已完成", "已废弃", "已拒绝", "已撤消"}[Math.max(0, Math.min(5, status))];
        return new String[] {"审批中", "审批中", "已通过", "已驳回", "已拒绝", "已撤消"}[Math.max(0, Math.min(5, status))];
    }

    /** The first approval step not yet decided, or null. */
    static JSONObject pending(JSONArray process) {
        for (int i = 0; i < process.length(); i++) {
            JSONObject p = process.optJSONObject(i);
            if (p.optInt("result") == 0) return p;
        }
        return null;
    }

    /**
     * wid, objectId, status (1 accept, 2 finish, 3 discard or refuse, 5 revoke): the creator's
     * status is the item's, another user's is kept as that user's own state on the item.
     */
    static void updateStatus(Request req, JSONObject reply) throws Exception {
        String type = "object." + req.param("objectId", "");
        JSONObject w = req.server.store().get(type, req.param("wid", ""));
        if (w == null) throw Request.fail("该数据已删除");
        int status = req.intParam("status", 0);
        if (w.optString("userId").equals(req.userId())) {
            req.server.store().update(type, w.optString("id"), Json.obj("status", status));
        } else {
            JSONObject exec = w.optJSONObject("execStatus") == null ? new JSONObject() : w.optJSONObject("execStatus");
            Json.put(exec, req.userId(), status);
            req.server.store().update(type, w.optString("id"), Json.obj("execStatus", exec));
        }
        reply.put("msg", status == 5 ? "撤消成功" : "操作成功");
    }

    /** dataIds, objectId: the creator revokes the approval or report. */
    static void examine(Request req, JSONObject reply) throws Exception {
        String type = "object." + req.param("objectId", "");
        for (String id : req.param("dataIds", "").split(",")) {
            JSONObject w = req.server.store().get(type, id);
            if (w == null) throw Request.fail("该数据已删除");
            if (!w.optString("userId").equals(req.userId())) throw Request.fail("无操作权限");
            req.server.store().update(type, id, Json.obj("status", 5));
        }
        reply.put("msg", "撤消成功");
    }

    /** wid, objectId, userIds: the item is forwarded to these users too. */
    static void forward(Request req, JSONObject reply) throws Exception {
        String type = "object." + req.param("objectId", "");
        JSONObject w = req.server.store().get(type, req.param("wid", ""));
        if (w == null) throw Request.fail("该数据已删除");
        String ids = w.optString("userIds");
        for (String id : req.param("userIds", "").split(",")) {
            if (!id.isEmpty() && !("," + ids + ",").contains("," + id + ",")) ids = ids.isEmpty() ? id : ids + "," + id;
        }
        req.server.store().update(type, w.optString("id"), Json.obj("userIds", ids));
        reply.put("msg", "转发成功");
    }

    /**
     * flowProceId (an approval step), proceResult ("0" agree, as the approve button sends it, else
     * reject), proceComment: the step is decided; the item is approved when no step is left,
     * rejected at once.
     */
    static void proceed(Request req, JSONObject reply) throws Exception {
        String stepId = req.param("flowProceId", "");
        for (String objectId : WORK_OBJECTS) {
            String type = "object." + objectId;
            for (JSONObject w : req.server.store().find(type, w -> w.optJSONArray("processList") != null)) {
                JSONArray process = w.optJSONArray("processList");
                for (int i = 0; i < process.length(); i++) {
                    JSONObject p = process.optJSONObject(i);
                    if (!p.optString("id").equals(stepId)) continue;
                    if (!p.optString("userId").equals(req.userId()) || p.optInt("result") != 0) throw Request.fail("无审批权限");
                    boolean agree = "0".equals(req.param("proceResult"));
                    Json.put(p, "result", agree ? 2 : 3);
                    Json.put(p, "resultStr", agree ? "同意" : "驳回");
                    Json.put(p, "proceTime", Json.now());
                    Json.put(p, "proceComment", req.param("proceComment", ""));
                    int status = !agree ? 3 : pending(process) == null ? 2 : 1;
                    req.server.store().update(type, w.optString("id"), Json.obj("processList", process, "status", status));
                    reply.put("msg", "审批成功");
                    return;
                }
            }
        }
        throw Request.fail("审批步骤不存在");
    }

    /**
     * The approval form's save (objectId 1) is not stored: it answers the colleagues who may
     * approve (data: [{userId}]); ChooseApprvoalActivity then sends the approval with the chosen.
     */
    static void approvers(Request req, JSONObject reply) throws Exception {
        JSONArray data = new JSONArray();
        JSONObject me = req.user;
        for (JSONObject u : req.server.store().find(Accounts.USER, u -> EndpointsContacts.sameEnterprise(me, u)
                && !u.optString("userId").equals(me.optString("userId")))) {
            data.put(Json.obj("userId", u.optString("userId"), "userName", u.optString("userName")));
        }
        if (data.length() == 0) data.put(Json.obj("userId", me.optString("userId"), "userName", me.optString("userName")));
        reply.put("data", data);
    }

    /** After SUBMIT_APPROVAL_URL: one approval step per approver, in the order chosen. */
    static void approvalSubmitted(Request req, JSONObject reply) throws Exception {
        String type = "object." + req.param("objectId", "");
        String id = reply.optString("id");
        JSONArray process = new JSONArray();
        String[] ids = req.param("approvalIds", "").split(",");
        for (int i = 0; i < ids.length; i++) {
            JSONObject u = ids[i].isEmpty() ? null : req.server.accounts().userById(ids[i]);
            if (u == null) continue;
            process.put(Json.obj("id", id + "_" + i, "userId", ids[i], "userName", u.optString("userName"), "result", 0,
                    "resultStr", "待审批", "proceTime", "", "proceComment", ""));
        }
        if (process.length() == 0) throw Request.fail("请选择审批人");
        req.server.store().update(type, id, Json.obj("processList", process, "status", 1, "typeName", req.param("typeName", "")));
        reply.put("msg", "发送成功");
    }

    // ------------------------------------------------------------------ helpers

    static boolean has(String ids, String id) {
        for (String x : ids.split(",")) if (x.split(":")[0].trim().equals(id)) return true;
        return false;
    }

    /**
     * A task's executors as its progress screen reads them: "id:state,..." with state 0 not yet
     * accepted, 1 accepted, 2 finished, 3 refused.
     */
    static String progress(JSONObject w, String ids) {
        StringBuilder sb = new StringBuilder();
        JSONObject exec = w.optJSONObject("execStatus");
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            int state = exec == null ? 0 : exec.optInt(id.trim());
            if (sb.length() > 0) sb.append(",");
            sb.append(id.trim()).append(":").append(Math.min(state, 3));
        }
        return sb.toString();
    }

    /** The names of users by comma-separated ids, comma-separated. */
    static String userNames(Request req, String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            JSONObject u = id.trim().isEmpty() ? null : req.server.accounts().userById(id.trim());
            if (u == null) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(u.optString("userName"));
        }
        return sb.toString();
    }

    /** The reminder's text for minutes before ("5,60"), as the remind picker names them. */
    static String remindNames(String minutes) {
        if (minutes.isEmpty() || "-1".equals(minutes)) return "";
        StringBuilder sb = new StringBuilder();
        for (String m : minutes.split(",")) {
            int n;
            try {
                n = Integer.parseInt(m.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            String name = n == 0 ? "事件发生时" : n % 10080 == 0 ? "提前" + n / 10080 + "周" : n % 1440 == 0 ? "提前" + n / 1440 + "天"
                    : n % 60 == 0 ? "提前" + n / 60 + "小时" : "提前" + n + "分钟";
            if (sb.length() > 0) sb.append(",");
            sb.append(name);
        }
        return sb.toString();
    }
}
