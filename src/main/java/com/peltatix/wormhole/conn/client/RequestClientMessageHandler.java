package com.peltatix.wormhole.conn.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.peltatix.wormhole.exceptions.ParseRequestException;
import com.peltatix.wormhole.logging.WormholeLogger;
import com.peltatix.wormhole.model.RequestModel;
import com.peltatix.wormhole.model.ResponseModel;
import com.peltatix.wormhole.utils.SpringUtils;
import com.peltatix.wormhole.utils.WormholeStringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestClientMessageHandler {

    private final static WormholeLogger log = WormholeLogger.getLogger(RequestClientMessageHandler.class);

    private final static Map<String, ServiceInfo> CACHE_MAP = new ConcurrentHashMap<>();

    public static String handle(String message) {
        RequestModel requestModel = parseToModel(message);
        String echo = requestModel.getEcho();
        ResponseModel responseModel = new ResponseModel();
        responseModel.setEcho(echo);

        try {
            ServiceInfo serviceInfo = getServiceInfo(requestModel);
            responseModel.setData(methodInvoke(serviceInfo, requestModel));
        } catch (ParseRequestException e) {
            responseModel.setErrorMessage(e.getMessage());
        }

        return JSON.toJSONString(responseModel);
    }

    private static RequestModel parseToModel(String message) {
        RequestModel result = JSON.parseObject(message, RequestModel.class);
        Object[] args = result.getArgs();
        if (args == null) {
            return result;
        }
        Class<?>[] parameterTypes = result.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            //当参数类型为object时，将json对象转换为具体的类型
            if (arg instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) arg;
                args[i] = jsonObject.toJavaObject(parameterTypes[i]);
            } else if (arg instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) arg;
                if (!jsonArray.isEmpty()) {
                    ServiceInfo serviceInfo = getServiceInfo(result);
                    Type[] methodParameterTypes = serviceInfo.getParameterTypes();
                    Type targetParameterType = methodParameterTypes[i];
                    if (targetParameterType instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) targetParameterType;
                        Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                        Type listElementType = actualTypeArguments[0];

                        if (listElementType instanceof Class) {
                            Class<?> elementTypeClass = (Class<?>) listElementType;
                            args[i] = jsonArray.toJavaList(elementTypeClass);
                        }
                    }
                }
            } else {
                //其余参数（数字、字符串等）转换为参数的类型
                args[i] = TypeUtils.cast(arg, parameterTypes[i], ParserConfig.getGlobalInstance());
            }
        }
        return result;
    }

    private static ServiceInfo getServiceInfo(RequestModel requestModel) {
        String serviceClassName = requestModel.getServiceClassName();
        String methodName = requestModel.getMethodName();
        String methodFullQualifiedName = serviceClassName + "#" + methodName + Arrays.toString(requestModel.getParameterTypes());
        ServiceInfo result = CACHE_MAP.get(methodFullQualifiedName);
        if (result != null) {
            return result;
        }
        result = new ServiceInfo();

        Class<?> serviceClass = null;
        Object service = null;
        Method method = null;

        try {
            serviceClass = Class.forName(serviceClassName);
        } catch (ClassNotFoundException e) {
            log.error("没有找到【" + serviceClassName + "】接口！");
            throw new ParseRequestException("没有找到【" + serviceClassName + "】接口！");
        }

        try {
            service = SpringUtils.getBean(serviceClass);
        } catch (Exception e) {
            throw new ParseRequestException("在ioc容器中没有找到【" + serviceClassName + "】的实现类的");
        }

        try {
            method = serviceClass.getMethod(methodName, requestModel.getParameterTypes());
        } catch (NoSuchMethodException e) {
            log.error("没有找到【" + serviceClassName + "】实现类的【" + methodName + "】方法！");
            throw new ParseRequestException("没有找到【" + serviceClassName + "】实现类的【" + methodName + "】方法！");
        }

        result.setService(service);
        result.setMethod(method);
        result.setParameterTypes(method.getGenericParameterTypes());

        synchronized (RequestClientMessageHandler.class) {
            CACHE_MAP.putIfAbsent(methodFullQualifiedName, result);
        }

        return result;
    }

    private static Object methodInvoke(ServiceInfo serviceInfo, RequestModel requestModel) {
        Object service = serviceInfo.getService();
        Method method = serviceInfo.getMethod();
        Object result;
        try {
            result = method.invoke(service, requestModel.getArgs());
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                InvocationTargetException exception = (InvocationTargetException) e;
                Throwable targetException = exception.getTargetException();
                throw new ParseRequestException(WormholeStringUtils.hasLength(targetException.getMessage()) ? targetException.getMessage() : targetException.toString());
            }
            log.error("执行【" + requestModel.getServiceClassName() + "】实现类的【" + method.getName() + "】方法出错！");
            e.printStackTrace();
            throw new ParseRequestException("执行【" + requestModel.getServiceClassName() + "】实现类的【" + method.getName() + "】方法出错！");
        }
        return result;
    }

    private static class ServiceInfo {

        private Object service;
        private Method method;
        private Type[] parameterTypes;

        public Object getService() {
            return service;
        }

        public void setService(Object service) {
            this.service = service;
        }

        public Method getMethod() {
            return method;
        }

        public void setMethod(Method method) {
            this.method = method;
        }

        public Type[] getParameterTypes() {
            return parameterTypes;
        }

        public void setParameterTypes(Type[] parameterTypes) {
            this.parameterTypes = parameterTypes;
        }
    }

}
