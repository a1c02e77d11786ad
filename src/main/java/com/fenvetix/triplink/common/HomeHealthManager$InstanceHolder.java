/*
 * Lazily creates the single HomeHealthManager instance through its package-private byte
 * constructor.
 */
package com.fenvetix.triplink.common;

class HomeHealthManager$InstanceHolder
{

    public static final HomeHealthManager instance = new HomeHealthManager((byte) 0);
}
