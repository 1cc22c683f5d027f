/*
 * Stand-in CRM server (not part of the app): the endpoints of sales money.
 *
 * Pre-deposits: a customer (record type "object.5") has an account whose top-ups ("p12.recharge",
 * giveMoney) and spendings ("p12.spending", spendMoney, the product lines as the JSON text
 * spendJson) are kept as records; the balance is always computed from them (top-ups minus
 * spendings), and a spending above the balance is refused. Reports filter the records by owner,
 * department, customer, date, amount, operator and text.
 *
 * Sales targets: record type "target" ({goalUserId, goalYear, goalMoney = totalMoney, the quarters and
 * months}), one per person and year. The people a user sets targets for: their superior (when they
 * have one, mySuperior) or else the whole company (goalUserId "0"), themselves, their subordinates.
 *
 * Honour wall: rankings of the enterprise's users over a date range, computed from the stored deals
 * ("object.8": Amount, ownerId, SignDate), check-ins ("checkin", userId) and calls ("p15.call",
 * userId, exhaledTime, status 1 when answered, duration in seconds).
 *
 * Sales charts: the numbers behind the chart screen computed from the stored deals, opportunities
 * ("object.6": Amount, status, typeId), customers, follow-ups and targets.
 */
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsSalesMoney implements Endpoints {
    static final String RECHARGE = "p12.recharge", SPENDING = "p12.spending", TARGET = "target",
            CUSTOMER = "object.5", CHANCE = "object.6", DEAL = "object.8", CHECKIN = "checkin", CALL = "p15.call";

    @Override
    public void register(Routes r) {
        r.on("PAY_INFO_URL", EndpointsSalesMoney::payInfo);
        r.on("SEARCH_URL", EndpointsSalesMoney::searchCustomers);
        r.on("CUSTOMER_BALANCE_URL", (req, reply) -> Json.put(reply, "balance", money(balance(req, customer(req).optString("id")))));
        r.on("ADD_PAY_URL", EndpointsSalesMoney::addPay);
        r.on("ADD_SPEND_URL", EndpointsSalesMoney::addSpend);
        r.on("PAY_LIST_URL", (req, reply) -> records(req, reply, RECHARGE, "giveMoney"));
        r.on("SPEND_HISTORY_LIST", (req, reply) -> records(req, reply, SPENDING, "spendMoney"));
        r.on("PREDEPOSIT_LIST_URL", (req, reply) -> records(req, reply, SPENDING, "spendMoney"));
        r.on("PRE_LIST_URL", EndpointsSalesMoney::balances);
        r.on("QUERY_TARGET", EndpointsSalesMoney::queryTarget);
        r.on("SAVE_TARGET", EndpointsSalesMoney::saveTarget);
        r.on("HONOR_WALL_LIST", EndpointsSalesMoney::honorWall);
        r.on("SALE_TARGET_URL", EndpointsSalesMoney::saleTarget);
        r.on("SALE_RM_SITUATION_URL", EndpointsSalesMoney::backMoney);
        r.on("SALE_FUNNEL_URL", EndpointsSalesMoney::funnel);
        r.on("CHANGE_CHART_URL", EndpointsSalesMoney::chanceStages);
        r.on("GET_ORDER_CURVE_URL", EndpointsSalesMoney::orderCycle);
        r.on("PK_PERFORMANCE_URL", (req, reply) -> pk(req, reply, 0));
        r.on("PK_FOLLOW_URL", (req, reply) -> pk(req, reply, 1));
        r.on("PK_OTHER_URL", (req, reply) -> pk(req, reply, 3));
        r.on("CALL_TIME_URL", EndpointsSalesMoney::callTime);
        r.on("SALE_OVERVIEW_DETAIL_URL", EndpointsSalesMoney::overview);
        r.on("PHONE_QUALITY_BY_DATE", EndpointsSalesMoney::phoneByDate);
        r.on("PHONE_QUALITY_BY_PERIOD", EndpointsSalesMoney::phoneByPeriod);
    }

    // ---- pre-deposits ----

    static JSONObject customer(Request req) {
        JSONObject c = req.server.store().get(CUSTOMER, req.param("customerId", ""));
        if (c == null) throw Request.fail("客户不存在");
        return c;
    }

    static double sum(Request req, String type, String field, Predicate<JSONObject> match) {
        double total = 0;
        for (JSONObject rec : req.server.store().find(type, match)) total += rec.optDouble(field, 0);
        return total;
    }

    static double balance(Request req, String customerId) {
        Predicate<JSONObject> of = rec -> customerId.equals(rec.optString("customerId"));
        return sum(req, RECHARGE, "giveMoney", of) - sum(req, SPENDING, "spendMoney", of);
    }

    /** 1234.50 -> "1234.5", 20.0 -> "20". */
    static String money(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    static double amount(Request req, String param, String what) {
        try {
            double v = Double.parseDouble(req.param(param, "").trim());
            if (v > 0) return v;
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw Request.fail("请输入正确的" + what);
    }

    /** The fields a top-up or spending row shows of its customer. */
    static JSONObject customerFields(JSONObject c) {
        return Json.obj("customerId", c.optString("id"), "customerName", c.optString("DataName"),
                "ownerId", c.optString("ownerId"), "ownerName", c.optString("ownerName"), "customerAddTime", c.optString("addTime"));
    }

    static JSONObject addRecord(Request req, String type, String moneyField, double value, JSONObject c) {
        JSONObject rec = customerFields(c);
        Json.put(rec, moneyField, money(value));
        Json.put(rec, "title", req.param("title", ""));
        Json.put(rec, "memo", req.param("memo", ""));
        Json.put(rec, "addUserId", req.userId());
        Json.put(rec, "addUserName", req.user.optString("userName"));
        if (type.equals(SPENDING)) Json.put(rec, "spendJson", req.param("spendJson", "[]"));
        JSONObject stored = req.server.store().insert(type, rec);
        Json.put(stored, "balance", money(balance(req, c.optString("id"))));
        return stored;
    }

    static void addPay(Request req, JSONObject reply) {
        JSONObject c = customer(req);
        double give = amount(req, "giveMoney", "充值金额");
        Json.put(reply, "recharge", addRecord(req, RECHARGE, "giveMoney", give, c));
    }

    static void addSpend(Request req, JSONObject reply) {
        JSONObject c = customer(req);
        double spend = amount(req, "spendMoney", "消费金额");
        if (spend > balance(req, c.optString("id")) + 1e-9) throw Request.fail("预存款余额不足");
        Json.put(reply, "spending", addRecord(req, SPENDING, "spendMoney", spend, c));
    }

    /** The customers with the newest top-ups and spendings (one row per customer, newest first). */
    static void payInfo(Request req, JSONObject reply) {
        Json.put(reply, "rechargeData", recentCustomers(req, RECHARGE));
        Json.put(reply, "spendingData", recentCustomers(req, SPENDING));
        Json.put(reply, "hasProduct", 1);
    }

    static JSONArray recentCustomers(Request req, String type) {
        List<JSONObject> all = req.server.store().all(type);
        Set<String> seen = new HashSet<>();
        JSONArray out = new JSONArray();
        for (int i = all.size() - 1; i >= 0 && out.length() < 20; i--) {
            JSONObject rec = all.get(i);
            if (seen.add(rec.optString("customerId"))) {
                out.put(Json.obj("customerId", rec.optString("customerId"), "customerName", rec.optString("customerName"),
                        "addTime", rec.optString("addTime"), "ownerName", rec.optString("ownerName")));
            }
        }
        return out;
    }

    static void searchCustomers(Request req, JSONObject reply) {
        String q = req.param("querys", "").trim();
        JSONArray data = new JSONArray();
        for (JSONObject c : req.server.store().find(CUSTOMER, c -> c.optString("DataName").contains(q))) {
            data.put(Json.obj("customerId", c.optString("id"), "customerName", c.optString("DataName"),
                    "addTime", c.optString("addTime"), "ownerName", c.optString("ownerName")));
        }
        Json.put(reply, "data", data);
    }

    /**
     * type 1: one customer's top-ups or spendings (customerId), with the customer's name, owner and
     * add time also at the top level for an empty page. type 2: the report over all customers, with
     * the filters, the total amount and the departments to filter by.
     */
    static void records(Request req, JSONObject reply, String type, String moneyField) {
        List<JSONObject> rows;
        if ("1".equals(req.param("type", "1"))) {
            String customerId = req.param("customerId", "");
            rows = req.server.store().find(type, rec -> customerId.equals(rec.optString("customerId")));
            JSONObject c = req.server.store().get(CUSTOMER, customerId);
            if (c != null) for (String k : new String[] {"customerName", "ownerName", "customerAddTime"}) Json.put(reply, k, customerFields(c).opt(k));
        } else {
            Predicate<JSONObject> filter = reportFilter(req, moneyField);
            rows = req.server.store().find(type, filter);
            double total = 0;
            for (JSONObject rec : rows) total += rec.optDouble(moneyField, 0);
            Json.put(reply, "totalAmount", money(total));
            Json.put(reply, "offices", offices(req));
        }
        java.util.Collections.reverse(rows);
        Routes.page(req, reply, rows);
        Json.put(reply, "data", reply.opt("rows"));
    }

    /** The balance report: one row per customer with an account, its top-ups, spendings and balance. */
    static void balances(Request req, JSONObject reply) {
        Map<String, double[]> byCustomer = new LinkedHashMap<>();
        for (JSONObject rec : req.server.store().all(RECHARGE)) byCustomer.computeIfAbsent(rec.optString("customerId"), k -> new double[2])[0] += rec.optDouble("giveMoney", 0);
        for (JSONObject rec : req.server.store().all(SPENDING)) byCustomer.computeIfAbsent(rec.optString("customerId"), k -> new double[2])[1] += rec.optDouble("spendMoney", 0);
        Predicate<JSONObject> owner = ownerFilter(req);
        List<JSONObject> rows = new ArrayList<>();
        double total = 0;
        for (Map.Entry<String, double[]> e : byCustomer.entrySet()) {
            JSONObject c = req.server.store().get(CUSTOMER, e.getKey());
            if (c == null) continue;
            double give = e.getValue()[0], spend = e.getValue()[1], bal = give - spend;
            JSONObject row = customerFields(c);
            Json.put(row, "giveMoney", money(give));
            Json.put(row, "spendMoney", money(spend));
            Json.put(row, "balance", money(bal));
            if (!owner.test(row) || !same(req, "customerId", row) || !inRange(req, "giveMoney", give)
                    || !inRange(req, "spendMoney", spend) || !inRange(req, "balance", bal)) continue;
            rows.add(row);
            total += bal;
        }
        Json.put(reply, "totalAmount", money(total));
        Json.put(reply, "offices", offices(req));
        Routes.page(req, reply, rows);
        Json.put(reply, "data", reply.opt("rows"));
    }

    /** The departments (EndpointsContacts' "office" records) as the filter screen takes them: name, path, id. */
    static JSONArray offices(Request req) {
        JSONArray out = new JSONArray();
        for (JSONObject o : req.server.store().all("office")) {
            out.put(Json.obj("id", o.optInt("id"), "name", o.optString("name"), "path", o.optString("path")));
        }
        return out;
    }

    static Set<String> ids(Request req, String param) {
        Set<String> out = new HashSet<>();
        for (String id : req.param(param, "").split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    /** Owner filter: the customer's owner among userIds, or the owner's department among officeIds. */
    static Predicate<JSONObject> ownerFilter(Request req) {
        Set<String> users = ids(req, "userIds"), offices = ids(req, "officeIds");
        return rec -> {
            String ownerId = rec.optString("ownerId");
            if (!users.isEmpty() && !users.contains(ownerId)) return false;
            if (!offices.isEmpty()) {
                JSONObject owner = req.server.accounts().userById(ownerId);
                return owner != null && offices.contains(owner.optString("officeId"));
            }
            return true;
        };
    }

    static boolean same(Request req, String param, JSONObject rec) {
        String want = req.param(param, "");
        return want.isEmpty() || want.equals(rec.optString(param));
    }

    /** The bounds <key>Begin and <key>End, each only when sent. */
    static boolean inRange(Request req, String key, double value) {
        String min = req.param(key + "Begin", ""), max = req.param(key + "End", "");
        try {
            if (!min.isEmpty() && value < Double.parseDouble(min.trim())) return false;
            if (!max.isEmpty() && value > Double.parseDouble(max.trim())) return false;
        } catch (NumberFormatException e) {
            throw Request.fail("金额范围错误");
        }
        return true;
    }

    static Predicate<JSONObject> reportFilter(Request req, String moneyField) {
        Predicate<JSONObject> owner = ownerFilter(req);
        Set<String> operators = ids(req, "addUserId");
        String title = req.param("title", ""), memo = req.param("memo", "");
        String[] range = dateRange(req);
        String moneyKey = moneyField.equals("giveMoney") ? "giveMoney" : "spendMoney";
        return rec -> owner.test(rec) && same(req, "customerId", rec)
                && (operators.isEmpty() || operators.contains(rec.optString("addUserId")))
                && rec.optString("title").contains(title) && rec.optString("memo").contains(memo)
                && inRange(req, moneyKey, rec.optDouble(moneyField, 0)) && inDates(rec.optString("addTime"), range);
    }

    static final String DAY = "yyyy-MM-dd";

    /**
     * The date range asked for: beginDate/endDate, or dateType 0 today, 1 yesterday, 2 this week,
     * 3 last week, 4 this month, 5 last month; null when none.
     */
    static String[] dateRange(Request req) {
        String begin = req.param("beginDate", "").trim(), end = req.param("endDate", "").trim();
        if (!begin.isEmpty() || !end.isEmpty()) return new String[] {begin, end};
        String type = req.param("dateType", "");
        return type.isEmpty() ? null : periodRange(type);
    }

    static String[] periodRange(String type) {
        SimpleDateFormat f = new SimpleDateFormat(DAY);
        Calendar c = Calendar.getInstance();
        Calendar from = (Calendar) c.clone(), to = (Calendar) c.clone();
        switch (type) {
            case "0": break;
            case "1": from.add(Calendar.DATE, -1); to.add(Calendar.DATE, -1); break;
            case "2": case "3":
                int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + ("3".equals(type) ? 7 : 0);
                from.add(Calendar.DATE, -back);
                to = (Calendar) from.clone();
                to.add(Calendar.DATE, 6);
                break;
            case "4": from.set(Calendar.DAY_OF_MONTH, 1); to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH)); break;
            case "5":
                from.add(Calendar.MONTH, -1);
                from.set(Calendar.DAY_OF_MONTH, 1);
                to = (Calendar) from.clone();
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case "6": from.set(Calendar.MONTH, 0); from.set(Calendar.DAY_OF_MONTH, 1); to.set(Calendar.MONTH, 11); to.set(Calendar.DAY_OF_MONTH, 31); break;
            default: return null;
        }
        return new String[] {f.format(from.getTime()), f.format(to.getTime())};
    }

    /** A time "yyyy-MM-dd ..." within [from, to] (days; an empty end is open). */
    static boolean inDates(String time, String[] range) {
        if (range == null) return true;
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (range[0].isEmpty() || day.compareTo(range[0]) >= 0) && (range[1].isEmpty() || day.compareTo(range[1]) <= 0);
    }

    // ---- sales targets ----

    static final String[] TARGET_FIELDS = {"goalMoney", "firstQuarter", "secondQuarter", "thirdQuarter", "fourthQuarter",
            "janMoney", "febMoney", "marMoney", "fourMoney", "fiveMoney", "junMoney", "julMoney", "augMoney", "sepMoney",
            "qctMoney", "novMoney", "decMoney"};

    /** The people the user sets targets for, in the order the target screens index them. */
    static JSONArray targetPeople(Request req) {
        JSONArray list = new JSONArray();
        String superior = req.user.optString("mySuperior");
        JSONObject sup = superior.isEmpty() ? null : req.server.accounts().userById(superior);
        if (sup != null) list.put(Json.obj("userId", sup.optString("userId"), "userName", sup.optString("userName")));
        else list.put(Json.obj("userId", "0", "userName", "全公司"));
        list.put(Json.obj("userId", req.userId(), "userName", req.user.optString("userName")));
        for (JSONObject u : req.server.store().find(Accounts.USER, u -> req.userId().equals(u.optString("mySuperior")))) {
            list.put(Json.obj("userId", u.optString("userId"), "userName", u.optString("userName")));
        }
        return list;
    }

    static JSONObject findTarget(Request req, String goalUserId, String year) {
        int eprId = req.user.optInt("eprId");
        return req.server.store().first(TARGET, t -> goalUserId.equals(t.optString("goalUserId"))
                && year.equals(t.optString("goalYear")) && t.optInt("eprId") == eprId);
    }

    static void queryTarget(Request req, JSONObject reply) {
        JSONArray people = targetPeople(req);
        String year = req.param("goalYear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        String goalUserId = req.param("goalUserId", people.optJSONObject(0).optString("userId"));
        JSONObject t = findTarget(req, goalUserId, year);
        Object data = "";
        if (t != null) {
            JSONObject d = Json.obj("id", t.optInt("id"), "type", t.optInt("type", 1), "userId", t.optString("userId"),
                    "eprId", t.optString("eprId"), "addTime", t.optString("addTime"), "goalYear", year, "goalUserId", goalUserId);
            for (String k : TARGET_FIELDS) Json.put(d, k, t.optDouble(k, 0));
            data = d;
        }
        Json.put(reply, "goalYear", year);
        Json.put(reply, "haveSuperior", !people.optJSONObject(0).optString("userId").equals("0"));
        Json.put(reply, "data", data);
        Json.put(reply, "list", people);
    }

    /** formData: one person's yearly target; a second save for the same person and year replaces it. */
    static void saveTarget(Request req, JSONObject reply) {
        JSONObject form = req.jsonParam("formData");
        if (form == null || form.optString("goalUserId").isEmpty() || form.optString("goalYear").isEmpty()) throw Request.fail("参数错误");
        JSONObject rec = Json.obj("goalUserId", form.optString("goalUserId"), "goalYear", form.optString("goalYear"),
                "type", form.optInt("type", 1), "userId", req.userId(), "eprId", req.user.optInt("eprId"));
        for (String k : TARGET_FIELDS) Json.put(rec, k, form.optDouble(k, 0));
        Json.put(rec, "totalMoney", form.optDouble("goalMoney", 0));
        JSONObject old = findTarget(req, form.optString("goalUserId"), form.optString("goalYear"));
        if (old != null) {
            req.server.store().update(TARGET, old.optString("id"), rec);
            Json.put(reply, "id", old.opt("id"));
        } else {
            Json.put(reply, "id", req.server.store().insert(TARGET, rec).opt("id"));
        }
    }

    // ---- honour wall ----

    /** The walls: statProject 1 sales amount, 2 deals signed, 3 field check-ins, 4 calls answered. */
    static final String[][] WALLS = {{"1", "1", "销售总额榜"}, {"2", "2", "签单榜"}, {"3", "3", "外勤签到榜"}, {"4", "4", "接通电话榜"}};

    static void honorWall(Request req, JSONObject reply) {
        JSONArray walls = new JSONArray();
        for (String[] w : WALLS) walls.put(Json.obj("id", w[0], "statProject", Integer.parseInt(w[1]), "projName", w[2], "office", "全公司"));
        String wallId = req.param("wallId", WALLS[0][0]);
        int project = 1;
        for (String[] w : WALLS) if (w[0].equals(wallId)) project = Integer.parseInt(w[1]);
        String[] range = {req.param("startTime", "").trim(), req.param("endTime", "").trim()};
        int eprId = req.user.optInt("eprId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : req.server.store().find(Accounts.USER, u -> u.optInt("eprId") == eprId)) {
            String id = u.optString("userId");
            double value = honorValue(req, project, id, range);
            if (value <= 0) continue;
            rows.add(Json.obj("userId", id, "userName", u.optString("userName"), "officeName", u.optString("office"),
                    "statProject", project, "statCount", (int) Math.round(value), "timeStr", "", "isShowMoney", 1));
        }
        rows.sort((a, b) -> Integer.compare(b.optInt("statCount"), a.optInt("statCount")));
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.size(); i++) data.put(Json.put(rows.get(i), "ranking", String.valueOf(i + 1)));
        Json.put(reply, "wallList", walls);
        Json.put(reply, "dataList", data);
    }

    static double honorValue(Request req, int project, String userId, String[] range) {
        switch (project) {
            case 1:
            case 2:
                double total = 0;
                for (JSONObject d : req.server.store().find(DEAL, d -> userId.equals(d.optString("ownerId"))
                        && inDates(d.optString("SignDate", d.optString("addTime")), range))) {
                    total += project == 1 ? d.optDouble("Amount", 0) : 1;
                }
                return total;
            case 3:
                return req.server.store().find(CHECKIN, c -> userId.equals(c.optString("userId")) && inDates(c.optString("addTime"), range)).size();
            case 4:
                return req.server.store().find(CALL, c -> userId.equals(c.optString("userId")) && c.optInt("status") == 1
                        && inDates(c.optString("exhaledTime"), range)).size();
            default:
                return 0;
        }
    }

    // ---- sales charts ----

    /** The chart screens' date choices: dateType 0 this month, 1 last month, 2 this quarter, 3 this year. */
    static JSONArray chartDates() {
        String[] names = {"本月", "上月", "本季度", "本年"};
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length; i++) out.put(Json.obj("key", i, "value", names[i]));
        return out;
    }

    /**
     * The days a chart covers: dateStr "a,b", beginDate/endDate, beginYear/beginMonth/endYear/endMonth,
     * or dateType (chartDates); this month when none is sent.
     */
    static String[] chartRange(Request req) {
        SimpleDateFormat f = new SimpleDateFormat(DAY);
        String dateStr = req.param("dateStr", "");
        if (dateStr.contains(",")) return new String[] {dateStr.split(",")[0].trim(), dateStr.split(",", 2)[1].trim()};
        if (!req.param("beginDate", "").isEmpty()) return new String[] {req.param("beginDate", "").trim(), req.param("endDate", "").trim()};
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        if (!req.param("beginYear", "").isEmpty()) {
            from.clear();
            from.set(req.intParam("beginYear", 0), req.intParam("beginMonth", 1) - 1, 1);
            to.clear();
            to.set(req.intParam("endYear", 0), req.intParam("endMonth", 1) - 1, 1);
        } else {
            int type = req.intParam("dateType", 0);
            from.set(Calendar.DAY_OF_MONTH, 1);
            if (type == 1) from.add(Calendar.MONTH, -1);
            if (type == 2) from.set(Calendar.MONTH, from.get(Calendar.MONTH) / 3 * 3);
            if (type == 3) from.set(Calendar.MONTH, 0);
            to = (Calendar) from.clone();
            if (type == 2) to.add(Calendar.MONTH, 2);
            if (type == 3) to.set(Calendar.MONTH, 11);
        }
        to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[] {f.format(from.getTime()), f.format(to.getTime())};
    }

    /** The people a chart is about (goalUserId or userIds), with their subordinates when userType is 1. */
    static List<JSONObject> chartUsers(Request req) {
        Set<String> ids = ids(req, req.param("goalUserId", "").isEmpty() ? "userIds" : "goalUserId");
        if (ids.isEmpty()) ids.add(req.userId());
        if ("1".equals(req.param("userType", ""))) {
            for (JSONObject u : req.server.store().find(Accounts.USER, u -> ids.contains(u.optString("mySuperior")))) ids.add(u.optString("userId"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids) {
            JSONObject u = req.server.accounts().userById(id);
            if (u != null) out.add(u);
        }
        return out;
    }

    static Set<String> userIds(List<JSONObject> users) {
        Set<String> out = new HashSet<>();
        for (JSONObject u : users) out.add(u.optString("userId"));
        return out;
    }

    /** Deals (or opportunities) of the people, signed (or expected) within the range. */
    static List<JSONObject> money(Request req, String type, Set<String> owners, String[] range) {
        String dateField = type.equals(DEAL) ? "SignDate" : "DealDate";
        return req.server.store().find(type, r -> owners.contains(r.optString("ownerId"))
                && inDates(r.optString(dateField, r.optString("addTime")), range));
    }

    static double total(List<JSONObject> recs, String field) {
        double t = 0;
        for (JSONObject r : recs) t += r.optDouble(field, 0);
        return t;
    }

    static String percent(double part, double whole) {
        return (whole > 0 ? Math.round(part * 100 / whole) : 0) + "%";
    }

    static final String[] MONTH_FIELDS = {"janMoney", "febMoney", "marMoney", "fourMoney", "fiveMoney", "junMoney",
            "julMoney", "augMoney", "sepMoney", "qctMoney", "novMoney", "decMoney"};

    /** The monthly targets of the people over the months the range touches. */
    static double targetOver(Request req, Set<String> owners, String[] range) {
        double t = 0;
        for (JSONObject target : req.server.store().find(TARGET, r -> owners.contains(r.optString("goalUserId")))) {
            for (int m = 0; m < 12; m++) {
                String month = target.optString("goalYear") + String.format("-%02d", m + 1);
                if (month.compareTo(range[0].substring(0, 7)) >= 0 && month.compareTo(range[1].substring(0, 7)) <= 0) t += target.optDouble(MONTH_FIELDS[m], 0);
            }
        }
        return t;
    }

    static void saleTarget(Request req, JSONObject reply) {
        String[] range = chartRange(req);
        Set<String> owners = userIds(chartUsers(req));
        double target = targetOver(req, owners, range);
        double deals = total(money(req, DEAL, owners, range), "Amount"), chances = total(money(req, CHANCE, owners, range), "Amount");
        Json.put(reply, "data", Json.obj("set_totalMoney", money(target), "chance_totalMoney", money(chances),
                "already_money", money(deals), "forecastRatio", percent(chances, target), "trueRatio", percent(deals, target)));
        Json.put(reply, "dateList", chartDates());
    }

    /** Deal amount and money received (reciveMoney) per month of the range. */
    static void backMoney(Request req, JSONObject reply) {
        String[] range = chartRange(req);
        List<JSONObject> deals = money(req, DEAL, userIds(chartUsers(req)), range);
        Map<String, double[]> byMonth = new LinkedHashMap<>();
        for (String m = range[0].substring(0, 7); m.compareTo(range[1].substring(0, 7)) <= 0; m = nextMonth(m)) byMonth.put(m, new double[2]);
        for (JSONObject d : deals) {
            double[] v = byMonth.get(d.optString("SignDate", d.optString("addTime")).substring(0, 7));
            if (v == null) continue;
            v[0] += d.optDouble("Amount", 0);
            v[1] += d.optDouble("reciveMoney", 0);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, double[]> e : byMonth.entrySet()) {
            list.put(Json.obj("monthName", e.getKey(), "contractMoney", e.getValue()[0], "backMoney", e.getValue()[1]));
        }
        Json.put(reply, "dataList", list);
        Json.put(reply, "contractTotal", money(total(deals, "Amount")));
        Json.put(reply, "backTotal", money(total(deals, "reciveMoney")));
        Json.put(reply, "dateList", chartDates());
    }

    static String nextMonth(String yyyyMm) {
        int y = Integer.parseInt(yyyyMm.substring(0, 4)), m = Integer.parseInt(yyyyMm.substring(5, 7));
        return m == 12 ? (y + 1) + "-01" : y + String.format("-%02d", m + 1);
    }

    /** The opportunity types as the selectors take them (key: type id). */
    static JSONArray chanceTypes() {
        JSONArray out = new JSONArray();
        JSONObject o = ObjectDefs.object("6");
        JSONArray types = o == null ? null : o.optJSONArray("typeList");
        for (int i = 0; types != null && i < types.length(); i++) {
            out.put(Json.obj("key", types.optJSONObject(i).optInt("id"), "value", types.optJSONObject(i).optString("businessTypeName")));
        }
        if (out.length() == 0) out.put(Json.obj("key", 0, "value", "商机"));
        return out;
    }

    /** The opportunities of the type by stage (status): count share, amount; the targets of the range. */
    static void funnel(Request req, JSONObject reply) {
        String[] range = chartRange(req);
        Set<String> owners = userIds(chartUsers(req));
        String typeId = req.param("objectTypeId", "");
        List<JSONObject> chances = money(req, CHANCE, owners, range);
        chances.removeIf(c -> !typeId.isEmpty() && !typeId.equals("0") && !typeId.equals(c.optString("typeId")));
        Map<String, double[]> byStage = new LinkedHashMap<>();
        for (JSONObject c : chances) {
            double[] v = byStage.computeIfAbsent(c.optString("status", "未分阶段"), k -> new double[2]);
            v[0]++;
            v[1] += c.optDouble("Amount", 0);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, double[]> e : byStage.entrySet()) {
            list.put(Json.obj("name", e.getKey(), "rate", String.valueOf(Math.round(e.getValue()[0] * 100 / chances.size())), "totalMoney", e.getValue()[1]));
        }
        Json.put(reply, "dataList", list);
        Json.put(reply, "forecastMoney", total(chances, "Amount"));
        Json.put(reply, "targetMoney", targetOver(req, owners, range));
        Json.put(reply, "objectTypeList", chanceTypes());
        Json.put(reply, "dateList", chartDates());
    }

    /** The amount of the opportunities of each stage per day they were added (this month). */
    static void chanceStages(Request req, JSONObject reply) {
        String[] range = chartRange(req);
        Map<String, Integer> stageIds = new LinkedHashMap<>();
        JSONArray items = new JSONArray();
        for (JSONObject c : money(req, CHANCE, userIds(chartUsers(req)), range)) {
            String stage = c.optString("status", "未分阶段");
            stageIds.putIfAbsent(stage, stageIds.size() + 1);
            items.put(Json.obj("date", c.optString("addTime").substring(0, 10), "statusId", stageIds.get(stage), "money", c.optDouble("Amount", 0)));
        }
        JSONArray stages = new JSONArray();
        for (Map.Entry<String, Integer> e : stageIds.entrySet()) stages.put(Json.obj("id", e.getValue(), "statusName", e.getKey(), "winrate", 0));
        Json.put(reply, "dataList", items);
        Json.put(reply, "statusList", stages);
        Json.put(reply, "objectTypeList", chanceTypes());
    }

    /** Per month of the range: the average days from a deal's customer being added to the deal being signed. */
    static void orderCycle(Request req, JSONObject reply) throws Exception {
        String[] range = chartRange(req);
        SimpleDateFormat f = new SimpleDateFormat(DAY);
        Map<String, double[]> byMonth = new LinkedHashMap<>();
        for (String m = range[0].substring(0, 7); m.compareTo(range[1].substring(0, 7)) <= 0; m = nextMonth(m)) byMonth.put(m, new double[2]);
        for (JSONObject d : money(req, DEAL, userIds(chartUsers(req)), range)) {
            JSONObject c = req.server.store().get(CUSTOMER, d.optString("CustomerId"));
            String signed = d.optString("SignDate", d.optString("addTime")).substring(0, 10);
            double[] v = byMonth.get(signed.substring(0, 7));
            if (c == null || v == null) continue;
            v[0] += (f.parse(signed).getTime() - f.parse(c.optString("addTime").substring(0, 10)).getTime()) / 86400000.0;
            v[1]++;
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, double[]> e : byMonth.entrySet()) {
            data.put(Json.obj("month", Integer.parseInt(e.getKey().substring(5)), "dateName", e.getKey(),
                    "cycle", e.getValue()[1] > 0 ? e.getValue()[0] / e.getValue()[1] : 0));
        }
        Json.put(reply, "data", data);
        Json.put(reply, "dateList", chartDates());
    }

    /** kind 0: deal amount (allMoney); 1: follow-ups on their customers (num); 3: call seconds (duration). */
    static void pk(Request req, JSONObject reply, int kind) {
        String[] range = chartRange(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : chartUsers(req)) {
            Set<String> one = new HashSet<>();
            one.add(u.optString("userId"));
            JSONObject row = Json.obj("userId", u.optString("userId"), "userName", u.optString("userName"));
            if (kind == 0) Json.put(row, "allMoney", total(money(req, DEAL, one, range), "Amount"));
            if (kind == 1) Json.put(row, "num", req.server.store().find("object.-59", r -> one.contains(r.optString("ownerId"))
                    && inDates(r.optString("addTime"), range)).size());
            if (kind == 3) Json.put(row, "duration", total(calls(req, one, range), "duration"));
            rows.add(row);
        }
        String key = kind == 0 ? "allMoney" : kind == 1 ? "num" : "duration";
        rows.sort((a, b) -> Double.compare(b.optDouble(key), a.optDouble(key)));
        Json.put(reply, "dataList", new JSONArray(rows));
        Json.put(reply, "dateList", chartDates());
    }

    /** The calls of the people in the range, with the status and duration (minTime/maxTime seconds) asked. */
    static List<JSONObject> calls(Request req, Set<String> users, String[] range) {
        String status = req.param("status", "");
        int min = req.intParam("minTime", 0), max = req.intParam("maxTime", Integer.MAX_VALUE);
        return req.server.store().find(CALL, c -> users.contains(c.optString("userId")) && inDates(c.optString("exhaledTime"), range)
                && (status.isEmpty() || status.equals(c.optString("status"))) && c.optInt("duration") >= min && c.optInt("duration") <= max);
    }

    static void callTime(Request req, JSONObject reply) {
        String[] range = chartRange(req);
        JSONArray list = new JSONArray();
        for (JSONObject u : chartUsers(req)) {
            Set<String> one = new HashSet<>();
            one.add(u.optString("userId"));
            List<JSONObject> calls = calls(req, one, range);
            list.put(Json.obj("userId", u.optString("userId"), "userName", u.optString("userName"),
                    "avgTime", calls.isEmpty() ? 0 : total(calls, "duration") / calls.size()));
        }
        Json.put(reply, "dataList", list);
        Json.put(reply, "dateList", chartDates());
    }

    /** Deal amount, money received and outstanding, and per object what the people added in the range. */
    static void overview(Request req, JSONObject reply) {
        String[] range = chartRange(req);
        Set<String> owners = userIds(chartUsers(req));
        List<JSONObject> deals = money(req, DEAL, owners, range);
        double amount = total(deals, "Amount"), received = total(deals, "reciveMoney");
        int backs = 0;
        for (JSONObject d : deals) if (d.optDouble("reciveMoney", 0) > 0) backs++;
        Json.put(reply, "data", Json.obj("already_money", money(received), "noBack_money", money(amount - received),
                "contract_totalMoney", money(amount), "backCount", String.valueOf(backs), "backMoney", money(received)));
        JSONArray report = new JSONArray();
        for (String[] o : new String[][] {{"5", "客户"}, {"6", "商机"}, {"8", "合同"}}) {
            int n = req.server.store().find("object." + o[0], r -> owners.contains(r.optString("ownerId")) && inDates(r.optString("addTime"), range)).size();
            report.put(Json.obj("objectId", Integer.parseInt(o[0]), "type", 1, "name", "新增" + o[1], "count", n));
        }
        Json.put(reply, "salesReport", report);
        Json.put(reply, "dateList", chartDates());
    }

    /**
     * The people's connected (status 1) and other calls in each day of the range (timeType as dateType),
     * or in each month when the range is longer than a month.
     */
    static void callCounts(Request req, JSONObject reply) {
        req.params.putIfAbsent("dateType", req.param("timeType", "0"));
        String[] range = chartRange(req);
        List<JSONObject> calls = calls(req, userIds(chartUsers(req)), range);
        LocalDate from = LocalDate.parse(range[0]), to = LocalDate.parse(range[1]);
        boolean byDay = !to.isAfter(from.plusDays(30));
        if (!byDay) from = from.withDayOfMonth(1);
        JSONArray list = new JSONArray();
        for (LocalDate d = from; !d.isAfter(to); d = byDay ? d.plusDays(1) : d.plusMonths(1)) {
            String key = byDay ? d.toString() : d.toString().substring(0, 7);
            int connected = 0, other = 0;
            for (JSONObject c : calls) {
                if (!c.optString("exhaledTime").startsWith(key)) continue;
                if (c.optInt("status") == 1) connected++; else other++;
            }
            list.put(Json.obj("timeTitle", byDay ? key.substring(5) : key, "successCount", connected, "failedCount", other));
        }
        Json.put(reply, "dataList", list);
        Json.put(reply, "dateList", chartDates());
    }

    /** Calls per person over the range (status, duration filters), for the bar chart. */
    static void phoneByDate(Request req, JSONObject reply) {
        String[] range = chartRange(req);
        JSONArray list = new JSONArray();
        for (JSONObject u : chartUsers(req)) {
            Set<String> one = new HashSet<>();
            one.add(u.optString("userId"));
            list.put(Json.obj("userId", u.optString("userId"), "userName", u.optString("userName"), "successCount", calls(req, one, range).size()));
        }
        Json.put(reply, "dataList", list);
        Json.put(reply, "dateList", chartDates());
    }

    /** One day (selDateStr): calls per person in each hour between betinTime and endTime ("HH:mm"). */
    static void phoneByPeriod(Request req, JSONObject reply) {
        String day = req.param("selDateStr", new SimpleDateFormat(DAY).format(new Date()));
        String begin = req.param("betinTime", ""), end = req.param("endTime", "");
        int from = begin.isEmpty() ? 0 : Integer.parseInt(begin.substring(0, 2)), to = end.isEmpty() ? 23 : Integer.parseInt(end.substring(0, 2));
        List<JSONObject> users = chartUsers(req);
        JSONObject titles = Json.obj("dateStr", "时段");
        for (JSONObject u : users) Json.put(titles, "u" + u.optString("userId"), u.optString("userName"));
        JSONArray rows = new JSONArray();
        for (int h = from; h <= to; h++) {
            String hour = String.format("%02d", h);
            JSONObject row = Json.obj("dateStr", hour + ":00-" + hour + ":59");
            for (JSONObject u : users) {
                Set<String> one = new HashSet<>();
                one.add(u.optString("userId"));
                long n = calls(req, one, new String[] {day, day}).stream().filter(c -> c.optString("exhaledTime").startsWith(day + " " + hour)).count();
                Json.put(row, "u" + u.optString("userId"), String.valueOf(n));
            }
            rows.put(row);
        }
        Json.put(reply, "betinTime", begin);
        Json.put(reply, "endTime", end);
        Json.put(reply, "titleMap", titles);
        Json.put(reply, "rows", rows);
    }
}
