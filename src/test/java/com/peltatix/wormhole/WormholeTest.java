/*
 * Exercises a full round trip between two Spring contexts in one JVM. A proxy-end context starts
 * once on a random port. The ordered tests then show a call failing with no business end, start a
 * business end that dials the proxy end's /wormhole socket and check real results and errors, and
 * finally restart the proxy end on the same port and wait for a reconnect. Static fields carry the
 * contexts, the port and the single SERVICE proxy from test to test.
 */
package com.peltatix.wormhole;

import com.peltatix.wormhole.exceptions.WormholeExceptionCodeEnum;
import com.peltatix.wormhole.exceptions.WormholeRuntimeException;
import com.peltatix.wormhole.proxy.ServiceInterfaceProxyHandler;
import com.peltatix.wormhole.thread.WormholeReconnectThread;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Order is required: test 1 must run before any business end exists, and test 3 relies on the
 * business end started in test 2.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WormholeTest {

    public static class Pojo {
        private String name;

        public Pojo() {
        }

        public Pojo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public interface DemoService {
        Pojo join(String prefix, Pojo pojo, List<Pojo> pojos);

        void fail(String message);

        List<Pojo> repeat(String name);

        List<Pojo> repeat(String name, Long times);
    }

    public interface UnimplementedService {
        void run();
    }

    public static class DemoServiceImpl implements DemoService {
        public Pojo join(String prefix, Pojo pojo, List<Pojo> pojos) {
            StringBuilder name = new StringBuilder(prefix + pojo.getName());
            pojos.forEach(p -> name.append(p.getName()));
            return new Pojo(name.toString());
        }

        public void fail(String message) {
            throw new IllegalStateException(message);
        }

        public List<Pojo> repeat(String name) {
            return repeat(name, 1L);
        }

        public List<Pojo> repeat(String name, Long times) {
            return Collections.nCopies(times.intValue(), new Pojo(name));
        }
    }

    @EnableAutoConfiguration
    static class App { }

    /**
     * One proxy built outside Spring and shared by every test, acting as the caller for both the
     * success and failure cases.
     */
    private static final DemoService SERVICE = ServiceInterfaceProxyHandler.newProxy(DemoService.class);

    private static ConfigurableApplicationContext proxyEnd;
    private static ConfigurableApplicationContext businessEnd;
    private static String port;

    @BeforeAll
    static void startProxyEnd() {
        // Port 0 picks a free port. Reading local.server.port back lets the business end dial it
        // and lets test 3 restart on it.
        proxyEnd = new SpringApplicationBuilder(App.class).properties("server.port=0").run();
        port = proxyEnd.getEnvironment().getProperty("local.server.port");
    }

    @AfterAll
    static void stop() {
        if (businessEnd != null) {
            businessEnd.close();
        }
        proxyEnd.close();
    }

    @Test
    @Order(1)
    void callWithoutBusinessEndFails() {
        // With nothing connected, the call fails with the failure code, not the timeout code.
        WormholeRuntimeException e = assertThrows(WormholeRuntimeException.class, () -> SERVICE.fail("a"));
        assertEquals(WormholeExceptionCodeEnum.INTERNAL_REQUEST_FAILURE.getCode(), e.getCode());
    }

    @Test
    @Order(2)
    void callRunsOnBusinessEnd() {
        // Setting proxy-url makes this context the business end, and reconnect-delay=1 keeps the
        // wait in test 3 short.
        businessEnd = new SpringApplicationBuilder(App.class, DemoServiceImpl.class).properties("server.port=0",
                "wormhole.proxy-url=ws://localhost:" + port + "/wormhole", "wormhole.reconnect-delay=1").run();

        // "x" + "-a" + "-b" + "-c" gives "x-a-b-c", so both a Pojo and a list of Pojos survived
        // the trip.
        assertEquals("x-a-b-c", join());
        assertEquals("a", SERVICE.repeat("a").get(0).getName());
        // The overload with a Long is reached, and repeat("b", 2L) yields two elements, so index 1
        // exists.
        assertEquals("b", SERVICE.repeat("b", 2L).get(1).getName());
        // The implementation's exception message reaches the caller as the
        // WormholeRuntimeException message.
        WormholeRuntimeException e = assertThrows(WormholeRuntimeException.class, () -> SERVICE.fail("坏了"));
        assertEquals("坏了", e.getMessage());
        // A null message is replaced by the thrown exception's class name.
        e = assertThrows(WormholeRuntimeException.class, () -> SERVICE.fail(null));
        assertEquals(IllegalStateException.class.getName(), e.getMessage());
        e = assertThrows(WormholeRuntimeException.class,
                () -> ServiceInterfaceProxyHandler.newProxy(UnimplementedService.class).run());
        assertEquals("在ioc容器中没有找到【" + UnimplementedService.class.getName() + "】的实现类的", e.getMessage());
    }

    @Test
    @Order(3)
    void businessEndReconnectsAfterProxyEndRestarts() throws InterruptedException {
        // Restarts on the same port so that the business end's configured URL points at the new
        // proxy end.
        proxyEnd.close();
        proxyEnd = new SpringApplicationBuilder(App.class).properties("server.port=" + port).run();

        // Polls for up to 10 seconds, retrying every 200 ms only while calls fail with
        // WormholeRuntimeException. A wrong result fails at once.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            try {
                assertEquals("x-a-b-c", join());
                // After reconnecting, at most 4 WormholeReconnectThread instances may be alive,
                // the same number as the default connection count.
                assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof WormholeReconnectThread).count() <= 4);
                return;
            } catch (WormholeRuntimeException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private static String join() {
        return SERVICE.join("x", new Pojo("-a"), Arrays.asList(new Pojo("-b"), new Pojo("-c"))).getName();
    }
}
