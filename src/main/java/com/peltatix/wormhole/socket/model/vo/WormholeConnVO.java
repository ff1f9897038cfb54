/*
 * The code is fixed when the message is built, while data is attached afterwards and stays null if
 * it is never set.
 */
package com.peltatix.wormhole.socket.model.vo;

/**
 * socket 消息：业务码与数据
 */
public class WormholeConnVO {

    private final Integer code;
    private Object data;

    public WormholeConnVO(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
