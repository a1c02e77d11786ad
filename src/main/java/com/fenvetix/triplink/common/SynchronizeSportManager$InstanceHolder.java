/*
 * Holds the singleton returned by getInstance; the JVM creates it when this class is first used.
 */
package com.fenvetix.triplink.common;

class SynchronizeSportManager$InstanceHolder {

    public final static SynchronizeSportManager instance = new SynchronizeSportManager();
}
