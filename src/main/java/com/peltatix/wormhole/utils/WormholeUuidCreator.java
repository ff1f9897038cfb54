/*
 * Random UUIDs in the standard 36-character text form with hyphens.
 */
package com.peltatix.wormhole.utils;

import java.util.UUID;

public class WormholeUuidCreator {

    /**
     * 生成唯一的请求标识，用于匹配请求与响应
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
