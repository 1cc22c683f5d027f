/*
 * Stand-in CRM server (not part of the app): the endpoints of attachments and the cloud drive
 * (module/features/attachment, module/more/skyDrives). Files are the file store's records
 * (FileStore.TYPE): an attachment of an item carries workFlowId and type, a cloud-drive file
 * skydrive=1 and its folderId. Folders are records of type "skydrive.folder" (name, parentId,
 * upload/download user and department ids); a share is a record of type "skydrive.share" (itemId,
 * ownerId, userIds, groupIds). Uploads reach the file store through the stand-in object storage
 * (OssBucket) and are recorded by SAVE_UPLOADED_FILE.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsFiles implements Endpoints {
    static final String FOLDER = "skydrive.folder";
    static final String SHARE = "skydrive.share";

    @Override
    public void register(Routes r) {
        r.list("attachmentListUrl", FileStore.TYPE).where("workFlowId").where("type").fill("eprId", 0, "fileType", 0);
        r.list("RECORD_LIST_URL", FileStore.TYPE).match((req, f) -> f.optString("userId").equals(req.userId()))
                .fill("eprId", 0, "fileType", 0, "type", 0).also(EndpointsTelephony::voteRecords);
        r.on("COMPANY_FILE_LIST", (req, reply) -> Routes.page(req, reply, items(req, req.param("folderId", "0"))));
        r.on("SHARE_FILE_LIST", EndpointsFiles::shareList);
        r.on("FOLDER_LIST_URL", EndpointsFiles::folderList);
        r.on("ADD_FOLDER", (req, reply) -> req.server.store().insert(FOLDER, permissions(req, Json.obj(
                "name", req.param("groupName", ""), "parentId", req.param("folderId", "0"),
                "userId", req.userId(), "userName", req.user.optString("userName")))));
        r.on("UPDATE_FOLDER_PERMISSION", (req, reply) -> {
            if (req.server.store().update(FOLDER, req.param("id", ""), permissions(req, new JSONObject())) == null) throw Request.fail("文件夹不存在");
        });
        r.on("FOLDER_PERMISSION_URL", EndpointsFiles::folderPermission);
        r.on("FOLDER_INFO_URL", EndpointsFiles::folderInfo);
        r.on("SKY_DRIVE_RENAME", (req, reply) -> set(req, req.param("id", ""), "fileName", req.param("fileName", "")));
        r.on("SKY_DRIVE_MOVE_FILE", (req, reply) -> {
            for (String id : req.param("ids", "").split(",")) set(req, id, "folderId", req.param("tId", "0"));
        });
        r.on("SKY_DRIVE_DELETE", (req, reply) -> {
            for (String id : req.param("ids", "").split(",")) {
                if (!req.server.store().delete(FOLDER, id)) req.server.store().delete(FileStore.TYPE, id);
                req.server.store().deleteWhere(SHARE, s -> s.optString("itemId").equals(id));
            }
        });
        r.on("SHARE_FILE", EndpointsFiles::share);
        r.on("CANCEL_SHARE", (req, reply) -> req.server.store().deleteWhere(SHARE, s -> s.optString("itemId").equals(req.param("id", ""))));
        r.on("EXIT_SHARE", EndpointsFiles::exitShare);
        r.on("QUERY_SHARE_MEMBERS", EndpointsFiles::shareMembers);
        r.on("UPLOAD_APPLY_URL", (req, reply) -> {
            Json.put(reply, "accessKeyId", "stand-in");
            Json.put(reply, "accessKeySecret", "stand-in");
            Json.put(reply, "securityToken", "stand-in");
        });
        r.on("SAVE_UPLOADED_FILE", EndpointsFiles::saveUploaded);
    }

    /** The folders and files in a folder as the list rows the drive screen reads, folders first. */
    static List<JSONObject> items(Request req, String folderId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : req.server.store().find(FOLDER, f -> f.optString("parentId", "0").equals(folderId))) {
            rows.add(row(req, f, f.optString("name"), -1, f));
        }
        for (JSONObject f : req.server.store().find(FileStore.TYPE,
                f -> f.optInt("skydrive") == 1 && f.optString("folderId", "0").equals(folderId))) {
            rows.add(row(req, f, f.optString("fileName"), 1, req.server.store().get(FOLDER, folderId)));
        }
        return rows;
    }

    /** userRole: 0 the owner, 1 may upload to the folder, 2 may only download. */
    static JSONObject row(Request req, JSONObject rec, String name, int fileType, JSONObject folder) {
        String me = req.userId();
        int role = rec.optString("userId").equals(me) ? 0
                : folder != null && ids(folder.optString("uploadUserIds")).contains(me) ? 1 : 2;
        JSONObject user = req.server.accounts().userById(rec.optString("userId"));
        return Json.obj("id", rec.optInt("id"), "fileName", name, "fileType", fileType,
                "fileSize", rec.optInt("fileSize"), "suffix", rec.optString("suffix"), "userRole", role,
                "userId", rec.optString("userId"), "userName", user == null ? rec.optString("userName") : user.optString("userName"),
                "addTime", rec.optString("addTime"));
    }

    /** type 1: what I share (shareUserId is me); type 2: what shareUserId, or anyone, shares with me. */
    static void shareList(Request req, JSONObject reply) {
        String me = req.userId();
        String folderId = req.param("folderId", "0");
        List<JSONObject> rows = new ArrayList<>();
        if (!"0".equals(folderId)) {
            rows = items(req, folderId);
        } else {
            boolean mine = req.intParam("type", 1) == 1;
            String owner = req.param("shareUserId", "");
            for (JSONObject s : req.server.store().all(SHARE)) {
                boolean match = mine ? s.optString("ownerId").equals(me)
                        : ids(s.optString("userIds")).contains(me) && (owner.isEmpty() || owner.equals(s.optString("ownerId")));
                if (!match) continue;
                JSONObject folder = req.server.store().get(FOLDER, s.optString("itemId"));
                JSONObject file = folder == null ? req.server.files().record(s.optString("itemId")) : null;
                if (folder != null) rows.add(row(req, folder, folder.optString("name"), -1, folder));
                else if (file != null) rows.add(row(req, file, file.optString("fileName"), 1, null));
            }
        }
        Routes.page(req, reply, rows);
    }

    static void folderList(Request req, JSONObject reply) {
        JSONArray list = new JSONArray();
        for (JSONObject f : req.server.store().find(FOLDER, f -> f.optString("parentId", "0").equals(req.param("folderId", "0")))) {
            list.put(Json.obj("id", f.optInt("id"), "name", f.optString("name"), "pId", f.optString("parentId")));
        }
        Json.put(reply, "list", list);
    }

    static JSONObject permissions(Request req, JSONObject folder) {
        Json.put(folder, "uploadUserIds", req.param("groupUserIds", ""));
        Json.put(folder, "downloadUserIds", req.param("nomalDataUserIds", ""));
        Json.put(folder, "downloadGroupIds", req.param("nomalDataGroupIds", ""));
        return folder;
    }

    /** data: recvType 0 a user (userRole 1 upload, 2 download), 1 a department, 2 everyone (id 0). */
    static void folderPermission(Request req, JSONObject reply) {
        JSONObject f = req.server.store().get(FOLDER, req.param("id", ""));
        if (f == null) throw Request.fail("文件夹不存在");
        JSONArray data = new JSONArray();
        for (String id : ids(f.optString("uploadUserIds"))) data.put(Json.obj("recvType", 0, "userRole", 1, "userId", id));
        for (String id : ids(f.optString("downloadUserIds"))) data.put(Json.obj("recvType", 0, "userRole", 2, "userId", id));
        for (String id : ids(f.optString("downloadGroupIds"))) data.put(Json.obj("recvType", "0".equals(id) ? 2 : 1, "userId", id));
        Json.put(reply, "data", data);
        folderLimits(f, reply);
    }

    /** The parent folder's users and departments, which limit who a subfolder can be given to. */
    static void folderInfo(Request req, JSONObject reply) {
        JSONObject f = req.server.store().get(FOLDER, req.param("folderId", ""));
        if (f == null) throw Request.fail("文件夹不存在");
        folderLimits(f, reply);
    }

    static void folderLimits(JSONObject f, JSONObject reply) {
        JSONArray users = new JSONArray();
        JSONArray offices = new JSONArray();
        for (String id : ids(f.optString("uploadUserIds") + "," + f.optString("downloadUserIds"))) users.put(Json.obj("id", id));
        for (String id : ids(f.optString("downloadGroupIds"))) offices.put(Json.obj("id", id));
        Json.put(reply, "chooseTemplateData", users);
        Json.put(reply, "offList", offices);
    }

    /** A field of a folder or a cloud-drive file; a file's name is fileName, a folder's name. */
    static void set(Request req, String id, String field, String value) {
        String folderField = field.equals("fileName") ? "name" : field.equals("folderId") ? "parentId" : field;
        if (req.server.store().update(FOLDER, id, Json.obj(folderField, value)) == null
                && req.server.store().update(FileStore.TYPE, id, Json.obj(field, value)) == null) {
            throw Request.fail("文件不存在");
        }
    }

    /** id, nomalDataUserIds, nomalDataGroupIds: the item's share, made or its members replaced. */
    static void share(Request req, JSONObject reply) {
        String id = req.param("id", "");
        req.server.store().deleteWhere(SHARE, s -> s.optString("itemId").equals(id));
        req.server.store().insert(SHARE, Json.obj("itemId", id, "ownerId", req.userId(),
                "userIds", req.param("nomalDataUserIds", ""), "groupIds", req.param("nomalDataGroupIds", "")));
        Json.put(reply, "msg", "共享成功");
    }

    static void exitShare(Request req, JSONObject reply) {
        String me = req.userId();
        for (JSONObject s : req.server.store().find(SHARE, s -> s.optString("itemId").equals(req.param("id", "")))) {
            List<String> users = ids(s.optString("userIds"));
            users.remove(me);
            req.server.store().update(SHARE, s.optString("id"), Json.obj("userIds", String.join(",", users)));
        }
    }

    /** data: recvType 0 a user, 1 a department, with its id as userId. */
    static void shareMembers(Request req, JSONObject reply) {
        JSONArray data = new JSONArray();
        for (JSONObject s : req.server.store().find(SHARE, s -> s.optString("itemId").equals(req.param("id", "")))) {
            for (String id : ids(s.optString("userIds"))) data.put(Json.obj("recvType", 0, "userId", id));
            for (String id : ids(s.optString("groupIds"))) data.put(Json.obj("recvType", "0".equals(id) ? 2 : 1, "userId", id));
        }
        Json.put(reply, "data", data);
    }

    /** folderId, attachFiles [{filename, key, filesize}]: the stored objects become files of the folder. */
    static void saveUploaded(Request req, JSONObject reply) {
        JSONArray files = req.jsonArrayParam("attachFiles");
        if (files == null) throw Request.fail("缺少参数 attachFiles");
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.optJSONObject(i);
            JSONObject rec = req.server.store().first(FileStore.TYPE, r -> r.optString("objectKey").equals(f.optString("key")));
            if (rec == null) throw Request.fail("文件未上传: " + f.optString("filename"));
            String name = f.optString("filename");
            int dot = name.lastIndexOf('.');
            req.server.store().update(FileStore.TYPE, rec.optString("id"), Json.obj("fileName", name,
                    "suffix", dot < 0 ? "" : name.substring(dot + 1), "skydrive", 1,
                    "folderId", req.param("folderId", "0").isEmpty() ? "0" : req.param("folderId", "0"), "userId", req.userId()));
        }
        Json.put(reply, "msg", "上传成功");
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(csv == null ? new String[0] : csv.split(","))) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }
}
