/*
 * Wraps a business code and payload in a WormholeConnVO, serializes it to JSON with fastjson, and
 * sends the text to one endpoint or to a collection of them. Send failures are logged, not
 * propagated, so callers never see an exception from sending.
 */
package com.peltatix.wormhole.socket.util;

import com.alibaba.fastjson.JSON;
import com.peltatix.wormhole.logging.WormholeLogger;
import com.peltatix.wormhole.socket.endpoint.WormholeEndpoint;
import com.peltatix.wormhole.socket.model.vo.WormholeConnVO;

import java.util.Collection;

import org.springframework.util.CollectionUtils;

public class MessageSendUtil {

    private final static WormholeLogger log = WormholeLogger.getLogger(MessageSendUtil.class);

    /**
     * 发送 socket 信息
     *
     * @param code       业务码
     * @param msg        需要传送的信息
     * @param endPoints  socket
     */
    public static void sendMessage(Integer code, Object msg, Collection<? extends WormholeEndpoint> endPoints) {
        // A null or empty collection returns before any serialization work.
        if (CollectionUtils.isEmpty(endPoints)) {
            return;
        }

        WormholeConnVO socketBaseVO = packageMessage(code, msg);
        // The message is serialized once and reused, so every endpoint receives identical text.
        String message = JSON.toJSONString(socketBaseVO);

        endPoints.forEach(endpoint -> {
            try {
                endpoint.sendMessage(message);
            } catch (Exception e) {
                log.error("发送 socket 信息失败！", e);
            }
        });
    }

    public static void sendMessage(Integer code, Object msg, WormholeEndpoint endPoint) {
        WormholeConnVO socketBaseVO = packageMessage(code, msg);
        String message = JSON.toJSONString(socketBaseVO);
        try {
            endPoint.sendMessage(message);
        } catch (Exception e) {
            log.error("发送 socket 信息失败！", e);
        }
    }

    /**
     * Builds the envelope with the code, then attaches the payload as its data.
     */
    public static WormholeConnVO packageMessage(Integer code, Object msg) {
        WormholeConnVO result = new WormholeConnVO(code);
        result.setData(msg);
        return result;
    }
}
