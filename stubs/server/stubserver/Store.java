/*
 * Stand-in CRM server (not part of the app): the record store. Records are JSON objects kept by
 * record type (not by endpoint), in memory, and written to one JSON file on disk after every change
 * so that a restart keeps them.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Store {
    private final File file;
    private final Map<String, Map<Integer, JSONObject>> types = new LinkedHashMap<>();
    /** One counter for the whole store, so an id names one record whatever its type. */
    private int nextId = 1;

    public Store(File file) {
        this.file = file;
        load();
    }

    /** Stores a copy of rec under a new id (also written as "Id", the spelling object rows use) and returns the stored copy. */
    public synchronized JSONObject insert(String type, JSONObject rec) {
        JSONObject copy = copy(rec);
        int id = nextId++;
        put(copy, "id", id);
        put(copy, "Id", id);
        if (!copy.has("addTime")) put(copy, "addTime", Json.now());
        records(type).put(id, copy);
        save();
        return copy(copy);
    }

    public synchronized JSONObject get(String type, String id) {
        JSONObject rec = records(type).get(toId(id));
        return rec == null ? null : copy(rec);
    }

    /** Every record of the type in the order stored. */
    public synchronized List<JSONObject> all(String type) {
        return find(type, r -> true);
    }

    public synchronized List<JSONObject> find(String type, Predicate<JSONObject> match) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : records(type).values()) {
            if (match.test(rec)) out.add(copy(rec));
        }
        return out;
    }

    public synchronized JSONObject first(String type, Predicate<JSONObject> match) {
        List<JSONObject> found = find(type, match);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Sets the given fields on the record; returns the updated copy, or null when there is no such record. */
    public synchronized JSONObject update(String type, String id, JSONObject changes) {
        JSONObject rec = records(type).get(toId(id));
        if (rec == null) return null;
        for (String key : changes.keySet()) {
            if (!key.equals("id") && !key.equals("Id")) put(rec, key, changes.opt(key));
        }
        save();
        return copy(rec);
    }

    public synchronized boolean delete(String type, String id) {
        boolean removed = records(type).remove(toId(id)) != null;
        if (removed) save();
        return removed;
    }

    public synchronized int deleteWhere(String type, Predicate<JSONObject> match) {
        int before = records(type).size();
        records(type).values().removeIf(match);
        int removed = before - records(type).size();
        if (removed > 0) save();
        return removed;
    }

    private Map<Integer, JSONObject> records(String type) {
        return types.computeIfAbsent(type, t -> new LinkedHashMap<>());
    }

    private static int toId(String id) {
        try {
            return Integer.parseInt(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject copy(JSONObject rec) {
        try {
            return new JSONObject(rec.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void load() {
        if (!file.isFile()) return;
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            nextId = root.getInt("nextId");
            JSONObject all = root.getJSONObject("types");
            for (String type : all.keySet()) {
                JSONArray list = all.getJSONArray(type);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject rec = list.getJSONObject(i);
                    records(type).put(rec.getInt("id"), rec);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the store file " + file + ": " + e.getMessage(), e);
        }
    }

    private void save() {
        try {
            JSONObject all = new JSONObject();
            for (Map.Entry<String, Map<Integer, JSONObject>> e : types.entrySet()) {
                all.put(e.getKey(), new JSONArray(e.getValue().values()));
            }
            JSONObject root = new JSONObject();
            root.put("nextId", nextId);
            root.put("types", all);
            File dir = file.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            File tmp = new File(dir, file.getName() + ".tmp");
            Files.write(tmp.toPath(), root.toString(1).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot write the store file " + file + ": " + e.getMessage(), e);
        }
    }
}
