/*
 * Unchecked, so callers need not declare it, and it carries only a message.
 */
package com.peltatix.wormhole.exceptions;

/**
 * 【业务端】解析或执行请求失败
 */
public class ParseRequestException extends RuntimeException {

    public ParseRequestException(String message) {
        super(message);
    }
}
