/*
 * Single shared ThreadFactory that builds reconnection threads and passes each one the same
 * counter.
 */
package com.peltatix.wormhole.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WormholeReconnectThreadThreadFactory implements ThreadFactory {
    private final AtomicInteger atomicInteger = new AtomicInteger();
    private static final WormholeReconnectThreadThreadFactory INSTANCE = new WormholeReconnectThreadThreadFactory();

    private WormholeReconnectThreadThreadFactory() {
    }

    public static WormholeReconnectThreadThreadFactory newInstance() {
        return INSTANCE;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter rises here and falls when a thread starts running, so it counts threads
        // created but not yet started.
        atomicInteger.incrementAndGet();
        Thread thread = new WormholeReconnectThread(atomicInteger, r);
        // Non-daemon, so a reconnect in progress keeps the JVM alive.
        thread.setDaemon(false);
        return thread;
    }
}
