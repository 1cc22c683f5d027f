/*
 * Stand-in chat server (not part of the app): a small working replacement for the chat host the
 * app's module/socket connects to, for running and testing the app on this machine. It listens on
 * 127.0.0.1 and speaks the app's packet protocol: every packet is the body of an HTTP/1.1 POST on a
 * kept-open connection, and every answer or pushed packet the body of an HTTP response on it.
 * Packets are written and read with the app's own PacketBuffer (big-endian ints and longs, strings
 * and byte arrays as an int length and the bytes), in the field order the app's encoder (SocketApi)
 * writes and its decoders (module/sync) read.
 *
 * Client packets: [int type][int version][str session] then 1 login, 2 heartbeat, 3 message,
 * 5 sync, 6 read up to, 7 ping, 8 logout, 11 create group, 12 add members, 13 remove member or
 * leave, 15 rename group. Server packets: [int cmd][int version] then 90001 login result,
 * 90002 alive, 90003 send ack, 90005 messages, 90007 read receipts, 90008 closed (kicked or
 * logged out), 900011/900012/900013/900015 group created/members added/removed/renamed,
 * 90018 reminders.
 *
 * It shares the stand-in CRM server's store: users log in with their userCode and the MD5 of their
 * password, groups are records of type "chatGroup" (CHAT_GROUP_LIST_URL lists them), and messages
 * wait in a mailbox (record type "chatMail", one per recipient) until the recipient syncs past them,
 * so users who are offline get them when they come back. Pictures are kept in the CRM server's file
 * store and served at GET /img/<fileName>/<session>.
 *
 * Start: see README (mvn -q compile exec:java@chat), which
 * starts the CRM server and this one in one process. Settings: zhcrm.port (CRM, default 8765),
 * zhcrm.chatPort (this, default 8766), zhcrm.dataDir.
 */
package stubserver.chat;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.json.JSONObject;

import stubserver.Accounts;
import stubserver.CrmServer;
import stubserver.Json;
import stubserver.Store;

public final class ChatServer {
    public static final int DEFAULT_PORT = 8766;
    public static final String GROUP = "chatGroup", MAIL = "chatMail", RECEIPT = "chatReceipt", REMINDER = "chatReminder";
    /** Messages per 90005 packet; the client asks again while the packet says more follow. */
    static final int PAGE = 50;

    /** The chat server running beside the CRM server (the CRM endpoints of chat hand work to it). */
    private static volatile ChatServer current;

    final CrmServer crm;
    final Store store;
    private final ServerBootstrap bootstrap;
    private final Channel serverChannel;
    private final DefaultChannelGroup channels = new DefaultChannelGroup("chat");
    /** Socket session label -> userId. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** userId -> the connection it is logged in on. */
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();

    private ChatServer(CrmServer crm, int port) {
        this.crm = crm;
        this.store = crm.store();
        for (JSONObject m : store.all(MAIL)) lastId.set(Math.max(lastId.get(), m.optLong("sid")));
        for (JSONObject m : store.all(REMINDER)) lastId.set(Math.max(lastId.get(), m.optLong("sid")));
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(() -> {
            ChannelPipeline p = Channels.pipeline();
            p.addLast("decoder", new HttpRequestDecoder());
            p.addLast("aggregator", new HttpChunkAggregator(64 * 1024 * 1024));
            p.addLast("encoder", new HttpResponseEncoder());
            p.addLast("handler", new Handler());
            return p;
        });
        bootstrap.setOption("child.tcpNoDelay", true);
        serverChannel = bootstrap.bind(new InetSocketAddress("127.0.0.1", port));
        channels.add(serverChannel);
        current = this;
    }

    /** Starts a chat server on 127.0.0.1:port (0 = a free port) beside the CRM server. */
    public static ChatServer start(CrmServer crm, int port) {
        return new ChatServer(crm, port);
    }

    /**
     * For tests that run the app: starts on a free port and points the app's chat setting (system
     * properties zhcrm.chatHost and zhcrm.chatPort) at it.
     */
    public static ChatServer startForApp(CrmServer crm) {
        ChatServer chat = start(crm, 0);
        System.setProperty("zhcrm.chatHost", "127.0.0.1");
        System.setProperty("zhcrm.chatPort", String.valueOf(chat.port()));
        return chat;
    }

    public static ChatServer current() {
        return current;
    }

