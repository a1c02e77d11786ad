/*
 * Empty interface that declares no methods, so any class can implement it.
 */
package cn.com.melrevik.tsm.business;

public interface BusinessExtend {

}
