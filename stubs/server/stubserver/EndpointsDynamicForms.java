/*
 * Stand-in CRM server (not part of the app): what the form engine needs of the form
 * endpoints. A form save sends its fields as "paramsJson" ({"params": [{"paramName", "paramValue",
 * ...}]}, or "customerParams"/"contactsParams" when a form is split); formParams stores each field's
 * value as a field of the record, so the edit form (EndpointsObjects.editForm) shows it again.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsDynamicForms implements Endpoints {
    @Override
    public void register(Routes r) {
    }

    /** Runs after a form create or update: the fields of paramsJson become fields of the record. */
    static void formParams(Request req, JSONObject reply) {
        JSONObject json = req.jsonParam("paramsJson");
        if (json == null) return;
        String id = reply.has("id") ? reply.optString("id") : req.param("dataId", req.param("id", ""));
        JSONObject fields = new JSONObject();
        for (String key : new String[] {"params", "customerParams", "contactsParams"}) {
            JSONArray params = json.optJSONArray(key);
            for (int i = 0; params != null && i < params.length(); i++) {
                JSONObject p = params.optJSONObject(i);
                if (p != null && !p.optString("paramName").isEmpty()) Json.put(fields, p.optString("paramName"), p.opt("paramValue"));
            }
        }
        req.server.store().update("object." + req.param("objectId", ""), id, fields);
    }
}
