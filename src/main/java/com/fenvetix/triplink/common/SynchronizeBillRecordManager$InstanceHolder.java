/*
 * Holds the manager singleton, which is created when INSTANCE is first accessed.
 */
package com.fenvetix.triplink.common;

class SynchronizeBillRecordManager$InstanceHolder {
    public static final SynchronizeBillRecordManager INSTANCE = new SynchronizeBillRecordManager((byte) 0);
}
