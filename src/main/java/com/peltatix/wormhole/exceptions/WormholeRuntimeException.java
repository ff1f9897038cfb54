/*
 * Unchecked exception that adds a string code beside the message, so callers can branch on
 * getCode, as the tests do with INTERNAL_REQUEST_FAILURE.
 */
package com.peltatix.wormhole.exceptions;

public class WormholeRuntimeException extends RuntimeException {

    private final String code;

    public WormholeRuntimeException(WormholeExceptionCodeEnum codeEnum) {
        this(codeEnum.getCode(), codeEnum.getMessage());
    }

    public WormholeRuntimeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
