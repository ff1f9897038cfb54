/*
 * Binds properties under the wormhole prefix into a bean named wormholeConfiguration. The proxy
 * URL has no default, and leaving it unset or empty is what picks the proxy-end role in the
 * conditional beans. The other three settings default to 4 connections, a 5-second reconnect delay
 * and a 30-second heartbeat.
 */
package com.peltatix.wormhole.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * wormhole.* 配置
 */
@Component("wormholeConfiguration")
@ConfigurationProperties(prefix = "wormhole")
public class WormholeConfiguration {

    /**
     * 【代理端】的地址，配置后为【业务端】
     */
    private String proxyUrl;

    /**
     * 【业务端】与【代理端】的连接数
     */
    private Integer maxRequestClientCount = 4;

    /**
     * 断线重连间隔（秒）
     */
    private Integer reconnectDelay = 5;

    /**
     * 心跳间隔（秒）
     */
    private Integer heartbeatDelay = 30;

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public Integer getMaxRequestClientCount() {
        return maxRequestClientCount;
    }

    /**
     * The fields are boxed Integers, so a setter call with null replaces the default with null
     * instead of keeping it.
     */
    public void setMaxRequestClientCount(Integer maxRequestClientCount) {
        this.maxRequestClientCount = maxRequestClientCount;
    }

    public Integer getReconnectDelay() {
        return reconnectDelay;
    }

    public void setReconnectDelay(Integer reconnectDelay) {
        this.reconnectDelay = reconnectDelay;
    }

    public Integer getHeartbeatDelay() {
        return heartbeatDelay;
    }

    public void setHeartbeatDelay(Integer heartbeatDelay) {
        this.heartbeatDelay = heartbeatDelay;
    }
}
