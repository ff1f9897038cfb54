package com.peltatix.wormhole.conn.client;

import com.peltatix.wormhole.config.WormholeConfiguration;
import com.peltatix.wormhole.logging.WormholeLogger;
import com.peltatix.wormhole.thread.WormholeReconnectThreadThreadFactory;
import com.peltatix.wormhole.utils.SpringUtils;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpoint;
import javax.websocket.ContainerProvider;
import javax.websocket.DeploymentException;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.springframework.util.StringUtils;

@ClientEndpoint
public class RequestClient {

    private final static WormholeLogger log = WormholeLogger.getLogger(RequestClient.class);

    private static WormholeConfiguration wormholeConfiguration;

    private final Session session;
    private static String url;

    private static List<RequestClient> CLIENT_LIST;
    private static ScheduledExecutorService scheduledExecutorService;

    private static Future<?> heartbeatFuture;

    private RequestClient() throws IOException, DeploymentException {
        final int FRONT_RECONNECT_POOL_SIZE = 4;
        if (scheduledExecutorService == null) {
            scheduledExecutorService = new ScheduledThreadPoolExecutor(FRONT_RECONNECT_POOL_SIZE, WormholeReconnectThreadThreadFactory.newInstance());
        }

        WebSocketContainer webSocketContainer = ContainerProvider.getWebSocketContainer();
        session = webSocketContainer.connectToServer(this, URI.create(url));
    }

    public synchronized static void connect(String url) {
        if (wormholeConfiguration == null) {
            wormholeConfiguration = SpringUtils.getBean("wormholeConfiguration", WormholeConfiguration.class);
        }
        if (!StringUtils.hasLength(RequestClient.url)) {
            RequestClient.url = url;
        }

        if (CLIENT_LIST == null) {
            CLIENT_LIST = new CopyOnWriteArrayList<>();
        }
        while (CLIENT_LIST.size() < wormholeConfiguration.getMaxRequestClientCount()) {
            try {
                new RequestClient();
            } catch (IOException | DeploymentException e) {
                log.error("与【代理端】连接失败, url: " + RequestClient.url, e.getMessage());
                try {
                    Thread.sleep(wormholeConfiguration.getReconnectDelay() * 1000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
        }
    }

    @OnOpen
    public void onOpen(Session session) {
        CLIENT_LIST.add(this);
        log.info("与【代理端】连接成功，当前连接数: " + CLIENT_LIST.size());
        // 开启心跳
        if (heartbeatFuture != null) {
            return;
        }
        log.info("首次与【代理端】连接成功，正在启动心跳定时任务");
        Integer heartbeatDelay = wormholeConfiguration.getHeartbeatDelay();
        heartbeatFuture = scheduledExecutorService.scheduleAtFixedRate(RequestClient::heartbeat, heartbeatDelay, heartbeatDelay, TimeUnit.SECONDS);
        log.info("与【代理端】连接心跳定时任务启动成功，将自动间隔【" + heartbeatDelay + "】秒定时发送心跳");
    }

    @OnClose
    public void onClose() {
        log.info("与【代理端】的连接断开!稍后将尝试重新连接...");
        CLIENT_LIST.remove(this);
        scheduledExecutorService.schedule(() -> RequestClient.connect(url), wormholeConfiguration.getReconnectDelay(), TimeUnit.SECONDS);
    }

    @OnMessage(maxMessageSize = 1024 * 1024 * 5)
    public void onMessage(String message, Session session) {
        String messageContext = RequestClientMessageHandler.handle(message);
        sendMessage(messageContext);
    }

    public static void heartbeat() {
        for (RequestClient client : CLIENT_LIST) {
            client.sendMessage("heartbeat");
        }
    }

    public synchronized void sendMessage(String message) {
        try {
            session.getBasicRemote().sendText(message);
        } catch (IOException e) {
            log.error("向【代理端】发送消息失败!", e);
        }
    }

}
