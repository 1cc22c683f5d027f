/*
 * A serializable chat message that carries its routing (kind, chatType, targetId, senderId), a
 * protocol mode, and a payload that depends on the mode: text for modes 1 and 7, a thumbnail plus
 * file bytes for mode 2, and an attachment plus duration for mode 3. The sending constructors
 * chain to one base constructor that stamps the id and creation time and sets state -1. The static
 * factories build group-change notices with kind 2 and mode 5, and some of them store the
 * conversation through DBManager.updateConversation before returning. MessageListBody builds
 * instances with the no-arg constructor and fills them through the setters while decoding server
 * data.
 */
package com.obnefen.zhcrm.module.sync.model;

import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * 消息对象
 */
public class ChatMessage implements Serializable {

    /**
     * For locally built messages this is a date-time string from CommonUtils, and createAddMembers
     * passes a received id to getTimeThirtySecondsEarlier, so ids are handled as date-time text.
     */
    private String msgId;//消息ID
    /**
     * 会话类型 1:单聊 2:群聊 3:系统/公告类
     */
    private int kind;

    /**
     * Holds the raw recipient for decoded messages. The base constructor copies it into targetId,
     * isVsChat tests its "vs" prefix, and getChatType returns "" instead of null.
     */
    private String chatType; // 会话标识

    /**
     * 消息协议类型
     */
    private int mode;
    /**
     * -1 after the sending constructors, 0 after the no-arg constructor, and 1 when
     * MessageListBody decodes a message the current user sent.
     */
    private int state;// 发送状态
    private boolean readFlag;
    /**
     * The conversation a message is filed under; getTargetId returns "" instead of null, and
     * isNoticeTarget compares it with "20001".
     */
    private String targetId;// 会话ID

    /**
     * Only the value 1 makes isPublic true; MessageListBody sets this from the stream and uses it
     * to decide whether a message from someone else counts as a change.
     */
    private int publicFlag;// 是否公开

    private String senderId;// 发送者ID
    private String sourceName;// 来源名称
    private int subType;// 子类型

    /**
     * Filled only for mode 5, where applySessionChange uses 0, 1 or 2 to choose the content text.
     */
    private int contentType; // 群设置变更类型
    private String content;
    /**
     * For mode 5, the user id or ids the group change applies to, as read from the stream.
     */
    private String extraInfo; // 附加信息
    private String groupName;// 群名称
    /**
     * Holds user ids in practice: createGroup stores comma-separated member ids here, and
     * MessageListBody passes the value read from the stream to createAddMembers.
     */
    private String inviteeName; //更改成员

    /**
     * Epoch milliseconds; the welcome and add-members notices set it to 0.
     */
    private long sendTime;// 发送时间
    /**
     * Set by the base constructor and by setTime; messages built with the no-arg constructor keep
     * 0 unless a setter fills it.
     */
    private long createTime;//创建时间
    private int sortIndex;//排序
    /**
     * MessageListBody fills this from the workType field of a mode-4 JSON body.
     */
    private int pinned;

    /**
     * Mode 2 stores the image thumbnail here and the file bytes in fileData; mode 3 uses
     * attachment and duration instead.
     */
    private byte[] thumbnail;// 图片缩略图byte
    private String fileName;// 文件名
    private byte[] fileData;// 文件byte
    /**
     * No constructor here fills fileSize; only setFileSize changes it.
     */
    private int fileSize;// 文件大小
    private int priority;//优先级

    private byte[] attachment;
    /**
     * For mode 3 the recording length; for decoded mode-2 messages MessageListBody stores the
     * thumbnail's byte count here.
     */
    private int duration;// 语音时长
    /**
     * Transient, so it is not serialized and comes back false after deserialization.
     */
    private transient boolean playing;// 语音播放中

    /**
     * Leaves every field at its default (state 0, ids null); the factories and the decoder set
     * what they need afterwards.
     */
    public ChatMessage() {

    }

    /**
     * Base for the sending constructors: callers pass the sender (the user) then the conversation,
     * which is also the target; the message id is taken from the current date-time string, and
     * the send state starts at -1 (sending).
     */
    public ChatMessage(int kind, String senderId, String chatType) {
        this.chatType = chatType;
        this.senderId = senderId;
        this.targetId = chatType;
        this.kind = kind;
        this.msgId = CommonUtils.getCurrentDateTime();
        // createTime comes from the clock here, while sendTime stays 0 until a caller sets it.
        this.createTime = System.currentTimeMillis();
        this.state = -1;
    }

    /**
     * 构造文本类型消息
     */
    public ChatMessage(int kind, String senderId, String chatType, String content) {
        this(kind, senderId, chatType);
        // Mode 1 matches the decoder's text case, which reads only the content string.
        this.mode = 1;
        this.content = content;
    }

    /**
     * 构造带来源名称和子类型的消息
     */
    public ChatMessage(int kind, String senderId, String chatType, String content, String sourceName, int subType) {
        this(kind, senderId, chatType);
        // Mode 7 pairs the content with a source name and subtype, the same values MessageListBody
        // reads for mode 7.
        this.mode = 7;
        this.content = content;
        this.sourceName = sourceName;
        this.subType = subType;
    }