    public int port() {
        return ((InetSocketAddress) serverChannel.getLocalAddress()).getPort();
    }

    public void stop() {
        channels.close().awaitUninterruptibly();
        bootstrap.releaseExternalResources();
        if (current == this) current = null;
    }

    /** Whether userId is logged in on a connection now. */
    public boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    // ---- connections ----

    private final class Handler extends SimpleChannelUpstreamHandler {
        /** The user logged in on this connection, null before login. */
        private volatile String userId;

        @Override
        public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
            channels.add(e.getChannel());
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
            if (userId != null) online.remove(userId, e.getChannel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            e.getChannel().close();
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            HttpRequest request = (HttpRequest) e.getMessage();
            Channel ch = e.getChannel();
            if (request.getMethod() == HttpMethod.GET) {
                image(ch, request.getUri());
                return;
            }
            byte[] body = new byte[request.getContent().readableBytes()];
            request.getContent().readBytes(body);
            if (body.length == 0) return;
            PacketBuffer in = new PacketBuffer(ByteBuffer.wrap(body));
            int type = in.readInt();
            in.readInt(); // version
            String session = in.readString();
            if (type == 1) {
                login(ch, in);
                return;
            }
            String user = sessions.get(session);
            if (user == null || !user.equals(userId)) {
                // not logged in on this connection: the app logs in again
                send(ch, header(900010));
                return;
            }
            switch (type) {
                case 2: // heartbeat
                case 7: // ping
                    send(ch, header(90002));
                    break;
                case 3:
                    message(ch, user, in);
                    break;
                case 5: {
                    long last = in.readLong();
                    int conversationType = in.readInt();
                    if (conversationType == 3) {
                        syncReminders(ch, user, last);
                    } else {
                        syncMessages(ch, user, last, conversationType);
                    }
                    break;
                }
                case 6: {
                    String chatId = in.readString();
                    String reader = in.readString();
                    long upTo = in.readLong();
                    readUpTo(chatId, reader, upTo);
                    break;
                }
                case 8: { // logout
                    online.remove(user, ch);
                    sessions.remove(session);
                    userId = null;
                    PacketBuffer out = header(90008);
                    out.writeInt(3);
                    send(ch, out);
                    break;
                }
                case 11:
                    createGroup(ch, user, in.readString(), in.readString(), in.readString());
                    break;
                case 12:
                    addMembers(ch, user, in.readString(), in.readString());
                    break;
                case 13:
                    removeMember(ch, user, in.readString(), in.readString());
                    break;
                case 15:
                    renameGroup(ch, user, in.readString(), in.readString());
                    break;
                default:
                    break;
            }
        }

        /** 1: str name (userCode), str password (MD5), int, str deviceId, int loginType, int, str pushId, str model. */
        private void login(Channel ch, PacketBuffer in) {
            String name = in.readString();
            String password = in.readString();
            Accounts accounts = crm.accounts();
            JSONObject user = accounts.user(name);
            PacketBuffer out = header(90001);
            if (user == null || !user.optString("password").equalsIgnoreCase(password) || user.optInt("isValid", 1) != 1) {
                out.writeString("");
                out.writeInt(0);
                send(ch, out);
                return;
            }
            String id = user.optString("userId");
            Channel before = online.put(id, ch);
            if (before != null && before != ch) {
                // the same account logged in elsewhere: the earlier connection is told and closed
                PacketBuffer kick = header(90008);
                kick.writeInt(1);
                send(before, kick).addListener(f -> f.getChannel().close());
            }
            userId = id;
            String label = UUID.randomUUID().toString().replace("-", "");
            sessions.put(label, id);
            out.writeString(label);
            out.writeInt(1);
            send(ch, out);
            deliverReceipts(id);
        }
    }

    // ---- messages ----

