/*
 * Stand-in CRM server (not part of the app): the endpoints of the home screen, the profile and the
 * update check (module/home, module/more/userinfo, com/obnefen/update).
 *
 * homeDataUrl answers the home modules (data file stubserver/home.json plus the objects of
 * ObjectDefs by their "home"), the counts of the records kept per object, the enterprise name, the
 * weather of the city asked for (record type "weather" by city, else the data file's), the track
 * settings of the enterprise (record type "trackSetting"), and the newest honour-wall entry of the
 * enterprise (record type "champ") until the user has checked it (HONOR_CHECK_URL).
 * IF_APP_UPGRADE compares the app's versionCode with the newest release it keeps (record type
 * "appVersion", published with publishVersion); the package is a stored file.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsHome implements Endpoints {
    public static final String APP_VERSION = "appVersion", CHAMP = "champ", CHAMP_SEEN = "champSeen",
            WEATHER = "weather", TRACK_SETTING = "trackSetting";
    private static JSONObject home;

    @Override
    public void register(Routes r) {
        r.on("homeDataUrl", EndpointsHome::homeData);
        r.on("HONOR_CHECK_URL", EndpointsHome::honorCheck);
        r.on("INFO_CARD_URL", EndpointsHome::infoCard);
        r.on("EDIT_USER_INFO_URL", EndpointsHome::editUser);
        r.on("uploadHeadImage", EndpointsHome::headImage);
        r.on("IF_APP_UPGRADE", EndpointsHome::upgrade).open();
    }

    /** Keeps a release of the app: versionCode, the change log, isMust 1 for a forced update, the package. */
    public static JSONObject publishVersion(CrmServer server, int versionCode, String logInfo, int isMust,
            String fileName, byte[] apk) throws IOException {
        JSONObject file = server.files().save(fileName, apk, server.baseUrl(), "");
        return server.store().insert(APP_VERSION, Json.obj("versionCode", versionCode, "logInfo", logInfo,
                "isMust", isMust, "fileId", file.optString("id")));
    }

    static synchronized JSONObject home() {
        if (home == null) {
            String res = "stubserver/home.json";
            try (InputStream in = EndpointsHome.class.getClassLoader().getResourceAsStream(res)) {
                byte[] bytes;
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    bytes = out.toByteArray();
                } else {
                    bytes = Files.readAllBytes(new File("stubs/data/" + res).toPath());
                }
                home = Json.parse(new String(bytes, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: cannot read " + res + ": " + e, e);
            }
        }
        return home;
    }

    /** cityName, trackTime, shareTime, MODEL, OS: everything the home tab shows. */
    static void homeData(Request req, JSONObject reply) throws Exception {
        int eprId = req.user.optInt("eprId");
        JSONObject epr = req.server.store().get(Accounts.ENTERPRISE, String.valueOf(eprId));
        reply.put("eprName", epr == null ? req.user.optString("companyName") : epr.optString("eprName"));

        JSONObject modules = home().getJSONObject("modules");
        JSONArray office = Json.copy(Json.obj("a", modules.getJSONArray("office"))).getJSONArray("a");
        JSONArray crm = Json.copy(Json.obj("a", modules.getJSONArray("crm"))).getJSONArray("a");
        JSONArray track = Json.copy(Json.obj("a", modules.getJSONArray("track"))).getJSONArray("a");
        JSONArray objectCount = new JSONArray();
        JSONArray objects = ObjectDefs.objects();
        JSONArray list = new JSONArray();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject o = objects.getJSONObject(i);
            String id = o.optString("id");
            JSONObject module = Json.obj("id", id, "name", o.optString("businessName"));
            String where = o.optString("home");
            if ("office".equals(where)) office.put(module);
            else if ("track".equals(where)) track.put(module);
            else crm.put(module);
            objectCount.put(Json.obj("id", id, "count", req.server.store().all("object." + id).size()));
            JSONObject config = Json.obj("id", id, "businessName", o.optString("businessName"),
                    "modelType", o.optInt("modelType"), "isBase", o.optInt("isBase"),
                    "hasWorkflow", o.optInt("hasWorkflow"), "modifyTime", ObjectDefs.modifyTime());
            JSONArray types = o.optJSONArray("typeList");
            if (types != null) {
                JSONArray typeList = new JSONArray();
                for (int j = 0; j < types.length(); j++) {
                    JSONObject t = types.getJSONObject(j);
                    typeList.put(Json.obj("id", t.optString("id"), "businessTypeName", t.optString("businessTypeName"),
                            "modifyTime", ObjectDefs.modifyTime(), "hasWorkflow", t.optInt("hasWorkflow"), "flowList", t.optJSONArray("flowList")));
                }
                config.put("typeList", typeList);
            }
            list.put(config);
        }
        objectCount.put(Json.obj("id", "-1", "count", 0));
        objectCount.put(Json.obj("id", "-50", "count", 0));
        reply.put("officeObjects", office);
        reply.put("crmObjects", crm);
        reply.put("trackObjects", track);
        reply.put("objectCount", objectCount);
        reply.put("objectList", Json.obj("cardArray", "", "list", list, "imageMaxSize", home().optInt("imageMaxSize")));
        reply.put("specialObjects", Json.obj("hasShare", 1, "scan", 1, "rechargeAdd", 1, "spendingAdd", 1,
                "rechargeList", 1, "spendingList", 1, "depositReportList", 1));

        JSONObject setting = req.server.store().first(TRACK_SETTING, t -> t.optInt("eprId") == eprId);
        if (setting != null) reply.put("trackSettings", setting);

        String city = req.param("cityName", "");
        JSONObject weather = req.server.store().first(WEATHER, w -> w.optString("city").equals(city));
        if (weather == null) {
            weather = Json.copy(home().getJSONObject("weather"));
            if (!city.isEmpty()) weather.put("city", city);
        }
        reply.put("weather", Json.obj("errNum", 0, "retData", weather));
        reply.put("inquiry", "");

        String userId = req.userId();
        List<JSONObject> champs = req.server.store().find(CHAMP, c -> c.optInt("eprId") == eprId);
        if (!champs.isEmpty()) {
            JSONObject champ = champs.get(champs.size() - 1);
            String champId = champ.optString("id");
            if (req.server.store().first(CHAMP_SEEN,
                    s -> s.optString("champId").equals(champId) && s.optString("userId").equals(userId)) == null) {
                JSONObject wall = Json.copy(champ);
                wall.put("champId", champId);
                reply.put("honorWall", wall);
            }
        }
    }

    /** champId: the user has seen this honour-wall entry; it is not shown again. */
    static void honorCheck(Request req, JSONObject reply) throws Exception {
        String champId = req.param("champId", "");
        if (champId.isEmpty()) throw Request.fail("参数错误");
        req.server.store().insert(CHAMP_SEEN, Json.obj("champId", champId, "userId", req.userId()));
    }

    /** The info cards: track state, the money of the user's deals and contracts, today's schedules. */
    static void infoCard(Request req, JSONObject reply) throws Exception {
        int eprId = req.user.optInt("eprId");
        String userId = req.userId();
        boolean tracking = req.server.store().first(TRACK_SETTING, t -> t.optInt("eprId") == eprId) != null;
        double chance = sum(req, "object.6", userId, "money");
        double contract = sum(req, "object.8", userId, "money");
        double target = 0;
        for (JSONObject t : req.server.store().find("target", t -> t.optString("goalUserId").equals(userId))) {
            target += t.optDouble("money", 0);
        }
        reply.put("statData", Json.obj("isOpen", tracking ? 1 : 0, "trailCount", 0, "checkUserCount", 0,
                "checkCount", 0, "set_totalMoney", String.valueOf(target), "chance_totalMoney", String.valueOf(chance),
                "contract_totalMoney", String.valueOf(contract), "backMoney", "0",
                "forecastRatio", ratio(chance, target), "trueRatio", ratio(contract, target), "backRatio", "0%",
                "isChild", 0));
        reply.put("salesReport", new JSONArray());
        String today = Json.now().substring(0, 10);
        JSONArray tasks = new JSONArray();
        for (JSONObject s : req.server.store().find("schedule", s -> s.optString("execDate").startsWith(today)
                && (s.optString("userId").isEmpty() || s.optString("userId").equals(userId)))) {
            tasks.put(s);
        }
        reply.put("taskList", tasks);
    }

    private static double sum(Request req, String type, String userId, String field) {
        double total = 0;
        for (JSONObject rec : req.server.store().find(type, r -> r.optString("userId").isEmpty()
                || r.optString("userId").equals(userId))) {
            try {
                total += Double.parseDouble(rec.optString(field, "0"));
            } catch (NumberFormatException e) {
                // not a number: not counted
            }
        }
        return total;
    }

    private static String ratio(double part, double whole) {
        return whole <= 0 ? "0%" : Math.round(part * 100 / whole) + "%";
    }

    /** qq, sex, email, mobile, phone, mobile2, phone2, fax; a masked number (mobileMd/phoneMd) keeps the old one. */
    static void editUser(Request req, JSONObject reply) throws Exception {
        JSONObject changes = new JSONObject();
        for (String k : new String[] {"qq", "email", "mobile2", "phone2", "fax"}) {
            if (req.param(k) != null) changes.put(k, req.param(k));
        }
        changes.put("sex", req.intParam("sex", req.user.optInt("sex")));
        if (req.param("mobile") != null && req.param("mobileMd", "").isEmpty()) changes.put("mobile", req.param("mobile"));
        if (req.param("phone") != null && req.param("phoneMd", "").isEmpty()) changes.put("phone", req.param("phone"));
        req.server.store().update(Accounts.USER, req.user.optString("id"), changes);
    }

    /** pictureId, imagepath (the picture): the user's new head image; answers its path. */
    static void headImage(Request req, JSONObject reply) throws Exception {
        JSONObject file = req.files.get("imagepath");
        if (file == null) throw Request.fail("请选择图片");
        String path = "files/" + file.optString("id");
        req.server.store().update(Accounts.USER, req.user.optString("id"), Json.obj("iconPath", path));
        reply.put("path", path);
    }

    /** appPkg, versionCode, device: update 1 with the newest release when it is newer, else update 0. */
    static void upgrade(Request req, JSONObject reply) throws Exception {
        int current = req.intParam("versionCode", 0);
        JSONObject latest = null;
        for (JSONObject v : req.server.store().all(APP_VERSION)) {
            if (latest == null || v.optInt("versionCode") >= latest.optInt("versionCode")) latest = v;
        }
        if (latest == null || latest.optInt("versionCode") <= current) {
            reply.put("update", 0);
            return;
        }
        JSONObject file = req.server.files().record(latest.optString("fileId"));
        reply.put("update", 1);
        reply.put("versionCode", latest.optInt("versionCode"));
        reply.put("logInfo", latest.optString("logInfo"));
        reply.put("isMust", latest.optInt("isMust"));
        reply.put("fileSize", file == null ? 0 : file.optInt("fileSize"));
        reply.put("fileUrl", file == null ? "" : req.baseUrl + "files/" + file.optString("id"));
    }
}
