/*
 * Base for the wormhole WebSocket endpoints. The close, message and error callbacks are annotated
 * here and forward to abstract hooks that subclasses implement. The shared session field backs
 * sendMessage and close.
 */
package com.peltatix.wormhole.socket.endpoint;

import com.peltatix.wormhole.logging.WormholeLogger;

import java.io.IOException;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.Session;

public abstract class WormholeEndpoint {

    private static WormholeLogger log = WormholeLogger.getLogger(WormholeEndpoint.class);

    /**
     * 与某个客户端的连接会话，需要通过它来给客户端发送数据
     */
    protected Session session;


    /**
     * 连接关闭调用的方法
     */
    @OnClose
    public void abstractOnClose() {
        onClose();
    }

    /**
     * 收到客户端消息后调用的方法
     */
    @OnMessage(maxMessageSize = 5242880)
    public void abstractOnMessage(String message, Session session) {
        onMessage(message);
    }

    /**
     * 发生错误时调用的方法
     */
    @OnError
    public void abstractOnError(Session session, Throwable error) {
        // An IOException whose message reports that the remote host forcibly closed the connection
        // is only logged, so the subclass's onError never sees it.
        if (error instanceof IOException && error.getMessage() != null
                && error.getMessage().contains("远程主机强迫关闭了一个现有的连接")) {
            log.info("远程主机强迫关闭了一个现有的连接");
            return;
        }
        onError(error);
    }

    protected abstract void onClose();

    protected abstract void onMessage(String message);

    protected abstract void onError(Throwable error);


    /**
     * 服务端发送消息给客户端
     */
    public void sendMessage(String message) {
        try {
            session.getBasicRemote().sendText(message);
        } catch (IOException e) {
            // Wrapping the checked IOException lets callers catch it as a plain Exception, as
            // RequestEndpoint.sendMessage does.
            throw new RuntimeException(e);
        }
    }

    protected void close() {
        try {
            session.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
