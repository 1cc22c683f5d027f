/*
 * Decodes a server batch of chat messages into ChatMessage objects. read takes a full-sync flag
 * byte, the count and a sync version, then for each record reads fixed header fields, works out
 * targetId from kind and recipient, marks the current user's messages as sent, and reads a tail
 * that depends on the mode. Mode-5 records get their content rebuilt by applySessionChange from
 * local user names. Reading also saves each send time in UserPreferences and may insert an extra
 * add-members notice through DBManager. Each read advances the buffer, so the order of reads must
 * match the server's layout exactly.
 */
package com.obnefen.zhcrm.module.sync.model;

import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.socket.PacketBuffer;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回消息列表 实体类
 */

public class MessageListBody implements Payload {

    /**
     * Also the loop bound in read; zero or a negative value leaves the list empty.
     */
    private int count;
    /**
     * Passed with every message's send time to UserPreferences.saveConversionTime.
     */
    private int syncVersion;// 头的SN
    /**
     * Read as one byte; only 1 makes isFullSync true.
     */
    private int fullSync;
    /**
     * Null until read runs; each read replaces it with a new list.
     */
    private List<ChatMessage> messages; // 消息列表

    /**
     * Only ever set to true inside read, never reset to false.
     */
    private boolean changed = false;// 本次同步数据中是否有他人发送的非公开消息

    /**
     * Rewrites the content of a mode-5 group-change message. senderId holds the operator's user
     * id. contentType 0 means removal or leaving, 1 means invitation, and 2 means rename. Any
     * other value leaves the content unchanged. Names that cannot be found show as "陌生人".
     */
    private void applySessionChange(ChatMessage msg, int contentType, String extraInfo) {
        // The operator's display name, used in the texts where the operator is not the current
        // user.
        String name = DBManager.getInstance().getUserName(msg.getSenderId());
        if (TextUtils.isEmpty(name)) { // 取不到名称时显示为陌生人
            name = "陌生人";
        }
        StringBuilder sb = new StringBuilder();
        String userId = JYApplication.getInstance().userInfo.getUserId();
        switch (contentType) {
            case 0:
                // For example, sender u5 with extraInfo u5 gives u5's name followed by 已退出群聊;
                // otherwise the text names the removed member and, unless the current user acted,
                // the remover.
                if (msg.getSenderId().equals(extraInfo)) {// 成员自己退出群聊
                    String excluder = DBManager.getInstance().getUserName(extraInfo);
                    if (TextUtils.isEmpty(excluder)) {
                        excluder = "陌生人";
                    }
                    msg.setContent(excluder + "已退出群聊");
                } else {
                    // memberId holds the removed member's display name, not an id.
                    String memberId = DBManager.getInstance().getUserName(extraInfo);
                    if (TextUtils.isEmpty(memberId)) {
                        memberId = "陌生人";
                    }
                    if (msg.getSenderId().equals(userId)) {//操作者是自己
                        msg.setContent("您将" + memberId + "移出了群聊");
                    } else {//操作者不是自己
                        msg.setContent(name + "将" + memberId + "移出了群聊");
                    }
                }
                break;
            case 1:
                // extraInfo may name several users; each empty name becomes 陌生人 and all are joined
                // with 、, so [A, "", C] gives A、陌生人、C.
                String[] names = DBManager.getInstance().getNamesByUser(extraInfo);
                for (int i = 0; i < names.length; i++) {
                    sb.append(TextUtils.isEmpty(names[i]) ? "陌生人" : names[i]);
                    if (i != names.length - 1) {
                        sb.append("、");
                    }
                }
                DBManager.getInstance().getUserName(userId);
                if (msg.getSenderId().equals(userId)) {
                    msg.setContent("您邀请" + sb.toString() + "加入群聊");
                } else {
                    msg.setContent(name + "邀请" + sb.toString() + "加入群聊");
                }
                break;
            case 2:
                // Uses the groupName that read sets before the mode-specific tail.
                if (msg.getSenderId().equals(userId)) {// 群名称
                    msg.setContent("您修改群名称为" + msg.getGroupName());
                } else {
                    msg.setContent(name + "修改群名称为" + msg.getGroupName());
                }
                break;
        }
    }

    public int getCount() {
        return count;
    }

