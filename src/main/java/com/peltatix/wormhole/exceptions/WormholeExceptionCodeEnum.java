/*
 * Two error codes with Chinese messages, one for internal request failure and one for internal
 * request timeout. WormholeRuntimeException copies both the code and the message from a constant.
 */
package com.peltatix.wormhole.exceptions;

public enum WormholeExceptionCodeEnum {

    INTERNAL_REQUEST_FAILURE("900001", "内部请求失败"),
    INTERNAL_REQUEST_TIME_OUT("900002", "内部请求超时");

    private final String code;
    private final String message;

    WormholeExceptionCodeEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
