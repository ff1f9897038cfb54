/*
 * Plain bean for one reply. The echo ties it to the request that produced it, data holds the
 * return value, and errorMessage holds the failure text.
 */
package com.peltatix.wormhole.model;

/**
 * 【业务端】返回给【代理端】的响应
 */
public class ResponseModel {

    /**
     * 对应请求的标识
     */
    private String echo;
    private Object data;
    private String errorMessage;

    public String getEcho() {
        return echo;
    }

    public void setEcho(String echo) {
        this.echo = echo;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
