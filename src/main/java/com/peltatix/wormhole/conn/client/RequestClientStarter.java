/*
 * Connects to the proxy end once the application is ready. The bean exists only when
 * wormhole.proxy-url is non-empty, so the proxy end never starts this client.
 */
package com.peltatix.wormhole.conn.client;

import com.peltatix.wormhole.config.WormholeConfiguration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * 配置了代理端的地址时为业务端：应用启动后连接代理端
 */
@Component
@ConditionalOnExpression("#{'${wormhole.proxy-url:}' != ''}")
public class RequestClientStarter implements ApplicationListener<ApplicationReadyEvent> {

    private final WormholeConfiguration wormholeConfiguration;

    public RequestClientStarter(WormholeConfiguration wormholeConfiguration) {
        this.wormholeConfiguration = wormholeConfiguration;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        // ApplicationReadyEvent fires after the context is fully refreshed, so every service bean
        // a request might target already exists.
        RequestClient.connect(wormholeConfiguration.getProxyUrl());
    }
}
