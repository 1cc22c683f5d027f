/*
 * Stand-in CRM server (not part of the app): the custom-object endpoints that read the object
 * definitions (ObjectDefs: layouts of the add/edit forms, linkage options) and keep the records
 * of each object as record type "object.<objectId>" (form submits, the data list: the caller's
 * records by scope, filtered as the filter bar asks, with that bar's menus; a relation field shows the
 * linked record's name, as in the other record lists).
 */
package stubserver;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsObjects implements Endpoints {
    public static final String TYPE = "object.{objectId}";

    @Override
    public void register(Routes r) {
        r.on("OBJECT_LAYOUT_URL", EndpointsObjects::newForm);
        r.on("NEW_FORM_LIST_URL", EndpointsObjects::newForm);
        r.on("SYSTEM_NEW_FORM_LIST_URL", EndpointsObjects::newForm);
        r.on("EDIT_FORM_LIST_URL", EndpointsObjects::editForm);
        r.on("READ_ONLY_FORM_LIST_URL", EndpointsObjects::editForm);
        r.on("LINKAGE_DATA_URL", (req, reply) -> {
            JSONObject f = ObjectDefs.field(req.param("filedId", ""));
            if (f == null || !f.has("linkage")) throw Request.fail("没有联动数据");
            reply.put("dataMap", f.getJSONObject("linkage"));
        });
        r.create("NEW_FORM_URL", TYPE).also(EndpointsDynamicForms::formParams);
        r.create("SYSTEM_NEW_FORM_URL", TYPE).also(EndpointsDynamicForms::formParams);
        r.create("READ_ONLY_NEW_FORM_URL", TYPE).also(EndpointsDynamicForms::formParams);
        r.update("EDIT_FORM_URL", TYPE).also(EndpointsDynamicForms::formParams);
        r.update("READ_ONLY_EDIT_FORM_URL", TYPE).also(EndpointsDynamicForms::formParams);
        r.list("DATA_LIST", TYPE).match((req, rec) -> !"1".equals(rec.optString("isPublic"))).match(EndpointsObjects::inTerm)
                .match(EndpointsObjects::filtered).also(EndpointsRecordLists::ruleMap).also(EndpointsRecords::titles).also(EndpointsObjects::menus)
                .also(EndpointsObjects::relationNames);
    }

    /** Whether the field links to records of another object by their ids (a relation that is no sub-form). */
    static boolean relation(JSONObject f) {
        return "FiledRelation".equals(f.optString("filedType")) && f.optInt("isForms") == 0;
    }

    /** What a relation field shows for the stored ids (comma-separated): the linked records' names. */
    static String linkedNames(Request req, JSONObject f, String ids) {
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            JSONObject linked = req.server.store().get("object." + f.optString("linkObjectId"), id.trim());
            if (linked != null) names.append(names.length() == 0 ? "" : ",").append(linked.optString("DataName"));
        }
        return names.toString();
    }

    /** After a record list (matched by the stored ids): each row's relation fields show the linked records' names. */
    static void relationNames(Request req, JSONObject reply) {
        JSONObject o = ObjectDefs.object(req.param("objectId", ""));
        JSONArray fields = o == null ? null : o.optJSONArray("fields"), rows = reply.optJSONArray("rows");
        for (int i = 0; fields != null && rows != null && i < fields.length(); i++) {
            JSONObject f = fields.optJSONObject(i);
            String name = f.optString("filedName");
            for (int j = 0; relation(f) && j < rows.length(); j++) {
                JSONObject row = rows.optJSONObject(j);
                if (row.has(name)) Json.put(row, name, linkedNames(req, f, row.optString(name)));
            }
        }
    }

    /** The list's scopes (termsId): the records I own (the default), those I created, those of my company. */
    static final String[][] TERMS = {{"1", "我负责的"}, {"2", "我创建的"}, {"3", "本公司的"}};
    /** The field kinds the filter menus offer: a keyword, a choice of options, a number range. */
    static final List<String> TEXT = Arrays.asList("FiledInput", "FiledArea", "FiledPhone", "FiledAddress", "FiledAutoNum"),
            CHOICE = Arrays.asList("FiledRadio", "FiledCheckBox"), NUMBER = Arrays.asList("FiledInt", "FiledFloat");

    /** Whether the record is in the asked scope: owned by me (a record transferred away leaves it), created by me, or my company's. */
    static boolean inTerm(Request req, JSONObject rec) {
        String term = req.param("termsId", "1");
        if ("2".equals(term)) return rec.optString("userId").equals(req.userId());
        if ("3".equals(term)) {
            JSONObject owner = req.server.accounts().userById(rec.optString("ownerId"));
            return owner != null && owner.optInt("eprId") == req.user.optInt("eprId");
        }
        return rec.optString("ownerId").equals(req.userId());
    }

    /**
     * Whether the record passes the chosen filters ({"rules": [{field, op, data}]}: eq/in any of the
     * comma-separated values, a text field holding it; cn holding it; ge/le a number bound; data
     * "-1" a date between beginTime and endTime) and the searched keyWord (held by any field).
     */
    static boolean filtered(Request req, JSONObject rec) {
        String keyWord = req.param("keyWord", "");
        if (!keyWord.isEmpty() && rec.keySet().stream().noneMatch(k -> rec.optString(k).contains(keyWord))) return false;
        JSONObject filters = req.jsonParam("filters");
        JSONArray rules = filters == null ? null : filters.optJSONArray("rules");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            String data = rule.optString("data"), value = rec.optString(rule.optString("field"));
            if (data.isEmpty()) continue;
            if ("-1".equals(data)) {
                String day = value.length() >= 10 ? value.substring(0, 10) : value;
                if (day.compareTo(rule.optString("beginTime")) < 0 || day.compareTo(rule.optString("endTime")) > 0) return false;
            } else if ("ge".equals(rule.optString("op")) || "le".equals(rule.optString("op"))) {
                double v;
                try { v = Double.parseDouble(value); } catch (NumberFormatException e) { return false; }
                if ("ge".equals(rule.optString("op")) ? v < rule.optDouble("data") : v > rule.optDouble("data")) return false;
            } else {
                JSONObject f = field(req.param("objectId", ""), rule.optString("field"));
                boolean text = "cn".equals(rule.optString("op")) || f != null && TEXT.contains(f.optString("filedType"));
                if (Arrays.stream(data.split(",")).noneMatch(d -> text ? value.contains(d) : ("," + value + ",").contains("," + d + ","))) return false;
            }
        }
        return true;
    }

    /** The object's field named name, or null. */
    static JSONObject field(String objectId, String name) {
        JSONObject o = ObjectDefs.object(objectId);
        JSONArray fields = o == null ? null : o.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            if (fields.optJSONObject(i).optString("filedName").equals(name)) return fields.optJSONObject(i);
        }
        return null;
    }

    /**
     * What the list's filter bar offers: the scopes (queryTerms), a filter menu per text, choice
     * and number field of the object (fieldList; choices headed by 不限) and, for customers, my
     * customer groups headed by 全部 (myGroups).
     */
    static void menus(Request req, JSONObject reply) {
        JSONArray terms = new JSONArray();
        for (String[] t : TERMS) terms.put(Json.obj("id", t[0], "name", t[1]));
        Json.put(reply, "queryTerms", terms);
        JSONObject o = ObjectDefs.object(req.param("objectId", ""));
        JSONArray fields = o == null ? null : o.optJSONArray("fields");
        JSONArray menus = new JSONArray();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject f = fields.optJSONObject(i);
            String type = f.optString("filedType");
            if (!TEXT.contains(type) && !CHOICE.contains(type) && !NUMBER.contains(type)) continue;
            JSONObject menu = Json.obj("filedName", f.optString("filedName"), "filedLableName", f.optString("filedLableName"), "filedType", type);
            if (CHOICE.contains(type)) {
                JSONArray options = new JSONArray().put(Json.obj("id", "", "name", "不限"));
                JSONArray list = f.optJSONArray("optionList");
                for (int j = 0; list != null && j < list.length(); j++) {
                    options.put(Json.obj("id", list.optJSONObject(j).optString("key"), "name", list.optJSONObject(j).optString("value")));
                }
                Json.put(menu, "option", options);
            }
            menus.put(menu);
        }
        Json.put(reply, "fieldList", menus);
        if ("5".equals(req.param("objectId", ""))) {
            JSONArray groups = new JSONArray().put(Json.obj("id", "", "name", "全部"));
            for (JSONObject g : req.server.store().find("group", g -> g.optString("userId").equals(req.userId()))) {
                groups.put(Json.obj("id", g.optString("id"), "name", g.optString("groupName")));
            }
            Json.put(reply, "myGroups", groups);
        }
    }

    static void newForm(Request req, JSONObject reply) {
        ObjectDefs.form(reply, req.param("objectId", ""), req.param("typeId", ""), null);
    }

    static void editForm(Request req, JSONObject reply) {
        JSONObject rec = req.server.store().get("object." + req.param("objectId", ""), req.param("dataId", ""));
        if (rec == null) throw Request.fail("记录不存在");
        ObjectDefs.form(reply, req.param("objectId", ""), req.param("typeId", rec.optString("typeId")), rec);
    }
}