    /** 3: long kind, long createTime, str msgId, str to, str from, int mode, then the mode's body. */
    private void message(Channel ch, String user, PacketBuffer in) {
        int kind = (int) in.readLong();
        long createTime = in.readLong();
        String msgId = in.readString();
        String to = in.readString();
        in.readString(); // from: the logged-in user
        int mode = in.readInt();
        JSONObject m = Json.obj("kind", kind, "msgId", msgId, "to", to, "from", user, "mode", mode);
        String content = "";
        try {
            switch (mode) {
                case 1:
                case 4:
                    Json.put(m, "text", in.readString());
                    break;
                case 2: {
                    String fileName = in.readString();
                    byte[] data = in.readBytes();
                    // the picture itself, for GET /img/<fileName>/<session>; the message carries it as thumbnail
                    crm.files().save(fileName, data, "http://127.0.0.1:" + crm.port() + "/", user);
                    Json.put(m, "fileName", fileName);
                    Json.put(m, "dataFile", crm.files().save(fileName + "_S", data, "http://127.0.0.1:" + crm.port() + "/", user).optString("id"));
                    content = fileName;
                    break;
                }
                case 3: {
                    byte[] data = in.readBytes();
                    Json.put(m, "size", in.readInt());
                    Json.put(m, "dataFile", crm.files().save("voice_" + createTime + ".amr", data, "http://127.0.0.1:" + crm.port() + "/", user).optString("id"));
                    break;
                }
                case 7: {
                    // a file uploaded before: its record gives the name and size
                    int fileId = in.readInt();
                    JSONObject file = crm.files().record(String.valueOf(fileId));
                    Json.put(m, "text", file == null ? "" : file.optString("fileName"));
                    Json.put(m, "sourceName", file == null ? "0" : file.optString("fileSize"));
                    Json.put(m, "subType", fileId);
                    break;
                }
                default:
                    break;
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        long sid = deliver(m, recipients(kind, to, user));
        PacketBuffer ack = header(90003);
        ack.writeLong(createTime);
        ack.writeLong(sid);
        ack.writeInt(sid > 0 ? 1 : 0);
        ack.writeString(content);
        send(ch, ack);
    }

    /** The users a message of this kind to "to" goes to (the sender not among them). */
    public Set<String> recipients(int kind, String to, String from) {
        Set<String> users = new LinkedHashSet<>();
        if (kind == 2) {
            JSONObject group = group(to);
            if (group != null) users.addAll(members(group));
        } else if (kind == 7) {
            JSONObject sender = crm.accounts().userById(from);
            int eprId = sender == null ? 0 : sender.optInt("eprId");
            for (JSONObject u : store.find(Accounts.USER, u -> u.optInt("eprId") == eprId)) users.add(u.optString("userId"));
        } else if (crm.accounts().userById(to) != null) {
            users.add(to);
        }
        users.remove(from);
        return users;
    }

    /**
     * Keeps a copy of message m for each recipient under a new message id, pushes it to those
     * online, and returns the id (0 when there is nobody to give it to).
     */
    public long deliver(JSONObject m, Set<String> to) {
        if (to.isEmpty()) return 0;
        long sid = lastId.accumulateAndGet(System.currentTimeMillis(), (last, now) -> Math.max(last + 1, now));
        Json.put(m, "sid", sid);
        if (!m.has("sent")) Json.put(m, "sent", Json.now());
        for (String user : to) {
            JSONObject copy = Json.copy(m);
            Json.put(copy, "owner", user);
            store.insert(MAIL, copy);
            Channel ch = online.get(user);
            if (ch != null) send(ch, messages(List.of(copy), false, 1));
        }
        return sid;
    }

    /** 5: long lastMsgId, int conversation type. Answers the mailbox after lastMsgId, PAGE at a time. */
    private void syncMessages(Channel ch, String user, long last, int conversationType) {
        List<JSONObject> mail = store.find(MAIL, m -> m.optString("owner").equals(user) && m.optLong("sid") > last);
        mail.sort(Comparator.comparingLong(m -> m.optLong("sid")));
        boolean more = mail.size() > PAGE;
        send(ch, messages(more ? mail.subList(0, PAGE) : mail, more, conversationType));
    }

    /**
     * 90005: byte more, int count, int syncVersion, then per message int kind, str msgId, str to,
     * str from, int public, str groupName, str invitee, long id, int mode, int addMember and the
     * mode's body.
     */
    PacketBuffer messages(List<JSONObject> list, boolean more, int syncVersion) {
        // the flag is a single byte, which PacketBuffer does not write: the rest is built, then the head put before it
        PacketBuffer rest = new PacketBuffer(1024);
        rest.writeInt(list.size());
        rest.writeInt(syncVersion);
        for (JSONObject m : list) {
            int mode = m.optInt("mode");
            rest.writeInt(m.optInt("kind"));
            rest.writeString(m.optString("msgId"));
            rest.writeString(m.optString("to"));
            rest.writeString(m.optString("from"));
            rest.writeInt(0);
            rest.writeString(m.optString("groupName"));
            rest.writeString(m.optString("invitee"));
            rest.writeLong(m.optLong("sid"));
            rest.writeInt(mode);
            rest.writeInt(0);
            switch (mode) {
                case 1:
                    rest.writeString(m.optString("text"));
                    break;
                case 2:
                    rest.writeString(m.optString("fileName"));
                    rest.writeBytes(file(m.optString("dataFile")));
                    break;
                case 3:
                    rest.writeBytes(file(m.optString("dataFile")));
                    rest.writeInt(m.optInt("size"));
                    break;
                case 4:
                    rest.writeString(m.optString("text"));
                    rest.writeInt(m.optInt("sortIndex"));
                    break;
                case 5:
                    rest.writeInt(m.optInt("contentType"));
                    rest.writeString(m.optString("extraInfo"));
                    break;
                case 6:
                    rest.writeString("");
                    rest.writeString("");
                    rest.writeString("");
                    break;
                case 7:
                    rest.writeString(m.optString("text"));
                    rest.writeString(m.optString("sourceName"));
                    rest.writeString("");
                    rest.writeInt(m.optInt("subType"));
                    break;
                default:
                    break;
            }
        }
        return withFlag(90005, more, rest);
    }

    /** A packet [int cmd][int version][byte flag] followed by what rest holds. */
    private static PacketBuffer withFlag(int cmd, boolean flag, PacketBuffer rest) {
        ByteBuffer r = rest.toReadBuffer();
        ByteBuffer all = ByteBuffer.allocate(9 + r.remaining());
        all.putInt(cmd).putInt(8).put((byte) (flag ? 1 : 0)).put(r);
        all.flip();
        return new Prebuilt(all);
    }

    private byte[] file(String id) {
        try {
            byte[] data = id.isEmpty() ? null : crm.files().read(id);
            return data == null ? new byte[0] : data;
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    // ---- read receipts ----

    /** 6: the reader has read chatId's messages up to id upTo; chatId is told (now or at its next login). */
    private void readUpTo(String chatId, String reader, long upTo) {
        store.insert(RECEIPT, Json.obj("owner", chatId, "name", reader, "ts", upTo));
        deliverReceipts(chatId);
    }

    /** 90007: int n, then n times str name, long id. */
    private void deliverReceipts(String user) {
        Channel ch = online.get(user);
        if (ch == null) return;
        List<JSONObject> receipts = store.find(RECEIPT, r -> r.optString("owner").equals(user));
        if (receipts.isEmpty()) return;
        PacketBuffer out = header(90007);
        out.writeInt(receipts.size());
        for (JSONObject r : receipts) {
            out.writeString(r.optString("name"));
            out.writeLong(r.optLong("ts"));
        }
        send(ch, out);
        store.deleteWhere(RECEIPT, r -> r.optString("owner").equals(user));
    }

    // ---- groups ----

    JSONObject group(String groupId) {
        return store.first(GROUP, g -> g.optString("groupId").equals(groupId));
    }

    static List<String> members(JSONObject group) {
        List<String> list = new ArrayList<>();
        for (String id : group.optString("userIds").split(",")) if (!id.isEmpty()) list.add(id);
        return list;
    }

    /** 11: str userIds, str creator, str groupName. Answers 900011 int ok, str groupId, str userIds. */
    private void createGroup(Channel ch, String user, String userIds, String creator, String name) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(user);
        for (String id : userIds.split(",")) if (!id.isEmpty() && crm.accounts().userById(id) != null) ids.add(id);
        PacketBuffer out = header(900011);
        if (ids.size() < 2) {
            out.writeInt(0);
            out.writeString("");
            out.writeString("");
            send(ch, out);
            return;
        }
        JSONObject creatorRec = crm.accounts().userById(user);
        JSONObject g = store.insert(GROUP, Json.obj("groupName", name, "groupType", 0,
                "eprId", creatorRec == null ? 0 : creatorRec.optInt("eprId")));
        String groupId = g.optString("id");
        String members = String.join(",", ids);
        store.update(GROUP, groupId, Json.obj("groupId", groupId, "userIds", members));
        out.writeInt(1);
        out.writeString(groupId);
        out.writeString(members);
        send(ch, out);
        Set<String> others = new LinkedHashSet<>(ids);
        others.remove(user);
        groupNotice(groupId, user, 1, String.join(",", others), name, members, new LinkedHashSet<>(ids));
    }

    /** 12: str userIds, str groupId. Answers 900012 int ok, str groupId, str all userIds. */
    private void addMembers(Channel ch, String user, String userIds, String groupId) {
        JSONObject g = group(groupId);
        PacketBuffer out = header(900012);
        if (g == null || !members(g).contains(user)) {
            out.writeInt(0);
            out.writeString(groupId);
            out.writeString("");
            send(ch, out);
            return;
        }
        Set<String> ids = new LinkedHashSet<>(members(g));
        Set<String> added = new LinkedHashSet<>();
        for (String id : userIds.split(",")) {
            if (!id.isEmpty() && crm.accounts().userById(id) != null && ids.add(id)) added.add(id);
        }
        String members = String.join(",", ids);
        store.update(GROUP, g.optString("id"), Json.obj("userIds", members));
        out.writeInt(1);
        out.writeString(groupId);
        out.writeString(members);
        send(ch, out);
        if (!added.isEmpty()) groupNotice(groupId, user, 1, String.join(",", added), g.optString("groupName"), members, ids);
    }

    /** 13: str member, str groupId; the member is the user himself when leaving. Answers 900013 int ok, str groupId, str userIds left. */
    private void removeMember(Channel ch, String user, String member, String groupId) {
        JSONObject g = group(groupId);
        PacketBuffer out = header(900013);
        List<String> ids = g == null ? new ArrayList<>() : members(g);
        // only the creator (first member) removes others; anyone may leave
        boolean allowed = ids.contains(member) && (member.equals(user) || ids.indexOf(user) == 0);
        if (!allowed) {
            out.writeInt(0);
            out.writeString(groupId);
            out.writeString("");
            send(ch, out);
            return;
        }
        Set<String> told = new LinkedHashSet<>(ids);
        ids.remove(member);
        String members = String.join(",", ids);
        store.update(GROUP, g.optString("id"), Json.obj("userIds", members));
        out.writeInt(1);
        out.writeString(groupId);
        out.writeString(members);
        send(ch, out);
        told.remove(user);
        groupNotice(groupId, user, 0, member, g.optString("groupName"), members, told);
    }

    /** 15: str groupId, str name. Answers 900015 int ok, str name. */
    private void renameGroup(Channel ch, String user, String groupId, String name) {
        JSONObject g = group(groupId);
        PacketBuffer out = header(900015);
        boolean ok = g != null && members(g).contains(user) && !name.isEmpty();
        if (ok) store.update(GROUP, g.optString("id"), Json.obj("groupName", name));
        out.writeInt(ok ? 1 : 0);
        out.writeString(name);
        send(ch, out);
        if (ok) {
            Set<String> to = new LinkedHashSet<>(members(g));
            to.remove(user);
            groupNotice(groupId, user, 2, "", name, g.optString("userIds"), to);
        }
    }

    /**
     * A group change as a message of the group (kind 2, mode 5) from the operator: contentType 0
     * removed or left (extraInfo the member), 1 invited (extraInfo the new members), 2 renamed; it
     * carries the group's name and members so that every member's copy of the group follows.
     */
    private void groupNotice(String groupId, String operator, int contentType, String extraInfo, String groupName,
                             String members, Set<String> to) {
        deliver(Json.obj("kind", 2, "msgId", Json.now(), "to", groupId, "from", operator, "mode", 5,
                "contentType", contentType, "extraInfo", extraInfo, "groupName", groupName, "invitee", members), to);
    }

    // ---- reminders (conversation 20001; type 7 goes to the notices, 20000) ----

    /**
     * Keeps a reminder for userId and pushes it when the user is online (90018); the app's other
     * stand-in endpoints and tests call this for what the real server reminds of.
     */
    public void remind(String userId, String sendId, String sendName, int noticeType, String content,
                       int objectId, int dataId) {
        long sid = lastId.accumulateAndGet(System.currentTimeMillis(), (last, now) -> Math.max(last + 1, now));
        JSONObject r = store.insert(REMINDER, Json.obj("owner", userId, "sid", sid, "sendId", sendId,
                "sendName", sendName, "noticeType", noticeType, "msgContent", content, "objectId", objectId,
                "dataId", dataId, "sendTime", Json.now()));
        Channel ch = online.get(userId);
        if (ch != null) send(ch, reminders(List.of(r), false));
    }

    /** 5 with conversation type 3: every reminder kept for the user after lastMsgId. */
    private void syncReminders(Channel ch, String user, long last) {
        List<JSONObject> list = store.find(REMINDER, r -> r.optString("owner").equals(user) && r.optLong("sid") > last);
        list.sort(Comparator.comparingLong(r -> r.optLong("sid")));
        boolean more = list.size() > PAGE;
        send(ch, reminders(more ? list.subList(0, PAGE) : list, more));
    }

    /**
     * 90018: byte more, int n, then per reminder str sendId, str sendName, int noticeType,
     * str msgContent, str replyContent, str replyUserId, str replyUserName, str imageUrl,
     * int objectId, int dataId, long msgId, str sendTime, int publicStatus.
     */
    PacketBuffer reminders(List<JSONObject> list, boolean more) {
        PacketBuffer rest = new PacketBuffer(1024);
        rest.writeInt(list.size());
        for (JSONObject r : list) {
            rest.writeString(r.optString("sendId"));
            rest.writeString(r.optString("sendName"));
            rest.writeInt(r.optInt("noticeType"));
            rest.writeString(r.optString("msgContent"));
            rest.writeString(r.optString("replyContent"));
            rest.writeString(r.optString("replyUserId"));
            rest.writeString(r.optString("replyUserName"));
            rest.writeString(r.optString("imageUrl"));
            rest.writeInt(r.optInt("objectId"));
            rest.writeInt(r.optInt("dataId"));
            rest.writeLong(r.optLong("sid"));
            rest.writeString(r.optString("sendTime"));
            rest.writeInt(0);
        }
        return withFlag(90018, more, rest);
    }

    // ---- pictures ----

    /** GET /img/<fileName>/<session>: the picture of a chat message, for a logged-in user. */
    private void image(Channel ch, String uri) {
        String[] parts = uri.split("/");
        byte[] data = null;
        if (parts.length >= 4 && parts[1].equals("img") && sessions.containsKey(parts[3])) {
            JSONObject rec = store.first(stubserver.FileStore.TYPE, f -> f.optString("fileName").equals(parts[2]));
            if (rec != null) data = file(rec.optString("id"));
        }
        HttpResponse resp = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
                data == null || data.length == 0 ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK);
        byte[] body = data == null ? new byte[0] : data;
        resp.setHeader("Content-Type", "application/octet-stream");
        resp.setHeader("Content-Length", body.length);
        resp.setContent(ChannelBuffers.wrappedBuffer(body));
        ch.write(resp);
    }

    // ---- packets ----

    static PacketBuffer header(int cmd) {
        PacketBuffer out = new PacketBuffer(256);
        out.writeInt(cmd);
        out.writeInt(8);
        return out;
    }

    /** A packet already laid out in a buffer. */
    private static final class Prebuilt extends PacketBuffer {
        private final ByteBuffer data;

        Prebuilt(ByteBuffer data) {
            super(0);
            this.data = data;
        }

        @Override
        public ByteBuffer toReadBuffer() {
            return data;
        }
    }

    private static org.jboss.netty.channel.ChannelFuture send(Channel ch, PacketBuffer packet) {
        ByteBuffer data = packet.toReadBuffer();
        HttpResponse resp = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        resp.setHeader("Connection", "keep-alive");
        resp.setHeader("Content-Length", data.remaining());
        resp.setContent(ChannelBuffers.copiedBuffer(data));
        return ch.write(resp);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("zhcrm.port", CrmServer.DEFAULT_PORT);
        int chatPort = Integer.getInteger("zhcrm.chatPort", DEFAULT_PORT);
        String dir = System.getProperty("zhcrm.dataDir");
        File dataDir = dir != null && !dir.isEmpty() ? new File(dir)
                : new File("target").isDirectory() && new File("pom.xml").isFile() ? new File("target/stubserver-data")
                : new File(System.getProperty("java.io.tmpdir"), "zhcrm-stubserver");
        CrmServer crm = CrmServer.start(port, dataDir);
        ChatServer chat = start(crm, chatPort);
        System.out.println("stand-in CRM server on " + crm.baseUrl() + ", chat server on 127.0.0.1:" + chat.port()
                + ", data in " + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }
}
