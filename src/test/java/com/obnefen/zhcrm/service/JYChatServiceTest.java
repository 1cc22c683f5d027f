package com.obnefen.zhcrm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.state.ConfigHolder;
import com.obnefen.zhcrm.module.socket.PacketBuffer;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubserver.Accounts;
import stubserver.Json;

/** The chat service's connection: new messages while no chat is open, and a login elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class JYChatServiceTest {
    private ChatTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = ChatTestSupport.start();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) JYApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageWhileNoChatIsOpenShowsANotification() {
        s.chat.deliver(Json.obj("kind", 1, "msgId", Json.now(), "to", s.myId(), "from", s.colleagueId(),
                "mode", 1, "text", "客户到了"), Collections.singleton(s.myId()));
        ChatTestSupport.waitFor("the notification", () -> shadowOf(notifications()).getNotification(1216) != null);
        Notification n = shadowOf(notifications()).getNotification(1216);
        assertEquals("李四", shadowOf(n).getContentTitle().toString());
        assertEquals("客户到了", shadowOf(n).getContentText().toString());
    }

    @Test
    public void aLoginOnAnotherDeviceLogsThisOneOut() throws Exception {
        // the same account logs in from elsewhere: a login packet as the app writes it
        PacketBuffer login = new PacketBuffer(256);
        login.writeInt(1);
        login.writeInt(8);
        login.writeString("");
        login.writeString(s.me.optString("userCode"));
        login.writeString(Accounts.md5("a123456"));
        login.writeInt(1);
        login.writeString("other-device");
        login.writeInt(0);
        login.writeInt(0);
        login.writeString("");
        login.writeString("0");
        ByteBuffer body = login.toReadBuffer();
        try (Socket other = new Socket("127.0.0.1", s.chat.port())) {
            OutputStream out = other.getOutputStream();
            out.write(("POST / HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: " + body.remaining() + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(body.array(), 0, body.remaining());
            out.flush();
            ChatTestSupport.waitFor("the kick", () -> !UserPreferences.isLogin());
        }
        Notification n = shadowOf(notifications()).getNotification(1216);
        assertNotNull(n);
        assertTrue(shadowOf(n).getContentText().toString().contains("别的设备"));
        assertFalse(com.obnefen.zhcrm.module.socket.SocketApi.getInstance().isReady());
    }

    @Test
    public void theTenthHeartbeatInDemoModeRecordsThePauseTime() {
        ConfigHolder.getInstance().setEnabled(true);
        try {
            for (int i = 0; i < 10; i++) {
                s.service.get().runHeartbeat();
            }
        } finally {
            ConfigHolder.getInstance().setEnabled(false);
        }
        assertTrue(UserPreferences.getLoginPauseTime() > 0);
    }
}
