package com.obnefen.zhcrm.module.conversation.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.attachment.activity.FileListActivity;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.service.ChatTestSupport;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stubserver.Json;
import stubserver.chat.ChatServer;

/** Chat with a colleague through the chat service and the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {
    private ChatTestSupport s;
    private MsgListActivity chat;

    @Before
    public void setUp() throws Exception {
        s = ChatTestSupport.start();
        // The chat is opened on the colleague's id, so what it sends lands in the colleague's mail
        // and stored() reads the same conversation.
        Intent intent = new Intent(JYApplication.getInstance(), MsgListActivity.class)
                .putExtra("conversationType", 1).putExtra("userId", s.colleagueId()).putExtra("userName", "李四");
        chat = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.edt_message)).setText(text);
        chat.findViewById(R.id.btn_send_msg).performClick();
    }

    private ChatMessage stored(int index) {
        // Reads up to 20 stored messages of this conversation. It returns null rather than
        // throwing when there are too few, so waitFor conditions can poll before anything is
        // stored.
        List<ChatMessage> rows = DBManager.getInstance().getMessages(s.colleagueId(), 0, 20, false, -1, null);
        return rows.size() > index ? rows.get(index) : null;
    }

    private List<JSONObject> mailOf(String userId) {
        return s.crm.store().find(ChatServer.MAIL, m -> m.optString("owner").equals(userId));
    }

    @Test
    public void textGoesToTheColleagueAndHisAnswerShows() {
        send("下午三点开会");
        // Sending returns before the server answers, so poll until the stored row reaches state 1.
        ChatTestSupport.waitFor("the server's ack", () -> stored(0) != null && stored(0).getState() == 1);
        assertEquals("下午三点开会", mailOf(s.colleagueId()).get(0).optString("text"));
        assertEquals(s.myId(), mailOf(s.colleagueId()).get(0).optString("from"));

        // Delivered only to my id, as the colleague's reply. The open screen must show it without
        // being reopened.
        s.chat.deliver(Json.obj("kind", 1, "msgId", Json.now(), "to", s.myId(), "from", s.colleagueId(),
                "mode", 1, "text", "好的"), Collections.singleton(s.myId()));
        // Item 0 is the sent text and item 1 the answer.
        ChatTestSupport.waitFor("the answer", () -> chat.msgAdapter.getCount() == 2);
        ChatMessage answer = (ChatMessage) chat.msgAdapter.getItem(1);
        assertEquals("好的", answer.getContent());
        assertEquals(s.colleagueId(), answer.getSenderId());
    }

    @Test
    public void aMessageThatFailsShowsAsFailedAndIsResent() throws Exception {
        // The port is kept so the server can be brought back where the app reconnects.
        int port = s.chat.port();
        s.chat.stop();
        // Send only after the socket reports it is not ready. Otherwise the message could still go
        // out and never fail.
        ChatTestSupport.waitFor("the connection to close", () -> !com.obnefen.zhcrm.module.socket.SocketApi.getInstance().isReady());
        send("在吗");
        // State 0 is the failed state the resend starts from.
        ChatTestSupport.waitFor("the failed state", () -> stored(0) != null && stored(0).getState() == 0);
        // The resend action is a click listener on the row's tv_right. Wait until it is attached
        // before clicking it.
        ChatTestSupport.waitFor("the resend button", () -> chat.lv_msglist.getChildCount() > 1
                && chat.lv_msglist.getChildAt(1).findViewById(R.id.tv_right).hasOnClickListeners());

        ChatServer back = ChatServer.start(s.crm, port);
        try {
            // Reconnect and wait for the login first, or the resend would fail again.
            com.obnefen.zhcrm.module.socket.SocketApi.getInstance().reconnect();
            ChatTestSupport.waitFor("the new login", () -> com.obnefen.zhcrm.module.socket.SocketApi.getInstance().isReady());
            chat.lv_msglist.getChildAt(1).findViewById(R.id.tv_right).performClick();
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // In this dialog the negative button is the one that resends.
            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            ChatTestSupport.waitFor("the resent message", () -> stored(0).getState() == 1);
            assertEquals("在吗", mailOf(s.colleagueId()).get(0).optString("text"));
        } finally {
            back.stop();
        }
    }

    @Test
    public void voiceMovedToTheEarpieceAndBackLeavesTheCallMode() {
        AudioManager audio = (AudioManager) chat.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Playing through the earpiece puts audio in call mode, and turning the speaker back on
        // must restore normal mode.
        chat.setSpeakerphone(false);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        chat.setSpeakerphone(true);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void voiceAndFileReachTheColleague() throws Exception {
        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), new byte[] {1, 2, 3, 4});
        // The four bytes written above are what the server records as size 4. Mode 3 marks the
        // voice message.
        chat.addVoiceMessage(4, voice);
        ChatTestSupport.waitFor("the voice message", () -> mailOf(s.colleagueId()).size() == 1);
        assertEquals(3, mailOf(s.colleagueId()).get(0).optInt("mode"));
        assertEquals(4, mailOf(s.colleagueId()).get(0).optInt("size"));

        File doc = File.createTempFile("plan", ".txt");
        Files.write(doc.toPath(), "计划".getBytes("UTF-8"));
        chat.findViewById(R.id.menu_choiceFile).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class, pick).setup().get();
        files.findViewById(R.id.btn_LoactionFile).performClick();
        BitmapUtils.cache.clear(); // as the chooser starts
        // The document is put in the cache after clearing it, so it is the only file the chooser
        // can return.
        BitmapUtils.cache.put(doc.getPath(), new FileInfo(doc));
        // Hand the chooser the result of the screen it started, so it finishes with the cached
        // document as its own result.
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivity(), 110, null);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        ChatTestSupport.waitFor("the file message", () -> mailOf(s.colleagueId()).size() == 2);
        JSONObject sent = mailOf(s.colleagueId()).get(1);
        // Mode 7 is a file message: its text carries the file name, and its subType names the
        // upload the server keeps.
        assertEquals(7, sent.optInt("mode"));
        assertEquals(doc.getName(), sent.optString("text"));
        assertTrue(s.crm.files().record(sent.optString("subType")) != null);
    }
}
