/*
 * Stand-in CRM server (not part of the app): the endpoints of the CRM record internals:
 * the record lists of the data-template presenters (public pool, records linked to a record),
 * a record's emails, and the money tabs (sales target, deal amount, expected deals) computed from
 * the stored deals ("object.8"), opportunities ("object.6") and sales targets ("target").
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsRecordLists implements Endpoints {
    @Override
    public void register(Routes r) {
        r.list("PUBLIC_DATA_LIST", EndpointsObjects.TYPE).where("isPublic").also(EndpointsRecordLists::ruleMap).also(EndpointsRecords::titles)
                .also(EndpointsObjects::relationNames);
        r.list("LINK_DATA_LIST", EndpointsObjects.TYPE).match(EndpointsRecordLists::linked).also(EndpointsRecordLists::ruleMap).also(EndpointsRecords::titles)
                .also(EndpointsWork::workRows).also(EndpointsObjects::relationNames);
        r.list("EMAIL_LIST_URL", "email").where("businessObjectId").where("businessDataId");
        r.on("EMAIL_DETAIL_URL", EndpointsRecordLists::emailDetail);
        r.on("MONEY_DEAL_AMOUNT_URL", (req, reply) -> Routes.page(req, reply, moneyRows(req, "8", "SignDate")));
        r.on("MONEY_EXPECTED_DEAL_URL", (req, reply) -> Routes.page(req, reply, moneyRows(req, "6", "DealDate")));
        r.on("MONEY_SALES_TARGET_URL", (req, reply) -> Routes.page(req, reply, targetRows(req)));
    }

    /**
     * How a data list shows its rows (ruleMap): the standard template (modelIndex 1) with the
     * record's name as title and the next fields of the object's layout below it.
     */
    static void ruleMap(Request req, JSONObject reply) {
        JSONObject o = ObjectDefs.object(req.param("objectId", ""));
        JSONArray fields = o == null ? new JSONArray() : o.optJSONArray("fields");
        String[] keys = {"text_title", "text_status", "text_customer_1", "text_customer_2"};
        JSONObject rule = Json.obj("modelIndex", 1);
        for (int i = 0; i < keys.length; i++) {
            Json.put(rule, keys[i], fields != null && i < fields.length() ? fields.optJSONObject(i).optString("filedName") : "");
        }
        Json.put(reply, "ruleMap", rule);
    }

    /** A record linked to the asked one: its link field (linkFiledName) names dataId. */
    static boolean linked(Request req, JSONObject rec) {
        String field = req.param("linkFiledName", "");
        if (field.isEmpty()) return true;
        for (String id : rec.optString(field).split(",")) {
            if (id.trim().equals(req.param("dataId", ""))) return true;
        }
        return false;
    }

    static void emailDetail(Request req, JSONObject reply) {
        JSONObject rec = req.server.store().get("email", req.param("id", ""));
        if (rec == null) throw Request.fail("邮件不存在");
        JSONArray files = rec.optJSONArray("fileList");
        rec.remove("fileList");
        Json.put(reply, "form", rec);
        Json.put(reply, "fileList", files == null ? new JSONArray() : files);
    }

    /** The deals or opportunities of the goal user (all when none is asked), newest first, as the money tabs show them. */
    static List<JSONObject> moneyRows(Request req, String objectId, String dateField) {
        String owner = req.param("goalUserId", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : req.server.store().find("object." + objectId,
                rec -> owner.isEmpty() || owner.equals(rec.optString("ownerId")))) {
            String customerId = rec.optString("CustomerId", rec.optString("FiledRelation1")); // a chance names it FiledRelation1
            JSONObject customer = req.server.store().get("object.5", customerId);
            rows.add(0, Json.obj("id", rec.optString("id"), "objectId", objectId, "dataId", rec.optString("id"),
                    "dataName", rec.optString("DataName"), "ownerName", rec.optString("ownerName"),
                    "typeName", typeName(objectId, rec.optString("typeId")),
                    "totalMoney", rec.optString("Amount", "0"), "forecastMoney", rec.optString("Amount", "0"),
                    "reciveMoney", rec.optString("reciveMoney", "0"),
                    "addTime", rec.optString("addTime"), "predictTime", rec.optString(dateField),
                    "customId", customerId,
                    "customName", customer == null ? "" : customer.optString("DataName")));
        }
        return rows;
    }

    /** Per owner: the sales target set for them, the deal amount reached, what is left and the ratio. */
    static List<JSONObject> targetRows(Request req) {
        Map<String, double[]> byOwner = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JSONObject t : req.server.store().all("target")) {
            byOwner.computeIfAbsent(t.optString("goalUserId"), k -> new double[2])[0] += t.optDouble("totalMoney", 0);
        }
        for (JSONObject deal : req.server.store().all("object.8")) {
            byOwner.computeIfAbsent(deal.optString("ownerId"), k -> new double[2])[1] += deal.optDouble("Amount", 0);
            names.put(deal.optString("ownerId"), deal.optString("ownerName"));
        }
        String owner = req.param("goalUserId", "");
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : byOwner.entrySet()) {
            if (!owner.isEmpty() && !owner.equals(e.getKey())) continue;
            double target = e.getValue()[0], reached = e.getValue()[1];
            rows.add(Json.obj("ownerId", e.getKey(), "ownerName", names.getOrDefault(e.getKey(), ""),
                    "set_totalMoney", String.valueOf(target), "reciveMoney", String.valueOf(reached),
                    "noBackMoney", String.valueOf(Math.max(0, target - reached)),
                    "trueRatio", target > 0 ? Math.round(reached * 100 / target) + "%" : "0%"));
        }
        return rows;
    }

    private static String typeName(String objectId, String typeId) {
        JSONObject o = ObjectDefs.object(objectId);
        JSONArray types = o == null ? null : o.optJSONArray("typeList");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optJSONObject(i).optString("id").equals(typeId)) return types.optJSONObject(i).optString("businessTypeName");
        }
        return o == null ? "" : o.optString("businessName");
    }
}
