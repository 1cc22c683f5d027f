/*
 * Stand-in CRM server (not part of the app): the object definitions (object list, field layouts),
 * read from the data file stubserver/objects.json (stubs/data, a resource folder of the build; when
 * not on the class path, read from stubs/data/stubserver/objects.json under the working folder).
 *
 * File format: {"modifyTime": n, "objects": [object...]}; an object is {"id", "businessName",
 * "home": "crm"|"office"|"track", "modelType", "isBase", "hasWorkflow", "typeList": [{"id",
 * "businessTypeName"}...] (optional), "fields": [field...]}; a field is one layout entry as the
 * app's form builders read it ("filedName", "filedLableName", "filedType", "isFill", and what its
 * kind reads: optionList, dateType, digit, isMoney, cascadeType, maxCount, userType, selectType,
 * isForms, subFormFiledList, ...). A type of typeList may hold "fields" of its own. Left out of a
 * field and filled in here: id and filedId (objectId_filedName), value "", isEdit 1, isCanEdit 1.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ObjectDefs {
    public static final String RESOURCE = "stubserver/objects.json";
    private static JSONObject data;

    private ObjectDefs() {
    }

    static synchronized JSONObject data() {
        if (data == null) {
            try (InputStream in = ObjectDefs.class.getClassLoader().getResourceAsStream(RESOURCE)) {
                byte[] bytes;
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    bytes = out.toByteArray();
                } else {
                    bytes = Files.readAllBytes(new File("stubs/data/" + RESOURCE).toPath());
                }
                data = Json.parse(new String(bytes, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: cannot read " + RESOURCE + ": " + e, e);
            }
        }
        return data;
    }

    public static long modifyTime() {
        return data().optLong("modifyTime");
    }

    public static JSONArray objects() {
        return Json.copy(data()).optJSONArray("objects");
    }

    public static JSONObject object(String objectId) {
        JSONArray all = objects();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("id").equals(objectId)) return all.optJSONObject(i);
        }
        return null;
    }

    /** The home screen's business-object list ("list"): every object with its types, without fields. */
    public static JSONArray businessList() {
        JSONArray out = new JSONArray();
        JSONArray all = objects();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            o.remove("fields");
            o.remove("home");
            Json.put(o, "modifyTime", modifyTime());
            JSONArray types = o.optJSONArray("typeList");
            for (int j = 0; types != null && j < types.length(); j++) {
                JSONObject t = types.optJSONObject(j);
                t.remove("fields");
                Json.put(t, "modifyTime", modifyTime());
                if (!t.has("hasWorkflow")) Json.put(t, "hasWorkflow", 0);
                if (!t.has("flowList")) Json.put(t, "flowList", new JSONArray());
            }
            out.put(o);
        }
        return out;
    }

    /** The home screen's objects of one section ("crm", "office", "track") as [{id, name}]. */
    public static JSONArray homeObjects(String home) {
        JSONArray out = new JSONArray();
        JSONArray all = objects();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (home.equals(o.optString("home"))) out.put(Json.obj("id", o.optString("id"), "name", o.optString("businessName")));
        }
        return out;
    }

    /** The layout of the object (of type typeId when that type has fields of its own), defaults filled in. */
    public static JSONArray fields(String objectId, String typeId) {
        JSONObject o = object(objectId);
        if (o == null) throw Request.fail("对象不存在: " + objectId);
        JSONArray fields = o.optJSONArray("fields");
        JSONArray types = o.optJSONArray("typeList");
        for (int j = 0; types != null && j < types.length(); j++) {
            JSONObject t = types.optJSONObject(j);
            if (t.optString("id").equals(typeId) && t.has("fields")) fields = t.optJSONArray("fields");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject f = fields.optJSONObject(i);
            String fid = objectId + "_" + f.optString("filedName");
            if (!f.has("id")) Json.put(f, "id", fid);
            if (!f.has("filedId")) Json.put(f, "filedId", fid);
            if (!f.has("value")) Json.put(f, "value", "");
            if (!f.has("isEdit")) Json.put(f, "isEdit", 1);
            if (!f.has("isCanEdit")) Json.put(f, "isCanEdit", 1);
            out.put(f);
        }
        return out;
    }

    /**
     * A form-layout reply: dataList (the fields; with record's values when record is given, the
     * chosen options of an option field marked with status 1),
     * cardMap and modifyTime, as the add/edit screens' config callbacks read them.
     */
    public static void form(JSONObject reply, String objectId, String typeId, JSONObject record) {
        JSONArray fields = fields(objectId, typeId);
        if (record != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject f = fields.optJSONObject(i);
                Object v = record.opt(f.optString("filedName"));
                if (v != null) Json.put(f, "value", v);
                JSONArray options = f.optJSONArray("optionList");
                for (int j = 0; v != null && options != null && j < options.length(); j++) {
                    JSONObject o = options.optJSONObject(j);
                    Json.put(o, "status", ("," + v + ",").contains("," + o.optString("key") + ",") ? 1 : 0);
                }
            }
        }
        Json.put(reply, "dataList", fields);
        Json.put(reply, "cardMap", new JSONObject());
        Json.put(reply, "modifyTime", modifyTime());
    }

    /** The field whose filedId (or businessFieldId) is id, or null. */
    public static JSONObject field(String id) {
        JSONArray all = objects();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            JSONArray fields = fields(o.optString("id"), "");
            for (int j = 0; j < fields.length(); j++) {
                JSONObject f = fields.optJSONObject(j);
                if (f.optString("filedId").equals(id) || f.optString("businessFieldId").equals(id)) return f;
            }
        }
        return null;
    }
}
