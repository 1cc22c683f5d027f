/*
 * Stand-in CRM server (not part of the app): the endpoints of the CRM record screens:
 * a record's detail with its fields, linked records, allowed operations and feed (posts of record
 * type "dynamic", replies "dynamicReply"); the operations on a record (transfer, back to the pool
 * with a reason from "backReason", take from the pool, assign, move to a group, delete, a lead
 * converted to a customer), each written to the record's change history ("actionRecord"); customer groups ("group"); the
 * duplicate-name check; the product picker ("product", "productType"); the sales lists (posts as
 * sales records, follow-ups, deals and their payments) and the sales overview per person computed
 * from the stored deals ("object.8"), opportunities ("object.6") and sales targets ("target");
 * customers near a point.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsRecords implements Endpoints {
    @Override
    public void register(Routes r) {
        r.list("GROUP_LIST", "group").as("groupList");
        r.create("ADD_GROUP", "group");
        r.update("EDIT_GROUP", "group").id("id");
        r.delete("DELETE_GROUP", "group").ids("groupId");
        r.list("ACTION_RECORD_LIST", "actionRecord").where("dataId");
        r.on("REPEAT_CHECK", EndpointsRecords::repeatCheck);
        r.on("PRODUCT_LIST_URL", EndpointsRecords::products);
        r.on("SALES_PROFILE_LIST_URL", EndpointsRecords::salesProfile);
        r.on("OBJECT_DETAIL_URL", EndpointsRecords::detail);
        r.on("ADD_DYNAMIC", EndpointsRecords::addDynamic);
        r.list("DYNAMIC_REPLY_LIST", "dynamicReply").where("dynamicId", "dataId");
        r.list("SALES_RECORD_LIST_URL", "dynamic").fill("feedType", 1, "feedTypeName", "跟进记录");
        r.list("FOLLOW_RECORD_LIST", "dynamic").fill("feedType", 1, "feedTypeName", "跟进记录");
        r.on("TRANSACT_LIST_URL", (req, reply) -> Routes.page(req, reply, deals(req, false)));
        r.on("TRANSACT_BACK_LIST_URL", (req, reply) -> Routes.page(req, reply, deals(req, true)));
        r.list("BACK_REASON_LIST", "backReason").where("paramType").as("data");
        r.on("backReasonUrl", (req, reply) -> operate(req, Json.obj("isPublic", "1", "backReason", req.param("backReason", "")), "退回公海", 0, null));
        r.on("TAKE_FROM_POOL_URL", (req, reply) -> operate(req, Json.obj("isPublic", "0", "ownerId", req.userId(), "ownerName", req.user.optString("userName")), "领取", 0, null));
        r.on("ALLOT_URL", EndpointsRecords::allot);
        r.on("TRANSFER_OWNER", EndpointsRecords::transfer);
        r.on("URL_DELETE_DATA", EndpointsRecords::delete);
        r.on("URL_DELETE_PUBLIC_DATA", EndpointsRecords::delete);
        r.on("SUBMIT_DATA_URL", EndpointsRecords::delete);
        r.on("SUBMIT_PUBLIC_DATA_URL", EndpointsRecords::delete);
        r.list("GROUP_LIST_URL", "group").as("groupList");
        r.on("MOVE_TO_GROUP_URL", (req, reply) -> {
            req.params.putIfAbsent("objectId", "5"); // groups hold customers: the app sends no objectId
            operate(req, Json.obj("MyCustomerGroupId", req.param("myGroupId", "")), "移到分组", 0, null);
        });
        r.on("DISTRIBUTE_URL", EndpointsRecords::colleagues);
        r.on("CONVERT_CUSTOMER_LAYOUT_URL", EndpointsRecords::convertForm);
        r.on("CONVERT_CUSTOMER_SAVE_URL", EndpointsRecords::convert);
        r.on("NEARBY_CUSTOMER_URL", EndpointsRecords::nearby);
    }

    /** How a data list labels its template fields: titleMap (field name to label) and iconMap (none). */
    static void titles(Request req, JSONObject reply) {
        JSONObject o = ObjectDefs.object(req.param("objectId", ""));
        JSONArray fields = o == null ? null : o.optJSONArray("fields");
        JSONObject titles = new JSONObject();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            Json.put(titles, fields.optJSONObject(i).optString("filedName"), fields.optJSONObject(i).optString("filedLableName"));
        }
        Json.put(reply, "titleMap", titles);
        Json.put(reply, "iconMap", new JSONObject());
    }

    /** The record named by objectId and dataId, or a failure. */
    static JSONObject record(Request req) {
        JSONObject rec = req.server.store().get("object." + req.param("objectId", ""), req.param("dataId", ""));
        if (rec == null) throw Request.fail("记录不存在");
        return rec;
    }

    /**
     * A record's detail: its fields as the layout lists them (filedsValues), the objects linked to
     * it with their first record (linkObjectDatas) and counts, the operations this user may run
     * (funSet), and a page of its feed (rows) with the number of posts (records).
     */
    static void detail(Request req, JSONObject reply) {
        String objectId = req.param("objectId", "");
        JSONObject rec = record(req);
        JSONObject def = ObjectDefs.object(objectId);
        JSONArray fields = def == null ? new JSONArray() : def.optJSONArray("fields");
        JSONArray values = new JSONArray();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject f = fields.optJSONObject(i);
            String stored = rec.optString(f.optString("filedName"));
            JSONObject value = Json.obj("index", i, "filedName", f.optString("filedName"), "filedLableName", f.optString("filedLableName"),
                    "filedType", f.optString("filedType"), "value", stored,
                    "xaxis", rec.optDouble("xaxis", 0), "yaxis", rec.optDouble("yaxis", 0));
            if (EndpointsObjects.relation(f)) { // shows the linked record's name and opens it by its id
                Json.put(value, "value", EndpointsObjects.linkedNames(req, f, stored));
                Json.put(value, "linkObjectId", f.optString("linkObjectId"));
                Json.put(value, "linkDataId", stored);
            }
            values.put(value);
        }
        JSONArray linkDatas = new JSONArray(), linkObjects = new JSONArray(), linkCounts = new JSONArray();
        JSONArray objects = ObjectDefs.objects();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject o = objects.optJSONObject(i);
            JSONArray of = o.optJSONArray("fields");
            for (int j = 0; of != null && j < of.length(); j++) {
                JSONObject f = of.optJSONObject(j);
                if (!"FiledRelation".equals(f.optString("filedType")) || !objectId.equals(f.optString("objectId"))) continue;
                String linkField = f.optString("filedName");
                List<JSONObject> linked = req.server.store().find("object." + o.optString("id"),
                        r -> r.optString(linkField).equals(rec.optString("id")));
                JSONArray info = new JSONArray();
                if (!linked.isEmpty()) {
                    JSONObject first = linked.get(linked.size() - 1);
                    for (int k = 0; k < of.length(); k++) {
                        JSONObject lf = of.optJSONObject(k);
                        info.put(Json.obj("index", k, "filedLableName", lf.optString("filedLableName"),
                                "filedType", lf.optString("filedType"), "value", first.optString(lf.optString("filedName")),
                                "Id", first.opt("id")));
                    }
                }
                linkDatas.put(Json.obj("objectId", o.optString("id"), "objectName", o.optString("businessName"),
                        "linkFiledName", linkField, "funSet", "Add", "objectCount", linked.size(), "objectInfo", info));
                linkObjects.put(Json.obj("objectId", o.optString("id"), "objectName", o.optString("businessName"), "linkFiledName", linkField));
                linkCounts.put(Json.obj("linkObjectId", o.optString("id"), "objectName", o.optString("businessName"),
                        "count", linked.size(), "linkFiledName", linkField, "linkDataId", rec.opt("id"), "linkType", "0"));
            }
        }
        int emails = req.server.store().find("email", m -> objectId.equals(m.optString("businessObjectId"))
                && rec.optString("id").equals(m.optString("businessDataId"))).size();
        linkCounts.put(Json.obj("linkObjectId", objectId, "objectName", "邮件", "count", emails,
                "linkDataId", rec.opt("id"), "linkType", "3")); // the overview opens the record's emails from this cell
        boolean pool = "1".equals(rec.optString("isPublic"));
        JSONArray funSet = new JSONArray().put("CrmInfo").put("Update").put("Add").put("Delete");
        if (pool) {
            funSet.put("Distributle");
        } else {
            funSet.put("ChangeUser");
            if ("4".equals(objectId) || "5".equals(objectId)) funSet.put("ReturnHighSea");
        }
        if ("4".equals(objectId)) funSet.put("ConvertCusomer");
        if ("5".equals(objectId)) funSet.put("ToGroup");
        if ("8".equals(objectId)) funSet.put("AddTicket");
        for (String k : rec.keySet()) Json.put(reply, k, rec.opt(k));
        Json.put(reply, "objectId", objectId);
        Json.put(reply, "dataId", rec.opt("id"));
        Json.put(reply, "dataName", rec.optString("DataName"));
        Json.put(reply, "funSet", funSet);
        Json.put(reply, "workflowCount", 0);
        Json.put(reply, "filedsValues", values);
        Json.put(reply, "linkObjectDatas", linkDatas);
        Json.put(reply, "linkObjects", linkObjects);
        Json.put(reply, "linkObjectCount", linkCounts);
        Json.put(reply, "relevantUser", new JSONArray());
        Json.put(reply, "principalUser", new JSONArray().put(rec.optString("ownerId")));
        Json.put(reply, "serchUser", new JSONArray());
        List<JSONObject> feed = req.server.store().find("dynamic",
                d -> objectId.equals(d.optString("objectId")) && rec.optString("id").equals(d.optString("dataId")));
        java.util.Collections.reverse(feed);
        Routes.page(req, reply, feed);
        Json.put(reply, "records", feed.size());
    }

    /** A post to a record's feed, with the pictures and attachments sent along. */
    static void addDynamic(Request req, JSONObject reply) {
        StringBuilder images = new StringBuilder();
        JSONArray attachments = new JSONArray();
        for (Map.Entry<String, JSONObject> f : req.files.entrySet()) {
            if (f.getKey().startsWith("Picture_")) {
                images.append(images.length() == 0 ? "" : ",").append(f.getValue().optString("fileUrl"));
            } else {
                attachments.put(f.getValue());
            }
        }
        JSONObject me = req.user;
        String objectId = req.param("objectId", ""), dataId = req.param("dataId", "");
        JSONObject about = req.server.store().get("object." + objectId, dataId);
        JSONObject def = ObjectDefs.object(objectId);
        String aboutName = about == null ? "" : about.optString("DataName");
        JSONObject rec = req.server.store().insert("dynamic", Json.obj("objectId", objectId, "dataId", dataId,
                "businessObjectId", objectId, "businessDataId", dataId, "businessDataName", aboutName,
                "businessObjectName", def == null ? "" : def.optString("businessName"),
                "customId", dataId, "customName", aboutName, "blackMemo", req.param("memo", ""), "feedType", 1,
                "feedTypeName", "跟进记录", "userId", me.optString("userId"), "userName", me.optString("userName"),
                "imageUrls", images.toString(), "imageCount", images.length() == 0 ? 0 : images.toString().split(",").length,
                "attachments", attachments, "fileCount", attachments.length(), "flowCount", 0));
        Json.put(reply, "dataId", rec.opt("id"));
        Json.put(reply, "message", "发表成功");
    }

    /** Sets changes on each record of dataIds (else dataId) of the object and writes the history. */
    static void operate(Request req, JSONObject changes, String what, int motion, String otherUser) {
        String type = "object." + req.param("objectId", "");
        for (String id : req.param("dataIds", req.param("dataId", "")).split(",")) {
            if (id.trim().isEmpty()) continue;
            if (req.server.store().update(type, id.trim(), changes) == null) throw Request.fail("记录不存在");
            history(req, id.trim(), what, motion, otherUser);
        }
    }

    /** The records of dataIds go to another user (type 0 leads, 1 customers). */
    static void allot(Request req, JSONObject reply) {
        JSONObject to = req.server.accounts().userById(req.param("allotToUserId", ""));
        if (to == null) throw Request.fail("用户不存在");
        if (req.param("objectId", "").isEmpty()) req.params.put("objectId", "0".equals(req.param("type", "")) ? "4" : "5");
        operate(req, Json.obj("ownerId", to.optString("userId"), "ownerName", to.optString("userName"), "isPublic", "0"),
                "分配给", 2, to.optString("userName"));
        Json.put(reply, "msg", "分配成功");
    }

    /** groupType (0 leads, 1 customers): the users of the caller's company a pool record may be assigned to, as data[]. */
    static void colleagues(Request req, JSONObject reply) {
        int eprId = req.user.optInt("eprId");
        JSONArray data = new JSONArray();
        for (JSONObject u : req.server.store().find(Accounts.USER, u -> u.optInt("eprId") == eprId)) {
            data.put(Json.obj("userId", u.optString("userId"), "userName", u.optString("userName")));
        }
        Json.put(reply, "data", data);
    }

    /** dataId (a lead), typeId: the customer form of that type, filled in from the lead. */
    static void convertForm(Request req, JSONObject reply) {
        JSONObject lead = req.server.store().get("object.4", req.param("dataId", ""));
        if (lead == null) throw Request.fail("记录不存在");
        if (!lead.has("Phone")) Json.put(lead, "Phone", lead.optString("Mobile"));
        ObjectDefs.form(reply, "5", req.param("typeId", ""), lead);
    }

    /** dataId (a lead), typeId, paramsJson (the customer form): the lead becomes a customer of the same owner. */
    static void convert(Request req, JSONObject reply) {
        JSONObject lead = req.server.store().get("object.4", req.param("dataId", ""));
        if (lead == null) throw Request.fail("记录不存在");
        JSONObject json = req.jsonParam("paramsJson");
        JSONObject customer = EndpointsFormsAndWorkflows.fields(json == null ? null : json.optJSONArray("params"));
        if (customer.optString("DataName").isEmpty()) throw Request.fail("请填写客户名称");
        for (String k : new String[] {"ownerId", "ownerName", "userId", "userName"}) Json.put(customer, k, lead.optString(k));
        Json.put(customer, "typeId", req.param("typeId", ""));
        JSONObject saved = req.server.store().insert("object.5", customer);
        req.server.store().delete("object.4", lead.optString("id"));
        history(req, saved.optString("id"), "由线索转为客户", 0, null);
        Json.put(reply, "id", saved.opt("id"));
        Json.put(reply, "dataId", saved.opt("id"));
        Json.put(reply, "msg", "转化成功");
    }

    /**
     * The record (the dataId of the paramsJson entries), and the records linked to it by the chosen
     * link fields (linkObjectId, linkFiledName), go to toUserId.
     */
    static void transfer(Request req, JSONObject reply) {
        JSONObject to = req.server.accounts().userById(req.param("toUserId", ""));
        if (to == null) throw Request.fail("用户不存在");
        JSONObject owner = Json.obj("ownerId", to.optString("userId"), "ownerName", to.optString("userName"));
        JSONObject json = req.jsonParam("paramsJson");
        JSONArray params = json == null ? null : json.optJSONArray("params");
        if (params != null && params.length() > 0) req.params.put("dataId", params.optJSONObject(0).optString("dataId"));
        operate(req, owner, "转移给", 2, to.optString("userName"));
        for (int i = 0; params != null && i < params.length(); i++) {
            JSONObject p = params.optJSONObject(i);
            String linkObjectId = p.optString("linkObjectId"), field = p.optString("linkFiledName");
            if ("0".equals(linkObjectId) || field.isEmpty()) continue;
            for (JSONObject linked : req.server.store().find("object." + linkObjectId,
                    rec -> rec.optString(field).equals(p.optString("dataId")))) {
                req.server.store().update("object." + linkObjectId, linked.optString("id"), owner);
            }
        }
        Json.put(reply, "msg", "转移成功");
    }

    static void delete(Request req, JSONObject reply) {
        String type = "object." + req.param("objectId", "");
        for (String id : req.param("dataIds", req.param("dataId", "")).split(",")) {
            if (!id.trim().isEmpty()) req.server.store().delete(type, id.trim());
        }
        Json.put(reply, "msg", "删除成功");
    }

    /**
     * The deals of the goal user (all when none is asked) as the deal list shows them, with what is
     * still owed; with payments, only deals with money received, as payments (backMoney, backDate).
     */
    static List<JSONObject> deals(Request req, boolean payments) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : EndpointsRecordLists.moneyRows(req, "8", "SignDate")) {
            double total = row.optDouble("totalMoney", 0), received = row.optDouble("reciveMoney", 0);
            if (payments && received <= 0) continue;
            Json.put(row, "noBackMoney", money(Math.max(0, total - received)));
            Json.put(row, "backMoney", row.optString("reciveMoney"));
            Json.put(row, "backDate", row.optString("addTime"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Customers within range km of lat/lng (the customer's "yaxis"/"xaxis"), nearest first, as the
     * map lists them: customerName, address, lat, lng.
     */
    static void nearby(Request req, JSONObject reply) {
        double lat = Double.parseDouble(req.param("lat", "0")), lng = Double.parseDouble(req.param("lng", "0"));
        double km = Double.parseDouble(req.param("range", "1"));
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject c : req.server.store().all("object.5")) {
            if (!c.has("yaxis") || !c.has("xaxis")) continue;
            double d = metres(lat, lng, c.optDouble("yaxis"), c.optDouble("xaxis"));
            if (d <= km * 1000) {
                near.add(Json.obj("id", c.opt("id"), "customerName", c.optString("DataName"), "address", c.optString("Address"),
                        "lat", c.optDouble("yaxis"), "lng", c.optDouble("xaxis"), "distance", Math.round(d)));
            }
        }
        near.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
        Json.put(reply, "dataList", new JSONArray(near));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(1);
        double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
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
