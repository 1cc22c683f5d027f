/*
 * Stand-in CRM server (not part of the app): the endpoints of chat and the background services
 * (module/conversation, service): the user's chat groups with the company group, a chat file
 * handed to the chat server (stubserver.chat.ChatServer) as a file message, the notices list, and
 * the download addresses of stored files.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import stubserver.chat.ChatServer;

public class EndpointsChat implements Endpoints {
    @Override
    public void register(Routes r) {
        r.on("CHAT_GROUP_LIST_URL", EndpointsChat::groups);
        r.on("uploadFilePath", EndpointsChat::chatFile);
        r.on("NOTICE_LIST_URL", EndpointsChat::notices);
        r.on("FILE_URL_BY_FILE_ID", (req, reply) -> fileUrl(req, reply, "fileId"));
        r.on("FILE_URL_BY_ID", (req, reply) -> fileUrl(req, reply, "id"));
    }

    /** pageNum, pageSize: the groups the user is in, then the company group (groupType 1). */
    static void groups(Request req, JSONObject reply) {
        String me = req.userId();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : req.server.store().find(ChatServer.GROUP,
                g -> Arrays.asList(g.optString("userIds").split(",")).contains(me))) {
            list.add(Json.obj("id", g.optInt("id"), "groupId", g.optString("groupId"), "userIds", g.optString("userIds"),
                    "groupName", g.optString("groupName"), "groupType", 0));
        }
        int eprId = req.user.optInt("eprId");
        if (eprId != 0) {
            StringBuilder all = new StringBuilder();
            for (JSONObject u : req.server.store().find(Accounts.USER, u -> u.optInt("eprId") == eprId)) {
                if (all.length() > 0) all.append(',');
                all.append(u.optString("userId"));
            }
            JSONObject epr = req.server.store().get(Accounts.ENTERPRISE, String.valueOf(eprId));
            list.add(Json.obj("id", eprId, "groupId", "epr" + eprId, "userIds", all.toString(),
                    "groupName", epr == null ? "企业群" : epr.optString("eprName"), "groupType", 1));
        }
        Routes.page(req, reply, list);
    }

    /**
     * groupType (the message kind), clientMsgId, sendUserId, receiveId, msgType 7, file12: the file
     * is stored and goes to the receiver(s) as a file message (mode 7: name, size, file id).
     */
    static void chatFile(Request req, JSONObject reply) {
        JSONObject file = req.files.get("file12");
        if (file == null) throw Request.fail("请选择文件");
        ChatServer chat = ChatServer.current();
        if (chat == null) throw Request.fail("聊天服务未启动");
        int kind = req.intParam("groupType", 1);
        String to = req.param("receiveId", "");
        JSONObject m = Json.obj("kind", kind, "msgId", Json.now(), "to", to, "from", req.userId(), "mode", 7,
                "text", file.optString("fileName"), "sourceName", file.optString("fileSize"), "subType", file.optInt("id"));
        long sid = chat.deliver(m, chat.recipients(kind, to, req.userId()));
        if (sid == 0) throw Request.fail("发送失败");
        Json.put(reply, "msgId", sid);
        Json.put(reply, "clientMsgId", req.param("clientMsgId", ""));
        Json.put(reply, "fileId", file.optInt("id"));
    }

    /**
     * pageNum, pageSize: the company's notices (record type "notice"), newest first, each with the
     * keys the notice list reads, and addFlag (1: the user may add one).
     */
    static void notices(Request req, JSONObject reply) {
        int eprId = req.user.optInt("eprId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : req.server.store().find("notice", n -> n.optInt("eprId") == eprId)) {
            rows.add(0, Json.obj("id", n.optInt("id"), "parentId", n.optInt("parentId"), "addTime", n.optString("addTime"),
                    "userId", n.optString("userId"), "userName", n.optString("userName"), "title", n.optString("title"),
                    "content", n.optString("content"), "isRead", n.optInt("isRead")));
        }
        Routes.page(req, reply, rows);
        Json.put(reply, "addFlag", 1); // every member may publish a notice
    }

    /** The address a stored file is fetched from. */
    static void fileUrl(Request req, JSONObject reply, String param) {
        JSONObject file = req.server.files().record(req.param(param, ""));
        if (file == null) throw Request.fail("文件不存在");
        Json.put(reply, "fileUrl", file.optString("fileUrl"));
        Json.put(reply, "fileName", file.optString("fileName"));
        Json.put(reply, "fileSize", file.optInt("fileSize"));
    }
}
