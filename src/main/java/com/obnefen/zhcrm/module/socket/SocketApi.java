/*
 * Keeps one shared chat connection and turns each outgoing request into a packet on a blocking
 * queue. Every packet starts with a type code, the int 8 and the stored session string, then
 * carries fields specific to that request. init must run first to set host, port, context and the
 * Netty bootstrap. reconnect starts a ConnectTask, and startSending starts a SendTask thread that
 * takes packets in order and writes each as an HTTP POST on the current channel. The connecting,
 * ready and sending flags, with the channel state, decide whether a message is queued, reported as
 * failed, or counted as connected.
 */
package com.obnefen.zhcrm.module.socket;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpVersion;

public class SocketApi {
    /**
     * Packets wait here until SendTask takes them; with the default unbounded capacity, add never
     * blocks the caller.
     */
    private LinkedBlockingQueue<PacketBuffer> messageQueue = new LinkedBlockingQueue<PacketBuffer>();
    public static String host = null;
    public static int port = 0;
    /**
     * Built from the static host and port when the class loads; init rebuilds it after the real
     * values are set.
     */
    public static String url = "http://" + host + ":" + port;
    private long lastSendTime;// 最近一次消息发送时间
    private long lastPingTime;// 最近一次探测回执时间
    /**
     * Shared with ConnectTask, which adds it to each new channel's pipeline under the name
     * "handler"; isConnected looks for that name.
     */
    HttpResponseHandler responseHandler = new HttpResponseHandler();
    /**
     * Set by SendTask on each loop pass and cleared when the loop fails; sendMessage and
     * startSending read it.
     */
    private boolean sending;
    private boolean connecting;
    /**
     * Cleared by login before the login packet is queued and set from outside through setReady;
     * sendMessage and heartbeats need it.
     */
    private boolean ready;
    /**
     * Current connection, replaced by ConnectTask and set to null by disconnect.
     */
    ChannelFuture future;
    ClientBootstrap bootstrap;
    private Context context;
    private AtomicInteger connectingCount = new AtomicInteger();//控制未断连接正在连接中的个数
    /**
     * Times of the first and the latest isConnected call during the connecting phase, in
     * milliseconds.
     */
    private long beforeCheckTime, afterCheckTime;

    
    private static SocketApi instance;

    private SocketApi() {
    }

    /**
     * Creates the single instance on first call.
     */
    public static SocketApi getInstance() {
        if (instance == null) {
            instance = new SocketApi();

        }
        return instance;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; for a 2500-byte file the loop reads 1024,
     * 1024 and 452 bytes, then -1 ends it.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        in.close();
        bos.close();
        return data;
    }

    /**
     * Writes the common header: the type code, the int 8 and the session string; callers append
     * their own fields after it.
     */
    private PacketBuffer newMessage(int type) {
        PacketBuffer packet = new PacketBuffer(1024);
        packet.writeInt(type);
        packet.writeInt(8);
        packet.writeString(UserPreferences.getSocketSession());
        return packet;
    }

    public void sendConversationRequest(int conversineType) {
        // Stays 0, asking from the start, until this conversation type has been synced once; after
        // that the stored conversion time is sent.
        long lastMsgId = 0;
        if (UserPreferences.isSyncedMsg(conversineType))
            lastMsgId = UserPreferences.getConversionTime(conversineType);
        AppLog.info(conversineType + " conversineType --- lastMsgId === " + lastMsgId);
        PacketBuffer msg = newMessage(5);
        msg.writeLong(lastMsgId);
        msg.writeInt(conversineType);
        messageQueue.add(msg);
    }

