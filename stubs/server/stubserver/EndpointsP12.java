/*
 * Stand-in CRM server (not part of the app): the endpoints of part P12 (sales money).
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
 * userId, connected when answered).
 *
 * Sales charts: the numbers behind the chart screen computed from the stored deals, opportunities
 * ("object.6": Amount, status, typeId), customers, follow-ups and targets.
 */
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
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

public class EndpointsP12 implements Endpoints {
    static final String RECHARGE = "p12.recharge", SPENDING = "p12.spending", TARGET = "target",
            CUSTOMER = "object.5", CHANCE = "object.6", DEAL = "object.8", CHECKIN = "checkin", CALL = "p15.call";

    @Override
    public void register(Routes r) {
        r.on("PAY_INFO_URL", EndpointsP12::payInfo);
        r.on("SEARCH_URL", EndpointsP12::searchCustomers);
        r.on("CUSTOMER_BALANCE_URL", (req, reply) -> Json.put(reply, "balance", money(balance(req, customer(req).optString("id")))));
        r.on("ADD_PAY_URL", EndpointsP12::addPay);
        r.on("ADD_SPEND_URL", EndpointsP12::addSpend);
        r.on("PAY_LIST_URL", (req, reply) -> records(req, reply, RECHARGE, "giveMoney"));
        r.on("SPEND_HISTORY_LIST", (req, reply) -> records(req, reply, SPENDING, "spendMoney"));
        r.on("PREDEPOSIT_LIST_URL", (req, reply) -> records(req, reply, SPENDING, "spendMoney"));
        r.on("PRE_LIST_URL", EndpointsP12::balances);
        r.on("QUERY_TARGET", EndpointsP12::queryTarget);
        r.on("SAVE_TARGET", EndpointsP12::saveTarget);
        r.on("HONOR_WALL_LIST", EndpointsP12::honorWall);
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

    /** The departments (P16's "office" records) as the filter screen takes them: name, path, id. */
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
                return req.server.store().find(CALL, c -> userId.equals(c.optString("userId")) && c.optInt("connected") == 1
                        && inDates(c.optString("addTime"), range)).size();
            default:
                return 0;
        }
    }
}
