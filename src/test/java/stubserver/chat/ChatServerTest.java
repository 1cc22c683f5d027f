package stubserver.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.Accounts;
import stubserver.CrmServer;

/** The stand-in chat server over its socket, packets laid out as the app's SocketApi writes them. */
public class ChatServerTest {
    private CrmServer crm;
    private ChatServer chat;
    private JSONObject zhang, li;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh data folder, so no users or messages carry over between tests.
        File dir = Files.createTempDirectory("chatserver-test").toFile();
        crm = CrmServer.start(0, dir);
        // Port 0 lets the server take a free port; the client asks chat.port() for the one
        // actually in use.
        chat = ChatServer.start(crm, 0);
        zhang = crm.accounts().addUser("13800000001", "a123456", "张三", "测试公司");
        li = crm.accounts().addUser("13800000002", "b123456", "李四", "");
    }

    @After
    public void tearDown() {
        chat.stop();
        crm.stop();
    }

    /** One client connection: a packet per POST, answers (and pushes) as HTTP responses. */
    final class Client implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        String session = "";

        Client() throws IOException {
            socket = new Socket("127.0.0.1", chat.port());
            // A missing answer makes the read throw after 5 s instead of hanging the test.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
        }

        PacketBuffer packet(int type) {
            // Every request starts with the command, the int 8 and the session, which stays empty
            // until a login succeeds.
            PacketBuffer p = new PacketBuffer(64);
            p.writeInt(type);
            p.writeInt(8);
            p.writeString(session);
            return p;
        }

        void send(PacketBuffer p) throws IOException {
            ByteBuffer body = p.toReadBuffer();
            OutputStream out = socket.getOutputStream();
            // Each packet travels as the body of a keep-alive POST, and Content-Length tells the
            // server where it ends.
            out.write(("POST http://127.0.0.1 HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: keep-alive\r\nContent-Length: "
                    + body.remaining() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // This writes from array index 0, so it holds only while the read buffer's data starts
            // at the array's start.
            out.write(body.array(), 0, body.remaining());
            out.flush();
        }

        /** The next packet from the server; its header's command must be cmd. */
        PacketBuffer receive(int cmd) throws IOException {
            int length = -1;
            String line;
            // Headers are read up to the blank line. The name is matched in any case, and 15 is
            // the length of "content-length:". Without that header, length stays -1 and allocating
            // the body throws.
            while (!(line = readLine()).isEmpty()) {
                if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            }
            byte[] body = new byte[length];
            in.readFully(body);
            PacketBuffer p = new PacketBuffer(ByteBuffer.wrap(body));
            assertEquals(cmd, p.readInt());
            // Skips the header's second int.
            p.readInt();
            return p;
        }

        private String readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != '\n') {
                // A CR is dropped, so a line may end with either CRLF or LF.
                if (c != '\r') line.write(c);
            }
            return line.toString("ISO-8859-1");
        }

        /** 1: name, password, 1, deviceId, loginType, 0, pushId, model; answers the count (1 = in). */
        int login(JSONObject user, String password) throws IOException {
            PacketBuffer p = packet(1);
            p.writeString(user.optString("userCode"));
            // The server expects the MD5 of the password, not the password itself.
            p.writeString(Accounts.md5(password));
            p.writeInt(1);
            p.writeString("device");
            p.writeInt(0);
            p.writeInt(0);
            p.writeString("");
            p.writeString("0");
            send(p);
            PacketBuffer answer = receive(90001);
            String label = answer.readString();
            int count = answer.readInt();
            // The label becomes the session only when count is 1, so a refused login leaves the
            // old session in place.
            if (count == 1) session = label;
            return count;
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        try (Client c = new Client()) {
            // After a refused login the same connection can still log in.
            assertEquals(0, c.login(zhang, "wrong"));
            assertEquals(1, c.login(zhang, "a123456"));
            assertNotEquals("", c.session);
        }
    }

    @Test
    public void messagesWaitForAnOfflineUserAndPicturesAreServedToSessions() throws Exception {
        String from = zhang.optString("userId"), to = li.optString("userId");
        byte[] picture = {10, 20, 30, 40};
        // li never connects while zhang sends, so the messages must wait on the server until li
        // syncs.
        try (Client a = new Client()) {
            a.login(zhang, "a123456");
            // 3: long kind, long createTime, str msgId, str to, str from, int mode, body
            PacketBuffer text = a.packet(3);
            text.writeLong(1);
            text.writeLong(111L);
            text.writeString("2026-03-01 10:00:00");
            text.writeString(to);
            text.writeString(from);
            text.writeInt(1);
            text.writeString("你好");
            a.send(text);
            PacketBuffer ack = a.receive(90003);
            // The ack echoes the client's createTime and then gives the server's message id.
            assertEquals(111L, ack.readLong());
            long id = ack.readLong();
            assertEquals(1, ack.readInt());

            PacketBuffer photo = a.packet(3);
            photo.writeLong(1);
            photo.writeLong(112L);
            photo.writeString("2026-03-01 10:00:01");
            photo.writeString(to);
            photo.writeString(from);
            photo.writeInt(2);
            photo.writeString("p1.jpg");
            photo.writeBytes(picture);
            a.send(photo);
            PacketBuffer photoAck = a.receive(90003);
            photoAck.readLong();
            // Each message gets its own server id.
            assertNotEquals(id, photoAck.readLong());
            photoAck.readInt();
            assertEquals("p1.jpg", photoAck.readString());
        }
        try (Client b = new Client()) {
            b.login(li, "b123456");
            PacketBuffer sync = b.packet(5);
            // A sync from id 0 returns everything waiting for li, so both messages should arrive.
            sync.writeLong(0);
            sync.writeInt(1);
            b.send(sync);
            PacketBuffer list = b.receive(90005);
            assertEquals(0, list.readByte());
            assertEquals(2, list.readInt());
            assertEquals(1, list.readInt());
            assertEquals(1, list.readInt());
            assertEquals("2026-03-01 10:00:00", list.readString());
            assertEquals(to, list.readString());
            assertEquals(from, list.readString());
            list.readInt();
            list.readString();
            list.readString();
            long firstId = list.readLong();
            assertEquals(1, list.readInt());
            list.readInt();
            assertEquals("你好", list.readString());

            URL url = new URL("http://127.0.0.1:" + chat.port() + "/img/p1.jpg/" + b.session);
            HttpURLConnection get = (HttpURLConnection) url.openConnection();
            try (InputStream body = get.getInputStream()) {
                assertArrayEquals(picture, body.readAllBytes());
            }
            HttpURLConnection stranger = (HttpURLConnection) new URL("http://127.0.0.1:" + chat.port() + "/img/p1.jpg/nobody").openConnection();
            assertEquals(404, stranger.getResponseCode());

            PacketBuffer again = b.packet(5);
            // A sync from firstId + 1 returns only the picture, which shows that ids grow in
            // sending order.
            again.writeLong(firstId + 1);
            again.writeInt(1);
            b.send(again);
            PacketBuffer rest = b.receive(90005);
            rest.readByte();
            assertEquals(1, rest.readInt());
        }
    }
}