    public void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    /**
     * Must run before any send: it fixes host, port and url from ApiConfig, gives the handler the
     * context, and builds the bootstrap whose NIO channel factory uses two cached thread pools.
     */
    public void init(Context context) {
        this.context = context;
        host = ApiConfig.chatHost;
        port = ApiConfig.chatPort;
        url = "http://" + host + ":" + port;
        responseHandler.setContext(context);
        bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new PipelineFactory());
    }

    public void sendMessage(ChatMessage message) {
        try {
            // Type 3 carries kind, creation time, ids and mode, then mode-specific fields: 1 and 4
            // text, 2 file name plus bytes, 3 attachment bytes plus duration, 7 subtype; other
            // modes add nothing.
            PacketBuffer msg = newMessage(3);
            msg.writeLong(message.getKind());
            msg.writeLong(message.getCreateTime());
            msg.writeString(message.getMsgId());
            msg.writeString(message.getChatType());
            msg.writeString(message.getSenderId());
            msg.writeInt(message.getMode());
            switch (message.getMode()) {
                case 1:
                    msg.writeString(message.getContent());
                    break;
                case 2:
                    msg.writeString(message.getFileName());
                    msg.writeBytes(message.getFileData());
                    break;
                case 3:
                    byte[] data = message.getAttachment();
                    msg.writeBytes(data);
                    msg.writeInt(message.getDuration());
                    break;
                case 4:
                    msg.writeString(message.getContent());
                    break;
                case 7:
                    msg.writeInt(message.getSubType());
                    break;
            }
            // The message is stored before the send decision, so it is kept locally even when it
            // cannot be queued.
            DBManager.getInstance().saveMessage(message);
            // Queued only while a SendTask loop is running and login is ready; otherwise sending
            // statuses are reset when a user is loaded, and a broadcast tells listeners the send
            // result.
            if (sending && isReady()) {
                messageQueue.add(msg);
            } else {// 发送失败
                if (JYApplication.getInstance().userInfo != null)
                    DBManager.getInstance().resetSendingStatus();
                context.sendBroadcast(new Intent("com.obnefen.zhcrm.sendmsg_result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendNotice(String from, String to) {
        try {
            PacketBuffer msg = newMessage(13);
            msg.writeString(from);
            msg.writeString(to);
            messageQueue.add(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendTimedRequest(String from, String to, long time) {
        PacketBuffer msg = newMessage(6);
        msg.writeString(from);
        msg.writeString(to);
        msg.writeLong(time);
        messageQueue.add(msg);
    }

    public void sendTripleRequest(String to, String from, String type) {
        try {
            PacketBuffer msg = newMessage(11);
            // Recipient is written before sender, unlike sendNotice and sendPairRequest.
            msg.writeString(to);
            msg.writeString(from);
            msg.writeString(type);
            messageQueue.add(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sendHeartbeatIfIdle:(空闲时发送心跳)
     *
     * @param force
     */
    public void sendHeartbeatIfIdle(boolean force) {
        // Queues a type-2 heartbeat only when force is true, login is ready and more than 300000
        // ms have passed since the last write; a last send 200000 ms ago means no heartbeat.
        if (System.currentTimeMillis() - lastSendTime > 300000 && force && isReady()) {
            PacketBuffer msg = newMessage(2);
            messageQueue.add(msg);
        }
    }

    /**
     * reconnect:(强制断开后重新连接socket)
     */
    public void reconnect() {
        // disconnect clears the connecting flag, so it is set again only afterwards; ConnectTask
        // clears it if its connect throws.
        disconnect();
        setConnecting(true);
        new Thread(new ConnectTask(this)).start();
    }

    public void sendPairRequest(String from, String to) {
        try {
            PacketBuffer msg = newMessage(12);
            msg.writeString(from);
            msg.writeString(to);
            messageQueue.add(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public void startSending() {
        // Starts the consumer loop unless a running one has already set sending.
        if (!sending) {
            new Thread(new SendTask()).start();
        }
    }

    public void sendReverseRequest(String fromId, String toId) {
        try {
            PacketBuffer msg = newMessage(15);
            // toId is written before fromId, the reverse of the parameter order.
            msg.writeString(toId);
            msg.writeString(fromId);
            messageQueue.add(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Consumer loop: blocks on take until a packet arrives, then posts it as an HTTP/1.1 request
     * to url with keep-alive and the packet length, on whatever channel future holds at that
     * moment.
     */
    class SendTask implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    sending = true;
                    PacketBuffer buffer = messageQueue.take();
                    if (buffer != null) {
                        HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1,
                                HttpMethod.POST, new URI(url).toASCIIString());
                        request.setHeader("Host", host);
                        request.setHeader("Connection", "keep-alive");
                        request.setHeader("Content-Length", buffer.getLength());
                        request.setContent(ChannelBuffers.copiedBuffer(buffer
                                .toReadBuffer()));
                        future.getChannel().write(request);
                        // Records the write time that sendHeartbeatIfIdle measures idleness
                        // against.
                        lastSendTime = System.currentTimeMillis();
                        AppLog.info("----发送线程---发送出一条消息----");
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a null future, ends the loop for good; sending goes false
                // and a broadcast reports the shutdown, so startSending is needed to resume.
                AppLog.error("JXTSocketApi", " 发送线程异常      -- "+e.getMessage());
                sending = false;
                context.sendBroadcast(new Intent("com.obnefen.zhcrm.connect_shutdown"));
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查网络是否连通
     *
     * @return
     */

    public boolean isConnected() {
        // While connecting, each call is counted and reports true until at least 3 calls have been
        // made and 50000 ms have passed since the first; that call returns false and resets the
        // counters. Calls at 0, 20000 and 55000 ms return true, true, false.
        boolean isConnected = false;
        if (connecting) {
            AppLog.info("----isConnect()  isConnecting == true -");
            if (connectingCount.incrementAndGet() == 1) {
                AppLog.info("-------首次进入isConnecting记录时间---");
                beforeCheckTime = System.currentTimeMillis();//记录首次进入循环时间
            }
            AppLog.info("-------第" + connectingCount.get() + "次进入isConnecting记录时间---");
            afterCheckTime = System.currentTimeMillis();//记录进入循环时间
            System.out.println("-----Math.abs(afterCheckTime - beforeCheckTime)--" + Math.abs(afterCheckTime - beforeCheckTime));
            if (connectingCount.get() >= 3 && Math.abs(afterCheckTime - beforeCheckTime) >= 50000) {
                AppLog.info("-----------80秒内连续三次进入isConnecting,返回false------");
                connectingCount.set(0);
                beforeCheckTime = 0;
                afterCheckTime = 0;
            } else {
                isConnected = true;
            }
        } else {
            // Outside the connecting phase the counters are cleared and the channel decides: no
            // future or no handler in the pipeline gives false, otherwise the channel's connected
            // state.
            connectingCount.set(0);
            beforeCheckTime = 0;
            afterCheckTime = 0;
            if (future == null) {
                AppLog.info("----isConnect()  future == null -");
            } else if (future.getChannel().getPipeline().get("handler") == null) {
                //检测socket连接是否可用
                HashMap<String, String> map = new HashMap<String, String>();
                // Reports the missing handler as a counted analytics event.
                map.put("type", "检测Socket连接是否可用,HttpResponseHandler == null");
                map.put("__ct__", String.valueOf(1));
                MobclickAgent.onEvent(context, "Log_Count", map);
                AppLog.info("----isConnect() HttpResponseHandler == null -");
            } else {
                AppLog.info("----isConnect()  isConnected() - " + future.getChannel().isConnected() + " - "
                        + future.getChannel().isBound() + " - " + future.getChannel().isOpen() + " - "
                        + future.getChannel().isReadable() + "-" + future.getChannel().isWritable());
                isConnected = future.getChannel().isConnected();
            }
        }
        return isConnected;
    }

    public void disconnect() {
        try {
            // Ends the connecting phase, resets sending statuses when a logged-in user is loaded,
            // then closes and drops the channel; exceptions are only printed.
            setConnecting(false);
            if (JYApplication.getInstance().userInfo != null && UserPreferences.isLogin())
                DBManager.getInstance().resetSendingStatus();
            if (future != null)
                future.getChannel().close();
            future = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendPing() {
        PacketBuffer msg = newMessage(7);
        // The ping carries a single zero long after the header.
        msg.writeLong(0L);
        messageQueue.add(msg);
    }

    public boolean isConnecting() {
        AppLog.info("----isConnecting()  isConnecting == " + connecting);
        return connecting;
    }

    public boolean isReady() {
        return ready;
    }

    public long getLastPingTime() {
        return lastPingTime;
    }

    public void login(String name, String password) {
        try {
            // Clearing ready first stops sendMessage and heartbeats until setReady(true) is called
            // again.
            setReady(false);
            String deviceId = UserPreferences.getDeviceId(context);
            // Login fields in order: name, password, the int 1, device id, login type, the int 0,
            // push id, and push system as text.
            PacketBuffer msg = newMessage(1);
            msg.writeString(name);
            msg.writeString(password);
            msg.writeInt(1);
            msg.writeString(deviceId);
            int ytxLoginType = UserPreferences.getYtxLoginType();
            msg.writeInt(ytxLoginType);//登录类型 0手动登录，1 自动登录
            msg.writeInt(0);
            msg.writeString(JYApplication.pushId);//推送ID
            msg.writeString(String.valueOf(JYApplication.pushSystem));//用户手机型号
            messageQueue.add(msg);
            AppLog.info("示例应用-Socket登录类型  " + ytxLoginType + " ---  0手动登录，1自动登录   pushId::" + JYApplication.pushId + " 手机型号" + JYApplication.pushSystem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        try {
            // The login flag is cleared first; while still connecting, the connection is torn down
            // directly, otherwise a type-8 logout packet is queued.
            UserPreferences.setLogin(false);
            if (connecting) {
                disconnect();
            } else {
                PacketBuffer msg = newMessage(8);
                messageQueue.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
