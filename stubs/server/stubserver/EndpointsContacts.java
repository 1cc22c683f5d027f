/*
 * Stand-in CRM server (not part of the app): the endpoints of contacts, contact
 * sync and members of a record. Colleagues are the users of the caller's enterprise (Accounts),
 * departments are the records of type "office" ({name, path "/1/4/", eprId}). The contact sync
 * answers the whole directory (type 0) unless it is unchanged since the sync time the app sends
 * (result 2); each answer's sync time is kept with a digest of what it sent ("contactSync").
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsContacts implements Endpoints {
    static final String OFFICE = "office", CONTACT_SYNC = "contactSync";

    @Override
    public void register(Routes r) {
        r.on("URL_SYNC_OFFICES", EndpointsContacts::offices).open();
        r.on("URL_SYNC_CONTACTS", EndpointsContacts::contacts).open();
        r.on("OBJECT_MEMBER_ADD", (req, reply) -> setMembers(req, false));
        r.on("OBJECT_MEMBER_UPDATE", (req, reply) -> setMembers(req, false));
        r.on("OBJECT_MEMBER_DELETE", (req, reply) -> setMembers(req, true));
    }

    /** The sync sends sessionId without userId: the user of that live session, else null. */
    static JSONObject sessionUser(Request req) {
        String sessionId = req.param("sessionId", "");
        JSONObject s = req.server.store().first(Accounts.SESSION, x -> x.optString("sessionId").equals(sessionId));
        if (sessionId.isEmpty() || s == null || s.optLong("expires") < System.currentTimeMillis()) return null;
        return req.server.accounts().userById(s.optString("userId"));
    }

    static boolean sameEnterprise(JSONObject me, JSONObject rec) {
        int epr = me.optInt("eprId");
        return epr == 0 ? rec.optString("userId").equals(me.optString("userId")) : rec.optInt("eprId") == epr;
    }

    static void offices(Request req, JSONObject reply) {
        JSONObject me = sessionUser(req);
        if (me == null) {
            expired(reply);
            return;
        }
        JSONArray list = new JSONArray();
        for (JSONObject o : req.server.store().find(OFFICE, o -> o.optInt("eprId") == me.optInt("eprId"))) {
            list.put(Json.obj("id", o.optInt("id"), "name", o.optString("name"), "path", o.optString("path")));
        }
        Json.put(reply, "dataList", list);
    }

    static void contacts(Request req, JSONObject reply) throws Exception {
        JSONObject me = sessionUser(req);
        if (me == null) {
            expired(reply);
            return;
        }
        JSONArray all = new JSONArray();
        for (JSONObject u : req.server.store().find(Accounts.USER, u -> sameEnterprise(me, u))) {
            all.put(contact(u));
        }
        String digest = digest(all.toString());
        String since = req.param("lastSynchDateTime", "");
        JSONObject last = since.isEmpty() ? null
                : req.server.store().first(CONTACT_SYNC, s -> s.optString("time").equals(since));
        if (last != null && last.optString("digest").equals(digest)) {
            Json.put(reply, "result", 2);
            Json.put(reply, "msg", "通讯录已是最新");
            return;
        }
        JSONObject sent = req.server.store().first(CONTACT_SYNC, s -> s.optString("digest").equals(digest));
        String time = sent != null ? sent.optString("time")
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        if (sent == null) req.server.store().insert(CONTACT_SYNC, Json.obj("time", time, "digest", digest));
        int pageSize = Math.max(1, req.intParam("pageSize", 100));
        int pageNum = Math.max(1, req.intParam("pageNum", 1));
        JSONArray page = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(all.length(), pageNum * pageSize); i++) {
            page.put(all.get(i));
        }
        Json.put(reply, "type", 0);
        Json.put(reply, "pageNum", pageNum);
        Json.put(reply, "pageSize", pageSize);
        Json.put(reply, "pageCount", Math.max(1, (all.length() + pageSize - 1) / pageSize));
        Json.put(reply, "synchDateTime", time);
        Json.put(reply, "dataList", page);
    }

    /** A user as the contact parser reads it. */
    static JSONObject contact(JSONObject u) {
        String name = u.optString("userName");
        String pinyin = u.optString("pinyin");
        if (pinyin.isEmpty()) pinyin = pinyin(name);
        String initial = u.optString("initial");
        if (initial.isEmpty()) initial = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
        JSONObject c = Json.obj("id", u.optInt("id"), "userId", u.optString("userId"), "userName", name,
                "initial", initial, "pinyin", pinyin, "headImage", u.optString("iconPath"), "headByteStr", "",
                "isValid", u.optInt("isValid", 1), "isDel", u.optInt("isDel", 0), "officeId", u.optInt("officeId"),
                "sex", u.optInt("sex"), "mySuperior", u.optString("mySuperior"));
        for (String k : Arrays.asList("phone", "mobile", "companyName", "office", "position", "phone2", "phone3",
                "mobile2", "mobile3", "email", "fax", "birthday", "qq", "phoneMd", "mobileMd")) {
            Json.put(c, k, u.optString(k));
        }
        return c;
    }

    /** "张三" -> "ZhangSan": each Chinese character's syllable, capitalised; other characters kept. */
    static String pinyin(String text) {
        HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
        f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        f.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            String[] s = null;
            try {
                s = PinyinHelper.toHanyuPinyinStringArray(ch, f);
            } catch (Exception e) {
                // not a Chinese character
            }
            if (s == null || s.length == 0) sb.append(ch);
            else sb.append(Character.toUpperCase(s[0].charAt(0))).append(s[0].substring(1));
        }
        return sb.toString();
    }

    static String digest(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static void expired(JSONObject reply) {
        Json.put(reply, "result", -1);
        Json.put(reply, "msg", "帐号过期,请重新登录!");
    }

    /** The record's permission lists, by the type the app sends: 1 edit, 2 follow, 3 view. */
    static final String[] MEMBER_FIELDS = {"principalUser", "relevantUser", "serchUser"};

    /**
     * Gives the users of dataUserIds the permission of "type" on the record objectDataId of object
     * objectId (each user in one list only), or with remove takes them off that list.
     */
    static void setMembers(Request req, boolean remove) {
        String type = "object." + req.param("objectId", "");
        String dataId = req.param("objectDataId", "");
        JSONObject rec = req.server.store().get(type, dataId);
        if (rec == null) throw Request.fail("记录不存在");
        int kind = req.intParam("type", 2);
        if (kind < 1 || kind > 3) throw Request.fail("权限类型错误");
        List<String> users = new ArrayList<>();
        for (String id : req.param("dataUserIds", "").split(",")) if (!id.trim().isEmpty()) users.add(id.trim());
        if (users.isEmpty()) throw Request.fail("请选择相关人");
        JSONObject changes = new JSONObject();
        for (int f = 0; f < MEMBER_FIELDS.length; f++) {
            JSONArray old = rec.optJSONArray(MEMBER_FIELDS[f]);
            JSONArray kept = new JSONArray();
            for (int i = 0; old != null && i < old.length(); i++) {
                String id = old.optString(i);
                if (!users.contains(id) || (remove && f != kind - 1)) kept.put(id);
            }
            if (!remove && f == kind - 1) for (String id : users) kept.put(id);
            Json.put(changes, MEMBER_FIELDS[f], kept);
        }
        req.server.store().update(type, dataId, changes);
    }
}
