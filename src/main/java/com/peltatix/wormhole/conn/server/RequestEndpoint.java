/*
 * Server-side WebSocket endpoint at /wormhole that forwards requests to connected clients and
 * routes their replies back to waiting callers. Opening and closing a connection adds or removes
 * the instance in a static list. sendMessage picks a random connection, registers the caller's
 * future under the request's echo id, then sends the JSON. onMessage parses each reply as a
 * ResponseModel and completes the future stored under the same echo. The list and the send path
 * share the class lock, and the future map is concurrent because replies arrive on socket threads.
 */
package com.peltatix.wormhole.conn.server;

import com.alibaba.fastjson.JSON;
import com.peltatix.wormhole.logging.WormholeLogger;
import com.peltatix.wormhole.model.RequestModel;
import com.peltatix.wormhole.model.ResponseModel;
import com.peltatix.wormhole.socket.endpoint.DefaultWormholeEndpoint;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring creates this bean only when wormhole.proxy-url is unset or empty, so this server role and
 * the proxy role never coexist.
 */
@Component
/*
* 如果不配置代理端的地址，则为服务器端
* */
@ServerEndpoint(value = "/wormhole")
@ConditionalOnExpression("#{'${wormhole.proxy-url:}' == ''}")
public class RequestEndpoint extends DefaultWormholeEndpoint {

    private static WormholeLogger log = WormholeLogger.getLogger(RequestEndpoint.class);

    /**
     * 缓存当前的连接
     */
    private static final List<RequestEndpoint> CONNECT_LIST = new ArrayList<>();
    /**
     * Pending requests keyed by echo id; an entry is removed on a reply, on a failed send, or when
     * the future completes in any other way.
     */
    private static final Map<String, CompletableFuture<ResponseModel>> FUTURE_MAP = new ConcurrentHashMap<>();

    /**
     * 连接建立成功调用的方法
     */
    @Override
    public void onOpen(Session session) {
        log.info("【代理端】正在被连接....");
        this.session = session;

        //将当前WebSocket服务对象信息保存到静态的列表中
        synchronized (RequestEndpoint.class) {
            CONNECT_LIST.add(this);
        }

        log.info("【代理端】与【业务端】对接成功");
    }

    /**
     * 连接关闭调用的方法
     */
    @Override
    protected void onClose() {
        log.info("【代理端】与【业务端】的连接断开");

        //将当前WebSocket服务对象信息从静态的列表中删除
        synchronized (RequestEndpoint.class) {
            CONNECT_LIST.remove(this);
        }

    }

    /**
     * 收到客户端消息后调用的方法
     */
    @Override
    protected void onMessage(String message) {

        // Heartbeat frames are not JSON, so they are dropped before parsing.
        if ("heartbeat".equals(message)) {
            return;
        }

        ResponseModel responseModel = JSON.parseObject(message, ResponseModel.class);
        String echo = responseModel.getEcho();
        CompletableFuture<ResponseModel> resultFuture = FUTURE_MAP.remove(echo);
        // This happens when the entry is already gone, for example after a timeout cancelled the
        // future, so the late reply is discarded.
        if (resultFuture == null) {
            log.info("本次响应没有找到对应的未来对象！");
            return;
        }
        resultFuture.complete(responseModel);
    }

    /**
     * 发生错误时调用的方法
     */
    @Override
    protected void onError(Throwable error) {
        if (!(error instanceof EOFException)) {
            error.printStackTrace();
        }
    }

    /**
     * 将请求发送到代理客户端并且获取返回值的未来对象
     */
    public static boolean sendMessage(RequestModel requestModel, CompletableFuture<ResponseModel> resultFuture) {
        RequestEndpoint endpoint = getEndpoint();
        if (endpoint == null) {
            log.error("当前没有客户端连接，无法向客户端发送请求！");
            return false;
        }
        String echo = requestModel.getEcho();
        String message = JSON.toJSONString(requestModel);
        if (!StringUtils.hasLength(message)) {
            return false;
        }

        synchronized (RequestEndpoint.class) {
            try {
                // The future is registered before the text goes out, so a reply that arrives at
                // once still finds it; whenComplete also clears the entry if the caller cancels.
                FUTURE_MAP.put(echo, resultFuture);//添加未来对象
                resultFuture.whenComplete((response, e) -> FUTURE_MAP.remove(echo));
                endpoint.sendMessage(message);
                return true;
            } catch (Exception e) {
                log.error("向客户端发送请求失败！原因:" + e.getMessage());
                FUTURE_MAP.remove(echo);
                return false;
            }
        }

    }

    /**
     * 获取一个端点
     */
    private static synchronized RequestEndpoint getEndpoint() {
        if (CollectionUtils.isEmpty(CONNECT_LIST)) {
            return null;
        }
        int size = CONNECT_LIST.size();
        // Math.random() lies in [0,1), so the index lies in [0,size): with three connections, 0.7
        // gives 2.1 and index 2.
        int randomIndex = (int) (Math.random() * size);
        return CONNECT_LIST.get(randomIndex);
    }


}
