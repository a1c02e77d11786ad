/*
 * Lazily creates the single HealthDataManager instance through its package-private byte
 * constructor.
 */
package com.fenvetix.triplink.common;

class HealthDataManager$InstanceHolder
{

    public static final HealthDataManager instance = new HealthDataManager((byte) 0);
}
