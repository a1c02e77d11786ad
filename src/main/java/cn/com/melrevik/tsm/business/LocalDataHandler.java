/*
 * Empty interface that BusinessManager.setLocalDataHandler accepts.
 */
package cn.com.melrevik.tsm.business;

public abstract interface LocalDataHandler {
}
