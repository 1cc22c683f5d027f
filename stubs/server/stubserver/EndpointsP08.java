/*
 * Stand-in CRM server (not part of the app): the endpoints of part P08 (CRM record screens):
 * customer groups (record type "group"), a record's change history ("actionRecord", written by the
 * operations below), the duplicate-name check, the product picker ("product", "productType") and
 * the sales overview per person computed from the stored deals ("object.8"), opportunities
 * ("object.6") and sales targets ("target").
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsP08 implements Endpoints {
    @Override
    public void register(Routes r) {
        r.list("GROUP_LIST", "group").as("groupList");
        r.create("ADD_GROUP", "group");
        r.update("EDIT_GROUP", "group").id("id");
        r.delete("DELETE_GROUP", "group").ids("groupId");
        r.list("ACTION_RECORD_LIST", "actionRecord").where("dataId");
        r.on("REPEAT_CHECK", EndpointsP08::repeatCheck);
        r.on("PRODUCT_LIST_URL", EndpointsP08::products);
        r.on("SALES_PROFILE_LIST_URL", EndpointsP08::salesProfile);
    }

    /** Records of the object whose name holds the asked name: at most five, and whether there are more. */
    static void repeatCheck(Request req, JSONObject reply) {
        String name = req.param("custName", "").trim();
        if (name.isEmpty()) throw Request.fail("请输入名称");
        List<JSONObject> found = req.server.store().find("object." + req.param("objectId", ""),
                rec -> rec.optString("DataName").contains(name));
        JSONArray rows = new JSONArray();
        for (JSONObject rec : found.subList(0, Math.min(5, found.size()))) {
            rows.put(Json.obj("dataId", rec.opt("id"), "dataName", rec.optString("DataName"),
                    "userName", rec.optString("ownerName"), "addTime", rec.optString("addTime")));
        }
        Json.put(reply, "dataList", rows);
        Json.put(reply, "overFive", found.size() > 5);
    }

    /** A page of products (of the asked type, when one is asked) and the type tree headed by "全部". */
    static void products(Request req, JSONObject reply) {
        String typeId = req.param("typeId", "");
        Routes.page(req, reply, req.server.store().find("product",
                rec -> typeId.isEmpty() || typeId.equals(rec.optString("typeId"))));
        Json.put(reply, "productList", reply.opt("rows"));
        JSONArray types = new JSONArray().put(Json.obj("Id", "", "name", "全部", "level", 0));
        for (JSONObject t : req.server.store().all("productType")) {
            types.put(Json.obj("Id", String.valueOf(t.opt("id")), "name", t.optString("name"), "level", 1));
        }
        Json.put(reply, "productTypeList", types);
    }

    /**
     * Per owner (the asked one, else everyone with a deal, opportunity or target): target, deal
     * amount, money received and expected amount, a page of rows, plus the sums over all rows.
     */
    static void salesProfile(Request req, JSONObject reply) {
        Map<String, double[]> byOwner = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JSONObject t : req.server.store().all("target")) {
            byOwner.computeIfAbsent(t.optString("goalUserId"), k -> new double[4])[0] += t.optDouble("totalMoney", 0);
        }
        for (JSONObject deal : req.server.store().all("object.8")) {
            double[] sums = byOwner.computeIfAbsent(deal.optString("ownerId"), k -> new double[4]);
            sums[1] += deal.optDouble("Amount", 0);
            sums[2] += deal.optDouble("reciveMoney", 0);
            names.put(deal.optString("ownerId"), deal.optString("ownerName"));
        }
        for (JSONObject chance : req.server.store().all("object.6")) {
            byOwner.computeIfAbsent(chance.optString("ownerId"), k -> new double[4])[3] += chance.optDouble("Amount", 0);
            names.put(chance.optString("ownerId"), chance.optString("ownerName"));
        }
        String owner = req.param("goalUserId", "");
        double[] total = new double[4];
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : byOwner.entrySet()) {
            if (!owner.isEmpty() && !owner.equals(e.getKey())) continue;
            double[] s = e.getValue();
            for (int i = 0; i < 4; i++) total[i] += s[i];
            JSONObject user = req.server.accounts().userById(e.getKey());
            String name = names.containsKey(e.getKey()) ? names.get(e.getKey()) : user == null ? "" : user.optString("userName");
            rows.add(Json.obj("ownerId", e.getKey(), "ownerName", name, "isChild", 0,
                    "target_money", money(s[0]), "totalMoney", money(s[1]), "reciveMoney", money(s[2]),
                    "forecast_money", money(s[3])));
        }
        Routes.page(req, reply, rows);
        Json.put(reply, "target_money", money(total[0]));
        Json.put(reply, "contract_totalMoney", money(total[1]));
        Json.put(reply, "already_money", money(total[2]));
        Json.put(reply, "forecast_money", money(total[3]));
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** One line of a record's change history, as ActionRecordActivity shows it. */
    static void history(Request req, String dataId, String content, int motion, String otherUserName) {
        JSONObject me = req.user == null ? new JSONObject() : req.user;
        req.server.store().insert("actionRecord", Json.obj("dataId", dataId, "userId", me.optString("userId"),
                "userName", me.optString("userName"), "content", content, "motion", String.valueOf(motion),
                "addDataUserName", otherUserName == null ? "" : otherUserName));
    }
}
