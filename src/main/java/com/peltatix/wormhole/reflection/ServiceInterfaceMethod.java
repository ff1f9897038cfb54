/*
 * Turns one call on a proxied service interface into a remote request and blocks until the answer
 * arrives. invoke packs the declaring class name, method name, arguments and parameter types under
 * a fresh echo id. It hands them to RequestEndpoint.sendMessage with a new future and waits for
 * the reply that onMessage completes. Remote errors become exceptions, and the payload is
 * converted to the method's declared return type.
 */
package com.peltatix.wormhole.reflection;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.peltatix.wormhole.conn.server.RequestEndpoint;
import com.peltatix.wormhole.exceptions.WormholeExceptionCodeEnum;
import com.peltatix.wormhole.exceptions.WormholeRuntimeException;
import com.peltatix.wormhole.model.RequestModel;
import com.peltatix.wormhole.model.ResponseModel;
import com.peltatix.wormhole.proxy.ServiceInterfaceProxyHandler;
import com.peltatix.wormhole.utils.WormholeStringUtils;
import com.peltatix.wormhole.utils.WormholeUuidCreator;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 接口方法解析
 *
 */
public class ServiceInterfaceMethod<T> {

    private final ServiceInterfaceProxyHandler<T> interfaceProxyHandler;

    private final Method method;

    private Class<?> returnClass;

    public ServiceInterfaceMethod(ServiceInterfaceProxyHandler<T> interfaceProxyHandler, Method method) {
        this.interfaceProxyHandler = interfaceProxyHandler;
        this.method = method;
        // The raw return type is captured once here; invoke still reads the generic type for
        // conversion.
        this.returnClass = method.getReturnType();
    }

    public Class<?> getReturnClass() {
        return returnClass;
    }

    public Object invoke(Object[] args) {
        Class<?> declaringClass = method.getDeclaringClass();
        Class<?>[] parameterTypes = method.getParameterTypes();

        System.out.println(declaringClass.getName() + "#" + method.getName() + "方法调用了哦！！！");
        System.out.println("============== 参数 =============");
        System.out.println(Arrays.toString(args));
        System.out.println(Arrays.toString(parameterTypes));
        System.out.println("============== 参数 =============");
        System.out.println("============== 返回值 =============");
        System.out.println(returnClass.getName());
        System.out.println("============== 返回值 =============");

        RequestModel requestModel = new RequestModel();
        // The reply must carry this UUID back as its echo, or its future will not be found.
        requestModel.setEcho(WormholeUuidCreator.getUUID());
        requestModel.setServiceClassName(declaringClass.getName());
        requestModel.setMethodName(method.getName());
        requestModel.setArgs(args);
        requestModel.setParameterTypes(parameterTypes);

        CompletableFuture<ResponseModel> resultFuture = new CompletableFuture<>();

        boolean success = RequestEndpoint.sendMessage(requestModel, resultFuture);

        // False means no client is connected, the JSON was empty, or sending threw.
        if (!success) {
            throw new WormholeRuntimeException(WormholeExceptionCodeEnum.INTERNAL_REQUEST_FAILURE);
        }

        ResponseModel result;
        try {
            // Blocks the calling thread for at most ten seconds.
            result = resultFuture.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            throw new WormholeRuntimeException(WormholeExceptionCodeEnum.INTERNAL_REQUEST_FAILURE);
        } catch (TimeoutException e) {
            e.printStackTrace();
            // Cancelling completes the future, which fires the whenComplete hook registered in
            // RequestEndpoint and removes the map entry, so a late reply is ignored.
            resultFuture.cancel(true);
            throw new WormholeRuntimeException(WormholeExceptionCodeEnum.INTERNAL_REQUEST_TIME_OUT);
        }

        if (WormholeStringUtils.hasLength(result.getErrorMessage())) {
            throw new WormholeRuntimeException("900000", result.getErrorMessage());
        }

        Object data = result.getData();
        // Void methods and null payloads both return null without conversion.
        if (returnClass.equals(void.class) || data == null) {
            return null;
        }

        // The generic return type is used so that parameterized results, such as a List of some
        // bean, have their elements converted from the parsed JSON.
        return TypeUtils.cast(data, method.getGenericReturnType(), ParserConfig.getGlobalInstance());
    }

}
