/*
 * Reconnection thread that logs a counter shared with its factory, then runs its task.
 */
package com.peltatix.wormhole.thread;

import com.peltatix.wormhole.logging.WormholeLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class WormholeReconnectThread extends Thread {
    private static WormholeLogger log = WormholeLogger.getLogger(WormholeReconnectThread.class);
    private final AtomicInteger atomicInteger;

    public WormholeReconnectThread(AtomicInteger atomicInteger, Runnable runnable) {
        super(runnable);
        this.atomicInteger = atomicInteger;
    }

    @Override
    public void run() {
        // getAndDecrement logs the value before lowering it, so with two unstarted threads the
        // first to run logs 2 and leaves 1.
        log.info("断线重连线程开启 " + atomicInteger.getAndDecrement());
        super.run();
    }
}
