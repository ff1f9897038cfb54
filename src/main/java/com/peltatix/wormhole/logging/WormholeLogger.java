/*
 * Wraps an SLF4J logger, one per class through getLogger, because the constructor is private. Only
 * the info and error levels are exposed.
 */
package com.peltatix.wormhole.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WormholeLogger {

    private final Logger logger;

    private WormholeLogger(Logger logger) {
        this.logger = logger;
    }

    public static WormholeLogger getLogger(Class<?> clazz) {
        return new WormholeLogger(LoggerFactory.getLogger(clazz));
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message) {
        logger.error(message);
    }

    /**
     * 记录错误信息及其原因
     */
    public void error(String message, String reason) {
        // Joins both parts into one line: error("send failed", "closed") logs "send failed, 原因:
        // closed".
        logger.error(message + ", 原因: " + reason);
    }

    public void error(String message, Throwable throwable) {
        logger.error(message, throwable);
    }
}
