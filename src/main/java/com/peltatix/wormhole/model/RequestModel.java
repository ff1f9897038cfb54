/*
 * Plain bean describing one remote call: which service interface, which method, and with what
 * arguments, plus an echo token for matching the reply. Here the fields are only stored and
 * returned.
 */
package com.peltatix.wormhole.model;

/**
 * 【代理端】发往【业务端】的请求
 */
public class RequestModel {

    /**
     * 请求标识，响应原样带回
     */
    private String echo;
    private String serviceClassName;
    private String methodName;
    private Object[] args;
    /**
     * Together with methodName these identify one method even when it is overloaded, as with
     * repeat(String) and repeat(String, Long). The args line up with them by position.
     */
    private Class<?>[] parameterTypes;

    public String getEcho() {
        return echo;
    }

    public void setEcho(String echo) {
        this.echo = echo;
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        this.serviceClassName = serviceClassName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    public void setParameterTypes(Class<?>[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }
}
