/*
 * Runs device tasks one at a time in submission order on a single worker thread with an unbounded
 * queue, and broadcasts a busy flag: true when a task is submitted while nothing is waiting, false
 * when a task finishes and nothing is waiting.
 */
package com.fenvetix.platform.device;

import android.content.Intent;

import com.fenvetix.platform.common.ApplicationEx;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按照FIFO（先进先出）执行尾追加列表
 *
 */
public class DeviceExecutorQueue {
    private static final DeviceExecutorQueue instance = new DeviceExecutorQueue();
    private DEQThreadPoolExecutor executor;

    private DeviceExecutorQueue() {
        this.executor = new DEQThreadPoolExecutor(this, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>()); // FIFO
    }

    public static DeviceExecutorQueue getInstance() {
        return instance;
    }

    public final synchronized boolean isBusy() {
        // Counts waiting tasks only, and a running task is not in the queue. Example: submit A
        // (queue empty, true is broadcast, A starts), submit B while A runs (queue still empty,
        // true again, B waits), A ends with B waiting (no broadcast), B ends (false).
        return !executor.getQueue().isEmpty();
    }

    public final synchronized void execute(Runnable runnable) {
        if (!isBusy()) {
            broadcastBusyState(true);
        }
        executor.execute(runnable);
    }

    private static void broadcastBusyState(boolean busy) {
        Intent intent = new Intent("com.fenvetix.cardwath.apduexecutor.action.device_busy_state_changed");
        intent.putExtra("isBusying", busy);
        ApplicationEx.getInstance().sendBroadcast(intent);
    }

    static class DEQThreadPoolExecutor extends ThreadPoolExecutor {
        final DeviceExecutorQueue queue;

        public DEQThreadPoolExecutor(DeviceExecutorQueue q, TimeUnit unit, BlockingQueue workQueue) {
            // One core and one maximum thread, so tasks never overlap.
            super(1, 1, 0, unit, workQueue);
            queue = q;
        }

        @Override
        protected void finalize() {
            this.shutdown();
            super.finalize();
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);

            //当前队列中无任务 -> 发送设备不忙状态广播
            if (getQueue().isEmpty()) {
                // Runs on the worker thread after every task, including one that threw.
                broadcastBusyState(false);
            }
        }

    }
}
