/*
 * Runs one Spring Boot application in either of two roles, picked by whether wormhole.proxy-url is
 * blank. When it is blank, the GreetingService bean is a proxy that forwards each call. When it is
 * set, GreetingServiceImpl serves calls locally. The two conditions are exact opposites, so
 * exactly one GreetingService bean exists for any setting, and GreetingController gets it by
 * constructor injection without knowing which one it is.
 */
package com.peltatix.wormhole.example;

import com.peltatix.wormhole.proxy.ServiceInterfaceProxyHandler;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 未配置 wormhole.proxy-url 时为【代理端】，配置后为【业务端】
 */
@SpringBootApplication
public class ExampleApplication {

    public interface GreetingService {
        String greet(String name);
    }

    /**
     * 只在【业务端】：真正的实现
     */
    @Service
    @ConditionalOnExpression("#{'${wormhole.proxy-url:}' != ''}")
    public static class GreetingServiceImpl implements GreetingService {
        @Override
        public String greet(String name) {
            return "Hello, " + name + "!";
        }
    }

    /**
     * 只在【代理端】：调用发往【业务端】
     */
    @Bean
    @ConditionalOnExpression("#{'${wormhole.proxy-url:}' == ''}")
    public GreetingService greetingService() {
        // Every greet call on this bean is forwarded rather than run here, so /greet on this side
        // answers with whatever the other side's GreetingServiceImpl returns.
        return ServiceInterfaceProxyHandler.newProxy(GreetingService.class);
    }

    @RestController
    public static class GreetingController {

        private final GreetingService greetingService;

        public GreetingController(GreetingService greetingService) {
            this.greetingService = greetingService;
        }

        @GetMapping("/greet")
        public String greet(@RequestParam String name) {
            return greetingService.greet(name);
        }
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