    public void read(PacketBuffer buffer) {
        // The full-sync flag byte comes first, then count and syncVersion, matching the server
        // layout.
        fullSync = buffer.readByte();// 是否全量同步
        count = buffer.readInt();
        syncVersion = buffer.readInt();
        messages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ChatMessage msg = new ChatMessage();
            // Each record starts with kind, msgId, recipient and senderId, in that order.
            int userType = buffer.readInt();
            msg.setKind(userType);
            msg.setMsgId(buffer.readString());
            String recipient = buffer.readString();
            msg.setChatType(recipient);
            String senderId = buffer.readString();
            msg.setSenderId(senderId);
            // Kinds 2 and 7 use the recipient (the group) as the conversation id.
            if (msg.getKind() == 2) {// 群会话
                msg.setTargetId(msg.getChatType());
            } else if (msg.getKind() == 7) {
                msg.setTargetId(msg.getChatType());
            } else if (msg.getKind() == 3) {
                if (msg.isGroupSender()) {// 群
                    msg.setTargetId("20000");// 会话ID设置为"20000"
                    msg.setChatType("20000");
                } else if (msg.isSystemSender()) {// 系统
                    msg.setTargetId("10000");
                    msg.setChatType("10000");
                } else if ("20001".equals(msg.getSenderId())) {
                    msg.setTargetId("20001");
                } else {
                    // 其他类型
                    msg.setKind(1);
                    // After the kind change this is routed like a single chat.
                    if (recipient.equals(JYApplication.getInstance().userInfo.getUserId())) {// 发给自己
                        msg.setTargetId(msg.getSenderId());
                    } else {
                        msg.setTargetId(recipient);
                    }
                }
            } else {// 单聊
                // A message addressed to the current user is filed under its sender, otherwise
                // under its recipient; for user u1, a message from u2 to u1 and one from u1 to u2
                // both get target u2.
                if (recipient.equals(JYApplication.getInstance().userInfo.getUserId())) {// 发给自己
                    msg.setTargetId(msg.getSenderId());
                } else {
                    msg.setTargetId(recipient);
                }
            }
            boolean isOwnerMsg;
            // Checked after any kind change, so a kind-3 message converted to kind 1 can also
            // count as one the current user sent (it is then sent already).
            if (msg.getKind() != 3 && senderId.equals(JYApplication.getInstance().userInfo.getUserId())) {
                msg.setState(1);
                isOwnerMsg = true;
            } else {
                isOwnerMsg = false;
            }
            // Read after the owner check; together they decide whether changed is set.
            msg.setPublicFlag(buffer.readInt());// 是否公开
            if (!isOwnerMsg && !msg.isPublic()) {// 他人发送的非公开消息
                changed = true;
            }
            msg.setGroupName(buffer.readString());
            String invite = buffer.readString();// 被更改的人
            msg.setInviteeName(invite);
            // saveConversionTime is called once per message, always with the same syncVersion.
            msg.setSendTime(buffer.readLong());
            UserPreferences.saveConversionTime(syncVersion, msg.getSendTime());
            int messageType = buffer.readInt();
            msg.setMode(messageType);
            // A flag of 1 means group members changed; the derived notice goes straight to
            // DBManager and is not added to this batch's list, and nothing is inserted when
            // createAddMembers returns null.
            boolean addMemberToGroup = buffer.readInt() == 1;
            if (addMemberToGroup) {// 是否改变了群成员
                // targetId and msgId are already set by this point, and createAddMembers uses
                // both.
                ChatMessage sm = ChatMessage.createAddMembers(msg.getTargetId(), msg.getMsgId(), invite);// 添加了多人
                if (sm != null) {
                    DBManager.getInstance().insertMessage(sm);
                }
            }
            // Each mode reads its own tail; an unknown mode reads nothing more, so the next record
            // starts right after the member-change flag.
            switch (messageType) {
                case 1:
                    msg.setContent(buffer.readString());
                    break;
                case 2: // 图片
                    msg.setFileName(buffer.readString());
                    msg.setThumbnail(buffer.readBytes());
                    // The duration carries the thumbnail length, not a size sent by the server.
                    msg.setDuration(msg.getThumbnail().length);
                    break;
                case 3:
                    // Audio: the attachment bytes, then the duration as an int.
                    msg.setAttachment(buffer.readBytes());
                    msg.setDuration(buffer.readInt());
                    break;
                case 4:
                    String taskSend = buffer.readString();
                    // Only brace-wrapped text is parsed as JSON. A parse failure keeps the earlier
                    // senderId, and the raw text is still stored as content.
                    if (!TextUtils.isEmpty(taskSend) && taskSend.startsWith("{") && taskSend.endsWith("}")) {
                        try {
                            JSONObject json = new JSONObject(taskSend);
                            msg.setSenderId(json.getString("sendUserId"));
                            // The workType value is stored as pinned.
                            msg.setPinned(json.getInt("workType"));
                        } catch (JSONException ignored) {
                        }
                    }
                    msg.setContent(taskSend);
                    // For mode 4 the sort index int follows the text.
                    msg.setSortIndex(buffer.readInt());
                    break;
                case 5:
                    int contentType = buffer.readInt();
                    msg.setContentType(contentType);
                    String extraInfo = buffer.readString();
                    msg.setExtraInfo(extraInfo);
                    // groupName was read earlier, so case 2 of applySessionChange can already use
                    // it.
                    applySessionChange(msg, contentType, extraInfo);
                    break;
                case 6:
                    // 跳过三个未使用的字段
                    buffer.readString();
                    buffer.readString();
                    buffer.readString();
                    break;
                case 7:
                    msg.setContent(buffer.readString());
                    msg.setSourceName(buffer.readString());
                    // A string between sourceName and subType is read and dropped to keep the
                    // buffer aligned.
                    buffer.readString();
                    msg.setSubType(buffer.readInt());
                    break;
            }
            // Every record is added to the list, whatever its mode.
            messages.add(msg);
        }
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public boolean isFullSync() {
        return fullSync == 1;
    }

    public int getSyncVersion() {
        return syncVersion;
    }

    public boolean isChanged() {
        return changed;
    }
}
