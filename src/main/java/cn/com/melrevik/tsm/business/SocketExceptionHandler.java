/*
 * Declares one boolean query, shouldRetry, for implementers to answer.
 */
package cn.com.melrevik.tsm.business;

public abstract interface SocketExceptionHandler {
    public abstract boolean shouldRetry();
}
