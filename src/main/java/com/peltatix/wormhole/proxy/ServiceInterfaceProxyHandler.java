/*
 * Turns a service interface into a JDK dynamic proxy. Every call on the proxy goes to a fresh
 * ServiceInterfaceMethod built from this handler and the invoked Method.
 */
package com.peltatix.wormhole.proxy;

import com.peltatix.wormhole.reflection.ServiceInterfaceMethod;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 服务接口的代理：每次方法调用都发往【业务端】执行
 */
public class ServiceInterfaceProxyHandler<T> implements InvocationHandler {

    private ServiceInterfaceProxyHandler() {
    }

    /**
     * 创建服务接口的代理对象，供【代理端】注册为 bean
     */
    @SuppressWarnings("unchecked")
    public static <T> T newProxy(Class<T> serviceInterface) {
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[]{serviceInterface},
                new ServiceInterfaceProxyHandler<T>());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Object methods such as toString and hashCode also arrive here, and for no-argument
        // methods like run() the JDK passes args as null.
        return new ServiceInterfaceMethod<>(this, method).invoke(args);
    }
}
