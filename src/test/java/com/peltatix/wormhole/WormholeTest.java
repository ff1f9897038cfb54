package com.peltatix.wormhole;

import com.peltatix.wormhole.exceptions.WormholeExceptionCodeEnum;
import com.peltatix.wormhole.exceptions.WormholeRuntimeException;
import com.peltatix.wormhole.proxy.ServiceInterfaceProxyHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class WormholeTest {

    public interface DemoService {
        String hello(String name);
    }

    @EnableAutoConfiguration
    static class App { }

    private static ConfigurableApplicationContext proxyEnd;

    private static final DemoService SERVICE = ServiceInterfaceProxyHandler.newProxy(DemoService.class);

    @BeforeAll
    static void startProxyEnd() {
        proxyEnd = new SpringApplicationBuilder(App.class).properties("server.port=0").run();
    }

    @AfterAll
    static void stop() {
        proxyEnd.close();
    }

    @Test
    void callWithoutBusinessEndFails() {
        WormholeRuntimeException e = assertThrows(WormholeRuntimeException.class, () -> SERVICE.hello("a"));
        assertEquals(WormholeExceptionCodeEnum.INTERNAL_REQUEST_FAILURE.getCode(), e.getCode());
    }
}
