/*
 * Handles the container's open callback: abstractOnOpen stores the session in the shared field,
 * then delegates to the subclass's onOpen.
 */
package com.peltatix.wormhole.socket.endpoint;

import javax.websocket.OnOpen;
import javax.websocket.Session;

public abstract class DefaultWormholeEndpoint extends WormholeEndpoint {


    /**
     * 连接建立成功调用的方法
     */
    @OnOpen
    public void abstractOnOpen(Session session) {
        this.session = session;
        onOpen(session);
    }

    public abstract void onOpen(Session session);

}