    /**
     * 构造图片类型消息
     */
    public ChatMessage(int kind, String senderId, String chatType, String fName, byte[] thumb, File file) throws IOException {
        this(kind, senderId, chatType);
        this.mode = 2;
        this.thumbnail = thumb;
        this.fileName = fName;
        // Reads the whole file into memory; an IOException aborts construction, and fileSize stays
        // 0.
        fileData = SocketApi.readFileBytes(file);
    }

    /**
     * Mode 3: the file bytes go in attachment rather than fileData, and fSize (the recording's
     * length) is stored as the duration, not taken from the byte count.
     */
    public ChatMessage(int kind, String senderId, String chatType, int fSize, File file) throws IOException {
        this(kind, senderId, chatType);
        this.mode = 3;
        this.attachment = SocketApi.readFileBytes(file);
        this.duration = fSize;
    }

    /**
     * 欢迎语消息
     */
    public static ChatMessage createWelcomeMessage() {
        // Built on the no-arg constructor, so unlike the sending constructors state and createTime
        // stay 0, and nothing is written to DBManager here.
        ChatMessage msg = new ChatMessage();
        msg.setTargetId("10000");
        msg.setChatType("10000");
        msg.setSenderId(JYApplication.getInstance().userInfo.getUserId());
        msg.setKind(3);
        msg.setMode(1);
        msg.setMsgId(CommonUtils.getCurrentDateTime());
        String cn = ApiConfig.APP_NAME;
        msg.setContent("欢迎来到"+cn+"," + "以后各位同事就在这里沟通工作啦！");
        msg.setSendTime(0);
        return msg;
    }

    /**
     * 当前用户将excludeUserId移出群聊的消息
     */
    public static ChatMessage createRemoveMember(String conId, String excludeUserId) {
        ChatMessage msg = new ChatMessage();
        msg.setTargetId(conId);
        msg.setChatType("20000");
        // The name lookup runs before the self-check and only name[0] is used, so the lookup has
        // to return at least one entry.
        String[] name = DBManager.getInstance().getNamesByUser(excludeUserId);
        msg.setSenderId(JYApplication.getInstance().userInfo.getUserId());
        msg.setKind(2);
        msg.setMode(5);
        // The id is the current time shifted thirty seconds back through CommonUtils.
        msg.setMsgId(CommonUtils.getTimeThirtySecondsEarlier(CommonUtils.getCurrentDateTime()));
        // Removing oneself yields null and skips the conversation update, so callers must check
        // the result for null.
        if (JYApplication.getInstance().userInfo.getUserId().equals(excludeUserId)) {
            msg = null;
        } else {
            msg.setContent("您将" + name[0] + "移出群聊");
            msg.setSendTime(System.currentTimeMillis());
            // Only the non-null branch updates the stored conversation, after content and send
            // time are set.
            DBManager.getInstance().updateConversation(msg);
        }
        return msg;
    }

    /**
     * 邀请进入群聊
     */
    public static ChatMessage createInvite(String conId, String inviterId, String inviteeName) {
        ChatMessage msg = new ChatMessage();
        msg.setTargetId(conId);
        msg.setChatType("20000");
        msg.setInviteeName(inviterId);
        msg.setSenderId(JYApplication.getInstance().userInfo.getUserId());
        msg.setKind(2);
        msg.setMode(5);
        msg.setMsgId(CommonUtils.getCurrentDateTime());
        // With an empty or null inviteeName the content stays null; this factory does not update
        // the stored conversation.
        if (!TextUtils.isEmpty(inviteeName)) {
            msg.setContent("您邀请了" + inviteeName + "加入群聊");
        }
        msg.setSendTime(System.currentTimeMillis());
        return msg;
    }

    /**
     * 群改名
     */
    public static ChatMessage createRenameGroup(String conId, String renameName) {
        ChatMessage msg = new ChatMessage();
        msg.setTargetId(conId);
        msg.setChatType("20000");
        msg.setSenderId(JYApplication.getInstance().userInfo.getUserId());
        msg.setKind(2);
        msg.setMode(5);
        msg.setMsgId(CommonUtils.getTimeThirtySecondsEarlier(CommonUtils.getCurrentDateTime()));
        msg.setContent("您将群名修改成" + renameName);
        msg.setSendTime(System.currentTimeMillis());
        // groupName is set before updateConversation, so the stored conversation receives the new
        // name.
        msg.setGroupName(renameName);
        DBManager.getInstance().updateConversation(msg);
        return msg;
    }

