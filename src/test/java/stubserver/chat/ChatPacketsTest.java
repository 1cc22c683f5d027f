package stubserver.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnefen.zhcrm.module.socket.PacketBuffer;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.KickNotice;
import com.obnefen.zhcrm.module.sync.model.MessageListBody;
import com.obnefen.zhcrm.module.sync.model.NoticeListBody;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.service.ChatTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.Json;

/** The packets the stand-in chat server writes, read by the app's own decoders (module/sync). */
@RunWith(RobolectricTestRunner.class)
public class ChatPacketsTest {
    private ChatTestSupport s;
    private String me, li, wang;

    @Before
    public void setUp() throws Exception {
        s = ChatTestSupport.servers();
        me = s.myId();
        li = s.colleagueId();
        // A third user, so the group tests can tell the actor apart from the person acted on.
        wang = s.addColleague("13800000003", "王五").optString("userId");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Reads past the header as HttpResponseHandler does and checks the command. */
    private static PacketBuffer body(PacketBuffer packet, int cmd) {
        // The header is read with the app's own PageInfo, so a header layout the app cannot read
        // fails here.
        PacketBuffer in = new PacketBuffer(packet.toReadBuffer());
        PageInfo header = new PageInfo();
        header.read(in);
        assertEquals(cmd, header.getCommand());
        return in;
    }

    private List<ChatMessage> decode(boolean more, JSONObject... messages) {
        MessageListBody body = new MessageListBody();
        body.read(body(s.chat.messages(Arrays.asList(messages), more, 1), 90005));
        assertEquals(more, body.isFullSync());
        assertEquals(1, body.getSyncVersion());
        return body.getMessages();
    }

    private static JSONObject msg(int kind, String to, String from, int mode, Object... fields) {
        // Every message shares this msgId and sid; the decoder reports sid as the send time, so 42
        // shows up there.
        JSONObject m = Json.obj("kind", kind, "msgId", "2026-03-01 10:00:00", "to", to, "from", from, "mode", mode, "sid", 42L);
        // Extra fields come in name/value pairs; a trailing name with no value is dropped.
        for (int i = 0; i + 1 < fields.length; i += 2) Json.put(m, (String) fields[i], fields[i + 1]);
        return m;
    }

    @Test
    public void aMessageBelongsToTheOtherPersonsConversationAndAGroupsToTheGroup() {
        List<ChatMessage> list = decode(true,
                msg(1, me, li, 1, "text", "你好"),
                msg(1, li, me, 1, "text", "在"),
                msg(2, "77", li, 1, "text", "大家好"));
        assertEquals(li, list.get(0).getTargetId());
        assertEquals(li, list.get(0).getSenderId());
        assertEquals("你好", list.get(0).getContent());
        assertEquals(42L, list.get(0).getSendTime());
        assertEquals(li, list.get(1).getTargetId());
        assertEquals(1, list.get(1).getState());
        assertEquals("77", list.get(2).getTargetId());
        assertEquals(li, list.get(2).getSenderId());
    }

    @Test
    public void modeBodiesGiveTextPictureVoiceAndFile() throws Exception {
        // The mode 2 and 3 bodies name a stored file by id and decode to that file's bytes, so the
        // files must be saved first.
        String voice = s.crm.files().save("v.amr", new byte[] {9, 8, 7}, "http://127.0.0.1/", li).optString("id");
        String thumb = s.crm.files().save("p.jpg_S", new byte[] {1, 2}, "http://127.0.0.1/", li).optString("id");
        List<ChatMessage> list = decode(false,
                msg(1, me, li, 2, "fileName", "p.jpg", "dataFile", thumb),
                msg(1, me, li, 3, "dataFile", voice, "size", 6),
                msg(1, me, li, 7, "text", "plan.txt", "sourceName", "120", "subType", 5));
        assertEquals("p.jpg", list.get(0).getFileName());
        assertArrayEquals(new byte[] {1, 2}, list.get(0).getThumbnail());
        assertArrayEquals(new byte[] {9, 8, 7}, list.get(1).getAttachment());
        assertEquals(6, list.get(1).getDuration());
        assertEquals("plan.txt", list.get(2).getContent());
        assertEquals("120", list.get(2).getSourceName());
        assertEquals(5, list.get(2).getSubType());
    }

    @Test
    public void groupChangesReadAsWhoDidWhat() {
        // Expected texts: contentType 0 removes, 1 invites, 2 renames. Names are looked up from
        // ids. When the actor is me the text says 您, and when the actor removes himself it reads
        // as leaving.
        List<ChatMessage> list = decode(false,
                msg(2, "77", li, 5, "contentType", 0, "extraInfo", wang),
                msg(2, "77", me, 5, "contentType", 0, "extraInfo", wang),
                msg(2, "77", wang, 5, "contentType", 0, "extraInfo", wang),
                msg(2, "77", li, 5, "contentType", 1, "extraInfo", wang),
                msg(2, "77", li, 5, "contentType", 2, "groupName", "项目组"));
        assertEquals("李四将王五移出了群聊", list.get(0).getContent());
        assertEquals("您将王五移出了群聊", list.get(1).getContent());
        assertEquals("王五已退出群聊", list.get(2).getContent());
        assertEquals("李四邀请王五加入群聊", list.get(3).getContent());
        assertEquals("李四修改群名称为项目组", list.get(4).getContent());
    }

    @Test
    public void remindersGoToTheirConversationAndKicksSayWhy() {
        // noticeType 2 lands in conversation 20001 and 7 in 20000; sid becomes the msgId.
        JSONObject task = Json.obj("sendId", li, "sendName", "李四", "noticeType", 2, "msgContent", "请处理任务", "sid", 5L);
        JSONObject notice = Json.obj("sendId", li, "sendName", "李四", "noticeType", 7, "msgContent", "放假通知", "sid", 6L);
        NoticeListBody notices = new NoticeListBody();
        notices.read(body(s.chat.reminders(Arrays.asList(task, notice), true), 90018));
        assertTrue(notices.isHasMore());
        assertEquals("20001", notices.getNotices().get(0).getConversationId());
        assertEquals("请处理任务", notices.getNotices().get(0).getMsgContent());
        assertEquals(5L, notices.getNotices().get(0).getMsgId());
        assertEquals("20000", notices.getNotices().get(1).getConversationId());

        // A kick packet is the header plus one int code. Code 1 is read as signed in elsewhere; 9
        // reads as expired.
        PacketBuffer kick = ChatServer.header(90008);
        kick.writeInt(1);
        KickNotice elsewhere = new KickNotice();
        elsewhere.read(body(kick, 90008));
        assertEquals(1, elsewhere.getCode());
        assertTrue(elsewhere.getMessage().contains("别的设备"));
        PacketBuffer other = ChatServer.header(90008);
        other.writeInt(9);
        KickNotice expired = new KickNotice();
        expired.read(body(other, 90008));
        assertFalse(expired.getMessage().contains("别的设备"));
        assertTrue(expired.getMessage().contains("过期"));
    }
}
