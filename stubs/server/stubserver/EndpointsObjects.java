/*
 * Stand-in CRM server (not part of the app): the custom-object endpoints that read the object
 * definitions (ObjectDefs: layouts of the add/edit forms, linkage options) and keep the records
 * of each object as record type "object.<objectId>" (form submits, the data list).
 */
package stubserver;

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
        r.create("NEW_FORM_URL", TYPE).also(EndpointsP10::formParams);
        r.create("SYSTEM_NEW_FORM_URL", TYPE).also(EndpointsP10::formParams);
        r.create("READ_ONLY_NEW_FORM_URL", TYPE).also(EndpointsP10::formParams);
        r.update("EDIT_FORM_URL", TYPE).also(EndpointsP10::formParams);
        r.update("READ_ONLY_EDIT_FORM_URL", TYPE).also(EndpointsP10::formParams);
        r.list("DATA_LIST", TYPE).match((req, rec) -> !"1".equals(rec.optString("isPublic"))).also(EndpointsP09::ruleMap).also(EndpointsP08::titles);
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
