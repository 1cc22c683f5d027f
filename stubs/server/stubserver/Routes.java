/*
 * Stand-in CRM server (not part of the app): the endpoint table. Each endpoint is one entry named
 * by its ApiConfig field (a field that is a second name of another field's URL stands for that
 * endpoint), mapped onto a generic handler over a record type or onto a handler of its own:
 *
 *   r.list("SCHEDULE_LIST_URL", "schedule").where("execDate");
 *   r.create("ADD_SCHEDULE", "schedule").json("formData");
 *   r.update("SCHEDULE_UPDATE", "schedule").id("dataId");
 *   r.delete("URL_DELETE_DATA", "object.{objectId}").ids("dataIds");
 *   r.state("TAKE_FROM_POOL_URL", "object.{objectId}").ids("dataIds").set("isPublic", "0");
 *   r.on("CALL_URL", (req, reply) -> reply.put("sid", ...));
 *
 * A record type may name request fields in braces ("object.{objectId}"). Generic replies: list
 * answers both paging styles (page/total/records/rows and pageNum/pageSize/pageCount/dataList);
 * detail puts the record's fields at the top level; create answers id and dataId.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Routes {
    /** Does the work of an endpoint: reads req, puts its answer into reply (which starts as result 1). */
    public interface Handler {
        void handle(Request req, JSONObject reply) throws Exception;
    }

    private enum Op { CUSTOM, LIST, DETAIL, CREATE, UPDATE, DELETE, STATE }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

    private final Map<String, Route> table = new LinkedHashMap<>();
    /** ApiConfig field name -> route (the URL's name after "api/"). */
    private final Map<String, String> names;

    Routes(Map<String, String> names) {
        this.names = names;
    }

    boolean isEndpoint(String route) {
        return names.containsValue(route);
    }

    /** An endpoint with a handler of its own. */
    public Route on(String name, Handler handler) {
        Route r = add(name, Op.CUSTOM, null);
        r.handler = handler;
        return r;
    }

    /** Lists records of the type, newest first, a page at a time. */
    public Route list(String name, String type) {
        return add(name, Op.LIST, type);
    }

    /** One record by id (request field "dataId", else "id"), its fields at the top level of the reply. */
    public Route detail(String name, String type) {
        return add(name, Op.DETAIL, type);
    }

    /** Stores the request's fields (all but the common ones) as a new record. */
    public Route create(String name, String type) {
        return add(name, Op.CREATE, type);
    }

    /** Sets the request's fields on the record named by id. */
    public Route update(String name, String type) {
        return add(name, Op.UPDATE, type);
    }

    /** Deletes the records named by ids (comma separated) or id. */
    public Route delete(String name, String type) {
        return add(name, Op.DELETE, type);
    }

    /** Sets fixed values (set) or request fields (setParam) on the records named by ids or id. */
    public Route state(String name, String type) {
        return add(name, Op.STATE, type);
    }

    Route get(String name) {
        return table.get(name);
    }

    Set<String> served() {
        return Collections.unmodifiableSet(table.keySet());
    }

    /** name is an ApiConfig field; a second name of another field's endpoint stands for that endpoint. */
    private Route add(String field, Op op, String type) {
        String name = names.get(field);
        if (name == null) {
            throw new IllegalArgumentException("stand-in server: " + field + " is not an endpoint of ApiConfig");
        }
        if (table.containsKey(name)) {
            throw new IllegalArgumentException("stand-in server: " + name + " is registered twice");
        }
        Route r = new Route(op, type);
        table.put(name, r);
        return r;
    }

    /** One table entry; its setters return the entry so that an endpoint stays one line. */
    public static final class Route {
        private final Op op;
        private final String type;
        Handler handler;
        boolean open;
        private String idParam = "dataId";
        private String idsParam = "dataIds";
        private final List<String> jsonParams = new ArrayList<>();
        private final Map<String, String> where = new LinkedHashMap<>();
        private final List<BiPredicate<Request, JSONObject>> matches = new ArrayList<>();
        private final Map<String, Object> sets = new LinkedHashMap<>();
        private final Map<String, String> setParams = new LinkedHashMap<>();
        private final List<String> aliases = new ArrayList<>();
        private final JSONObject fill = new JSONObject();
        private final List<Handler> also = new ArrayList<>();

        Route(Op op, String type) {
            this.op = op;
            this.type = type;
        }

        /** Served without a session (login, register, ...). */
        public Route open() {
            open = true;
            return this;
        }

        /** The request field naming the record (default "dataId", then "id"). */
        public Route id(String param) {
            idParam = param;
            return this;
        }

        /** The request field with comma-separated record ids (default "dataIds"). */
        public Route ids(String param) {
            idsParam = param;
            return this;
        }

        /** Request fields holding JSON objects whose keys are stored as record fields. */
        public Route json(String... params) {
            Collections.addAll(jsonParams, params);
            return this;
        }

        /** List filter: the record's field equals the request field of the same name, when that is sent. */
        public Route where(String field) {
            return where(field, field);
        }

        /** List filter: the record's field equals the given request field, when that is sent. */
        public Route where(String field, String param) {
            where.put(field, param);
            return this;
        }

        /** List filter of any kind. */
        public Route match(BiPredicate<Request, JSONObject> test) {
            matches.add(test);
            return this;
        }

        /** A fixed value stored on create, update or state change. */
        public Route set(String field, Object value) {
            sets.put(field, value);
            return this;
        }

        /** A request field's value stored under another field name on create, update or state change. */
        public Route setParam(String field, String param) {
            setParams.put(field, param);
            return this;
        }

        /**
         * Values for fields a screen's parser requires (getString, getInt) that a listed or shown
         * record lacks: fill("status", 0, "memo", "").
         */
        public Route fill(Object... keysAndValues) {
            JSONObject values = Json.obj(keysAndValues);
            for (String k : values.keySet()) Json.put(fill, k, values.opt(k));
            return this;
        }

        private JSONObject filled(JSONObject rec) {
            for (String k : fill.keySet()) if (!rec.has(k)) Json.put(rec, k, fill.opt(k));
            return rec;
        }

        /** The list's rows (or the detail's record) also under this key. */
        public Route as(String key) {
            aliases.add(key);
            return this;
        }

        /** Runs after the generic work to add what the screen reads besides it. */
        public Route also(Handler h) {
            also.add(h);
            return this;
        }

        void handle(Request req, JSONObject reply) throws Exception {
            switch (op) {
                case CUSTOM: handler.handle(req, reply); break;
                case LIST: list(req, reply); break;
                case DETAIL: detail(req, reply); break;
                case CREATE: create(req, reply); break;
                case UPDATE: update(req, reply); break;
                case DELETE: delete(req, reply); break;
                case STATE: state(req, reply); break;
            }
            for (Handler h : also) h.handle(req, reply);
        }

        /** The record type with {field} replaced by the request's field. */
        public String type(Request req) {
            Matcher m = PLACEHOLDER.matcher(type);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String v = req.param(m.group(1), "");
                if (v.isEmpty()) throw Request.fail("缺少参数 " + m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        private void list(Request req, JSONObject reply) {
            List<JSONObject> found = req.server.store().find(type(req), rec -> {
                for (Map.Entry<String, String> w : where.entrySet()) {
                    String want = req.param(w.getValue(), "");
                    if (!want.isEmpty() && !want.equals(rec.optString(w.getKey()))) return false;
                }
                for (BiPredicate<Request, JSONObject> m : matches) {
                    if (!m.test(req, rec)) return false;
                }
                return true;
            });
            found.forEach(this::filled);
            Collections.reverse(found);
            page(req, reply, found);
            for (String key : aliases) Json.put(reply, key, reply.opt("rows"));
        }

        private void detail(Request req, JSONObject reply) {
            JSONObject rec = req.server.store().get(type(req), id(req));
            if (rec == null) throw Request.fail("记录不存在");
            filled(rec);
            for (String key : rec.keySet()) Json.put(reply, key, rec.opt(key));
            for (String key : aliases) Json.put(reply, key, rec);
        }

        private void create(Request req, JSONObject reply) {
            JSONObject data = data(req);
            if (req.user != null) {
                for (String[] kv : new String[][] {{"userId", "userId"}, {"userName", "userName"},
                        {"ownerId", "userId"}, {"ownerName", "userName"}}) {
                    if (!data.has(kv[0])) Json.put(data, kv[0], req.user.optString(kv[1]));
                }
            }
            JSONObject rec = req.server.store().insert(type(req), data);
            Json.put(reply, "id", rec.opt("id"));
            Json.put(reply, "dataId", rec.opt("id"));
        }

        private void update(Request req, JSONObject reply) {
            if (req.server.store().update(type(req), id(req), data(req)) == null) throw Request.fail("记录不存在");
        }

        private void delete(Request req, JSONObject reply) {
            String t = type(req);
            for (String id : ids(req)) req.server.store().delete(t, id);
        }

        private void state(Request req, JSONObject reply) {
            String t = type(req);
            JSONObject changes = changes(req, new JSONObject());
            for (String id : ids(req)) {
                if (req.server.store().update(t, id, changes) == null) throw Request.fail("记录不存在");
            }
        }

        private String id(Request req) {
            String id = req.param(idParam, "");
            return id.isEmpty() ? req.param("id", "") : id;
        }

        private List<String> ids(Request req) {
            List<String> out = new ArrayList<>();
            for (String id : req.param(idsParam, id(req)).split(",")) {
                if (!id.trim().isEmpty()) out.add(id.trim());
            }
            if (out.isEmpty()) throw Request.fail("缺少参数 " + idsParam);
            return out;
        }

        /** The record fields a create or update stores: the request's own fields, JSON fields spread out, files, fixed values. */
        private JSONObject data(Request req) {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                String k = e.getKey();
                if (Request.COMMON.contains(k) || k.equals(idParam) || jsonParams.contains(k)) continue;
                Json.put(data, k, e.getValue());
            }
            for (String p : jsonParams) {
                JSONObject o = req.jsonParam(p);
                if (o != null) for (String k : o.keySet()) Json.put(data, k, o.opt(k));
            }
            for (Map.Entry<String, JSONObject> f : req.files.entrySet()) Json.put(data, f.getKey(), f.getValue());
            return changes(req, data);
        }

        private JSONObject changes(Request req, JSONObject data) {
            for (Map.Entry<String, Object> s : sets.entrySet()) Json.put(data, s.getKey(), s.getValue());
            for (Map.Entry<String, String> s : setParams.entrySet()) Json.put(data, s.getKey(), req.param(s.getValue(), ""));
            return data;
        }
    }

    /**
     * Puts one page of rows into reply in both paging styles. The page comes from "page" or
     * "pageNum" (from 1), its size from "rows" or "pageSize" (default 20).
     */
    public static void page(Request req, JSONObject reply, List<JSONObject> all) {
        int page = Math.max(1, req.intParam("page", req.intParam("pageNum", 1)));
        int size = req.intParam("rows", req.intParam("pageSize", 20));
        if (size <= 0) size = 20;
        int pages = (all.size() + size - 1) / size;
        int from = Math.min(all.size(), (page - 1) * size);
        JSONArray rows = new JSONArray(all.subList(from, Math.min(all.size(), from + size)));
        Json.put(reply, "page", page);
        Json.put(reply, "total", pages);
        Json.put(reply, "records", all.size());
        Json.put(reply, "rows", rows);
        Json.put(reply, "pageNum", page);
        Json.put(reply, "pageSize", size);
        Json.put(reply, "pageCount", pages);
        Json.put(reply, "dataList", rows);
    }
}
