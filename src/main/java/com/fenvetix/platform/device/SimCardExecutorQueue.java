/*
 * Holds APDU executors in insertion order and runs them one at a time: add appends an executor,
 * broadcasts its tag, then starts the first executor that has not finished if it is not already
 * running. Finished executors stay in the list until removeExecutor drops them by tag, and
 * findExecutor looks one up by tag. Every list operation is synchronized on the queue instance.
 */
package com.fenvetix.platform.device;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.platform.common.ApplicationEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimCardExecutorQueue {
    private static SimCardExecutorQueue instance;
    private List<APDUExecutor> executors;
    
    static {
        instance = null;
    }
    
    public SimCardExecutorQueue() {
        executors = new ArrayList<>();
    }
    
    public static SimCardExecutorQueue getInstance() {
        if (instance == null) instance = new SimCardExecutorQueue();
        return instance;
    }
    
    /**
     * Returns the internal list itself, so callers that iterate or change it do so outside the
     * queue's lock.
     */
    public final synchronized List<APDUExecutor> getExecutors() {
        return executors;
    }
    
    public final synchronized void add(APDUExecutor executor) {
        executors.add(executor);
        broadcastAdded(executor);
        // Because only the first unfinished executor is started, a second add while the first is
        // still running just queues the new one.
        executeNext();
    }
    
    public final synchronized APDUExecutor findExecutor(String aTag) {
        Iterator<APDUExecutor> iterator = executors.iterator();
        APDUExecutor executor;
        while (iterator.hasNext()) {
            executor = iterator.next();
            // A null or empty tag never matches, so such lookups return null.
            if (!TextUtils.isEmpty(aTag) && aTag.equals(executor.getTag())) {
                return executor;
            }
        }
        
        executor = null;
        return executor;
    }
    
    public final synchronized void removeExecutor(String tag) {
        Iterator<APDUExecutor> iterator = executors.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            APDUExecutor executor = iterator.next();
            // Every executor with a matching tag is removed; a null tag throws
            // NullPointerException.
            if (tag.equals(executor.getTag())) iterator.remove();
        }
    }
    
    // Only the first unfinished executor is considered; it is started if it is not running yet
    private synchronized void executeNext() {
        if (!executors.isEmpty()) {
            Iterator<APDUExecutor> iterator = executors.iterator();
            while (iterator.hasNext()) {
                APDUExecutor executor = iterator.next();
                if (!executor.isFinished()) {
                    if (!executor.isStarted()) {
                        executor.start();
                    }
                    break;
                }
            }
        }
    }
    
    private static void broadcastAdded(APDUExecutor executor) {
        Intent intent = new Intent("com.fenvetix.cardwath.apduexecutor.action.added");
        intent.putExtra("tag", executor.getTag());
        ApplicationEx.getInstance().sendBroadcast(intent);
    }
    
}
