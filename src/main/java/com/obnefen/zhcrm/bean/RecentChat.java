/*
 * Holds one recent-conversation entry: peer id and name, title, preview text, timestamp, counts
 * and status. The two constructors map a NoticeMessage or a ChatMessage into those fields and
 * reduce the message body to a single preview string. The no-argument constructor leaves
 * everything to the setters. getPeerName, getTitle and getContent turn null into "", so a message
 * mode with no preview still shows as empty text.
 */
package com.obnefen.zhcrm.bean;

import android.text.TextUtils;

import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.NoticeMessage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近会话
 */
public class RecentChat implements Serializable {

    private int flag;
    private int status;
    private int type;               //消息类型
    private int count;              //消息数量
    private String peerId;
    private String peerName;        //会话名
    private String title;           // 群名
    private String content;         //消息内容
    private long timestamp;         //创建时间
    private String extra;
    private String displayTime;

    public RecentChat() {
    }

    public RecentChat(NoticeMessage model) {
        // Notice entries are fixed at type 3 and timestamp 0. peerName receives the model's send
        // time and title its sender name.
        this.type = 3;
        this.peerId = model.getConversationId();
        this.peerName = model.getSendTime();
        this.title = model.getSendName();
        this.extra = "";
        this.timestamp = 0;
        String text = model.getMsgContent();
        // This branch assigns the same msgContent already in text, so only the reply check below
        // can change the result.
        if (!TextUtils.isEmpty(model.getSendName()))
            text = model.getMsgContent();
        String replyContent = model.getReplyContent();
        // A non-empty reply wins: msgContent "A" with replyContent "B" gives content "B", while an
        // empty reply leaves it at "A".
        if (!TextUtils.isEmpty(replyContent))
            text = replyContent;
        content = text;
    }

    public RecentChat(ChatMessage model) {
        this.type = model.getKind();
        this.peerId = model.getTargetId();
        this.peerName = model.getMsgId();
        this.title = model.getGroupName();
        this.extra = "";
        this.timestamp = model.getCreateTime();
        this.displayTime = model.getInviteeName();

        // Modes 1 and 5 keep the raw content; 2, 3 and 7 use fixed placeholders; 4 may unwrap
        // JSON. Any other mode leaves content null, which getContent shows as "".
        switch (model.getMode()) {
            case 1:
                content = model.getContent();
                break;
            case 2:
                content = "[图片]";
                break;
            case 3:
                content = "[语音]";
                break;
            case 7:
                content = "[文件]";
                break;
            case 5: {
                content = model.getContent();
                break;
            }
            case 4: {
                content = model.getContent();
                // Only text that starts with { and ends with } is parsed, so plain text skips the
                // JSON step.
                if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // A missing "content" key throws to the outer catch, leaving the raw JSON
                        // string as the preview.
                        String text = json.getString("content");
                        try {
                            // Example: {"content":"hi","replay":"ok"} gives "ok". Both
                            // {"content":"hi"} and an empty replay give "hi".
                            String replay = json.getString("replay");
                            if (!TextUtils.isEmpty(replay))
                                text = replay;
                        } catch (JSONException e) {
                            // 没有回复内容时使用content
                        }
                        content = text;
                    } catch (JSONException e) {
                        // 解析失败时保留原始内容
                    }
                }
                break;
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public int getCount() {
        return count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public int getStatus() {
        return status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPeerName() {
        return peerName == null ? "" : peerName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDisplayTime() {
        return displayTime;
    }
}