    /**
     * 群加人
     */
    public static ChatMessage createAddMembers(String conversation,String msgId, String newMembers) {
        ChatMessage msg = new ChatMessage();
        msg.setTargetId(conversation);
        msg.setChatType("20000");
        msg.setInviteeName(newMembers);
        // True here means a looked-up name was empty, and the method then returns null instead of
        // a notice.
        boolean sendMsg = false;
        // Index 0 is used as the inviter and indexes 1 onward as the invitees, skipping the
        // current user's name. For example, names [A, B, C, Me] with user name Me give
        // "A邀请了您和B、C加入群聊", and a single name A gives "A邀请了您加入群聊".
        String[] inviteUsers = DBManager.getInstance().getNamesByUser(newMembers);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < inviteUsers.length; i++) {
            if (!JYApplication.getInstance().userInfo.getUserName().equals(inviteUsers[i])) {
                if (TextUtils.isEmpty(inviteUsers[i])) {// 有成员名称缺失时不生成通知
                    sendMsg = true;
                    break;
                }
                sb.append(inviteUsers[i]);
                // A separator is added only when another name follows and that next name is not
                // the current user's.
                if (i != inviteUsers.length - 1 && !JYApplication.getInstance().userInfo.getUserName().equals(inviteUsers[i + 1])) {
                    sb.append("、");
                }
            }
        }
        if (!sendMsg) {
            msg.setSenderId(JYApplication.getInstance().userInfo.getUserId());
            msg.setKind(2);
            msg.setMode(5);
            // The id is derived from the given msgId rather than from the current time, shifted
            // thirty seconds earlier.
            msg.setMsgId(CommonUtils.getTimeThirtySecondsEarlier(msgId));
            if (inviteUsers.length == 1) {
                msg.setContent(inviteUsers[0] + "邀请了您加入群聊");
            } else {
                msg.setContent(inviteUsers[0] + "邀请了您和" + sb.toString() + "加入群聊");
            }
            msg.setSendTime(0);
        } else {
            msg = null;
        }
        return msg;
    }

    /**
     * 邀请成员加入群聊的消息
     */
    public static ChatMessage createInviteSingle(String conId, String chatName) {
        ChatMessage msg = new ChatMessage();
        msg.setTargetId(conId);
        msg.setChatType("20000");
        msg.setSenderId(JYApplication.getInstance().userInfo.getUserId());
        msg.setKind(2);
        msg.setMode(5);
        msg.setMsgId(CommonUtils.getTimeThirtySecondsEarlier(CommonUtils.getCurrentDateTime()));
        msg.setContent("您邀请了 " + chatName + "加入群聊");
        msg.setSendTime(System.currentTimeMillis());
        // Like createRenameGroup, this shifts the id thirty seconds back and updates the stored
        // conversation before returning.
        DBManager.getInstance().updateConversation(msg);
        return msg;
    }

    /**
     * The literal is on the left, so a null senderId gives false rather than an exception.
     */
    public boolean isGroupSender() {
        return "20000".equals(getSenderId());
    }

    public boolean isSystemSender() {
        return "10000".equals(getSenderId());
    }

    /**
     * Goes through getTargetId, which maps null to "".
     */
    public boolean isNoticeTarget() {
        return "20001".equals(getTargetId());
    }

    public boolean isVsChat() { // 是否为vs类型会话
        // A null or empty chatType returns false before startsWith is called.
        return !TextUtils.isEmpty(chatType) && chatType.startsWith("vs");
    }

    public int getPinned() {
        return pinned;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRead(boolean read) {
        this.readFlag = read;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setMode(int type) {
        this.mode = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public String getChatType() {
        // Returns "" for null, while isVsChat reads the raw field.
        return chatType == null ? "" : chatType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public void setPublicFlag(int isPublic) {
        this.publicFlag = isPublic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMode() {
        return mode;
    }

    public void setKind(int userType) {
        this.kind = userType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return this.content;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setInviteeName(String inviteeName) {
        this.inviteeName = inviteeName;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setPinned(int pinned) {
        this.pinned = pinned;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getState() {
        return this.state;
    }

    public String getTargetId() {
        return targetId == null ? "" : targetId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPublicFlag() {
        return publicFlag;
    }

    public boolean isPublic() {
        // Only exactly 1 is public; 0, 2 or any other value returns false.
        return publicFlag == 1 ? true : false;
    }

    public int getPriority() {
        return priority;
    }

    public int getKind() {
        return this.kind;
    }

    public long getCreateTime() {
        return createTime;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public boolean isRead() {
        return readFlag;
    }

    public String getInviteeName() {
        return inviteeName;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getSubType() {
        return subType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isVoicePlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    // Used by the demo data of the trial login (module/launch/seed/LaunchSeeder).

    /** The message's time, "yyyy-MM-dd HH:mm:ss" (the demo chat is dated back); unparsable text is ignored. */
    public void setTime(String time) {
        try {
            // Parses in the device's default time zone with a new formatter on each call; on any
            // failure, including a null time, createTime keeps its previous value.
            createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A group chat: its id, its members (user ids, comma separated) and its name. */
    public static ChatMessage createGroup(String groupId, String memberIds, String groupName) {
        // groupId becomes the sender, the chatType and therefore the targetId; kind is 2, state is
        // -1, and mode stays 0 because no mode is set.
        ChatMessage group = new ChatMessage(2, groupId, groupId);
        group.setInviteeName(memberIds);
        group.setGroupName(groupName);
        return group;
    }
}
