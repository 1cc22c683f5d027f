/*
 * Netty 3 upstream handler for the long connection. Every channel event clears the connecting flag
 * in the shared SocketApi singleton. Connect and close events also broadcast fixed intent actions
 * through context. messageReceived wraps each non-empty body in a PacketBuffer, reads a PageInfo
 * header from it, and passes the same buffer to the PackHandler registered for that command. The
 * PackHandler's Intent is then broadcast, and for command 90001 the socket session may be saved
 * first. setContext must run before the first event, because the connect and close callbacks use
 * context without a null check.
 */
package com.obnefen.zhcrm.module.socket;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.sync.handler.ActiveResultHandler;
import com.obnefen.zhcrm.module.sync.handler.AddGroupUserHandler;
import com.obnefen.zhcrm.module.sync.handler.CloseConnectHandler;
import com.obnefen.zhcrm.module.sync.handler.CreateGroupTalkHandler;
import com.obnefen.zhcrm.module.sync.handler.DelGroupUserHandler;
import com.obnefen.zhcrm.module.sync.handler.LoginResultHandler;
import com.obnefen.zhcrm.module.sync.handler.PackHandler;
import com.obnefen.zhcrm.module.sync.handler.ReloginHandler;
import com.obnefen.zhcrm.module.sync.handler.RefreshConversationHandler;
import com.obnefen.zhcrm.module.sync.handler.SendMsgHandler;
import com.obnefen.zhcrm.module.sync.handler.SendStatusRespHandler;
import com.obnefen.zhcrm.module.sync.handler.SyncBigImageHandler;
import com.obnefen.zhcrm.module.sync.handler.SyncMsgHandler;
import com.obnefen.zhcrm.module.sync.handler.SyncNoticeMsgHandler;
import com.obnefen.zhcrm.module.sync.handler.SyncNotifyHandler;
import com.obnefen.zhcrm.module.sync.handler.SyncReadStatusHandler;
import com.obnefen.zhcrm.module.sync.handler.UpdateGroupNameHandler;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.sync.model.TitleInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * 长连接返回数据的处理Handler，按命令类型分发解析并广播结果
 */
public class HttpResponseHandler extends SimpleChannelUpstreamHandler    {
    /**
     * channelClosed and channelConnected call context directly, while messageReceived only logs
     * when it is null.
     */
    private Context context;
    public void setContext(Context c){
    	context=c;
    }
    /**
     * Static and filled once, so every handler instance shares the same PackHandler objects; a
     * command code with no entry is ignored by messageReceived.
     */
    private static SparseArray<PackHandler> handlers = new SparseArray<PackHandler>(); //解析返回数据类型

    static {
        // 按命令类型注册对应的解析Handler
        handlers.put(90001, new LoginResultHandler());
        handlers.put(90002, new ActiveResultHandler());
        handlers.put(90003, new SendMsgHandler());
        handlers.put(90004, new SyncNotifyHandler());
        handlers.put(900017, new RefreshConversationHandler());
        handlers.put(90005, new SyncMsgHandler());
        handlers.put(90018, new SyncNoticeMsgHandler());
        handlers.put(90006, new SendStatusRespHandler());
        handlers.put(90007, new SyncReadStatusHandler());
        handlers.put(90008, new CloseConnectHandler());
        handlers.put(90009, new SyncBigImageHandler());
        handlers.put(900011, new CreateGroupTalkHandler());
        handlers.put(900013, new DelGroupUserHandler());
        handlers.put(900012, new AddGroupUserHandler());
        handlers.put(900015, new UpdateGroupNameHandler());
        handlers.put(900010, new ReloginHandler());

    }
    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception
    {
        AppLog.log("示例应用----HttpResponseHandler - channelClosed-----关闭连接回调");
        // Each of the four channel callbacks clears this flag, whatever the outcome.
        SocketApi.getInstance().setConnecting(false);
        // Receivers registered for this action learn the channel closed; channelDisconnected sends
        // no broadcast of its own.
        context.sendBroadcast(new Intent("com.obnefen.zhcrm.connect_shutdown"));
        super.channelClosed(ctx, e);
    }
    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception
    {
        AppLog.log("示例应用----HttpResponseHandler - channelConnected----- " + "连接上服务器回调");
        SocketApi.getInstance().setConnecting(false);
        context.sendBroadcast(new Intent("com.obnefen.zhcrm.connect_result"));
        super.channelConnected(ctx, e);
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception
    {
        AppLog.log("示例应用----HttpResponseHandler - channelDisconnected-----失去连接回调");
        SocketApi.getInstance().setConnecting(false);
        super.channelDisconnected(ctx, e);
    }
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
    {
        AppLog.log("示例应用----HttpResponseHandler - exceptionCaught-----企业微信异常");
        // The event is not passed to super, so later upstream handlers never see it; closing the
        // channel makes Netty fire the disconnect and close callbacks above.
        e.getCause().printStackTrace();
        Channel ch = e.getChannel();
        ch.close();
        SocketApi.getInstance().setConnecting(false);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
    {
        // A message that is not an HttpResponse throws ClassCastException here, outside the try
        // block below.
        HttpResponse response = (HttpResponse) e.getMessage();
        ChannelBuffer dynamicBuffer = response.getContent();
        // Empty bodies are skipped entirely: no handler runs and lastPingTime is not refreshed.
        if (dynamicBuffer.readable())
        {
        	AppLog.log("返回的数据长度len : "+response.getContent().readableBytes());
        	try {
        		// PacketBuffer duplicates the ByteBuffer, so reading it moves only the duplicate's
        		// own position.
        		PacketBuffer packetBuffer = new PacketBuffer(dynamicBuffer.toByteBuffer());
        		// 读取数据包头部，如包版本号，命令类型等
                PageInfo pageInfo = new PageInfo();
                // The same packetBuffer, now past whatever PageInfo.read consumed, is what the
                // PackHandler reads next, so the header must be read first.
                pageInfo.read(packetBuffer);
                AppLog.log("返回内容的cmd "+pageInfo.getCommand() + " 版本 : " + pageInfo.getVersion());
                PackHandler packHandler = handlers.get(pageInfo.getCommand());
                // Only registered commands refresh lastPingTime; unknown ones are dropped after
                // the cmd log line above.
                if (packHandler != null) {
                	//记录时间
                	SocketApi.getInstance().setLastPingTime(System.currentTimeMillis());
                    AppLog.log("解析数据Handler------" + handlers.get(pageInfo.getCommand()).getClass().toString());
                    // A null Intent means nothing is broadcast for this packet.
                    Intent intent = packHandler.handle(pageInfo, packetBuffer);
                    // Without a context the Intent is dropped after logging, and the login session
                    // below is not saved either.
                    if(context==null){
                    	AppLog.log("context为空");
                    }else
					if (intent != null) {
						// The data extra is read as a TitleInfo; when it is present and its count
						// is 1, its label is stored before the broadcast goes out.
						if(pageInfo.getCommand() == 90001){
	                    	TitleInfo titleInfo = (TitleInfo)intent.getSerializableExtra("data");
	                    	if(titleInfo!=null&&titleInfo.getCount()==1){
	                    		//登陆成功
	                    		UserPreferences.setSocketSession(titleInfo.getLabel());
	                    	}
	                    }
						context.sendBroadcast(intent);
					}
                }
			} catch (Exception e2) {
				// A failure while parsing or handling one packet is printed and swallowed, so
				// exceptionCaught does not close the channel and later messages are still
				// processed.
				e2.printStackTrace();
			}
        }
    }
}
