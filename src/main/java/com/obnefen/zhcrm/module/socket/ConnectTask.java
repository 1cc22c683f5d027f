/*
 * Opens a new connection for a SocketApi on its own thread: a still-open earlier channel is
 * closed, then the new channel's pipeline gets the shared response handler.
 */
package com.obnefen.zhcrm.module.socket;

import com.obnefen.zhcrm.config.AppLog;

import java.net.InetSocketAddress;

class ConnectTask implements Runnable {
    final SocketApi api;

    ConnectTask(SocketApi api) {
        this.api = api;
    }

    @Override
    public void run() {
        try {
            // 判断FUTURE存不存在，存在就关闭
            if (api.future != null && api.future.getChannel() != null && api.future.getChannel().isOpen()) {
                AppLog.info("JXTSocketApi-----历史future还可用----先关闭----");
                api.future.getChannel().close();
            }

            api.future = api.bootstrap.connect(new InetSocketAddress(SocketApi.host, SocketApi.port));
            api.future.getChannel().getPipeline().addLast("handler", api.responseHandler);

        } catch (Exception e) {
            // A failed attempt clears the connecting flag, ending the in-progress state.
            api.setConnecting(false);
            e.printStackTrace();
        }
    }
}
