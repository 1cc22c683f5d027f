package com.obnefen.zhcrm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Chat messages kept through DBManager, in the database of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * The database follows the logged-in user. Without resetHelper, DBManager would keep the
     * previous user's database.
     */
    private static void logIn(String userId, int id) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setId(id);
        JYApplication.getInstance().userInfo = userInfo;
        DBManager.getInstance().resetHelper();
    }

    private static List<ChatMessage> read(String conversationId) {
        return DBManager.getInstance().getMessages(conversationId, 0, 20, false, -1, null);
    }

    @Test
    public void receivedMessageIsReadBackFromItsUsersDatabaseOnly() {
        logIn("100", 1);
        ChatMessage received = new ChatMessage();
        received.setKind(1);
        received.setMode(1);
        received.setSenderId("200");
        // For a received message the target is the sender, and the conversation id "200" used
        // below is that user's id.
        received.setTargetId("200");
        received.setMsgId("2026-01-02 03:04:05");
        received.setSendTime(777L);
        received.setCreateTime(1000L);
        received.setContent("hello");
        DBManager.getInstance().saveMessage(received);

        List<ChatMessage> messages = read("200");
        assertEquals(1, messages.size());
        assertEquals("hello", messages.get(0).getContent());
        assertEquals("200", messages.get(0).getSenderId());
        assertEquals(777L, messages.get(0).getSendTime());
        // One saved message gives the conversation a count of 1.
        assertEquals(1, DBManager.getInstance().getConversation("200").getCount());

        // Another user has a separate database, so the message is not visible there.
        logIn("300", 2);
        assertTrue(read("200").isEmpty());
    }
}
