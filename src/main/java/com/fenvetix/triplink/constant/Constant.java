/*
 * Holds one app-wide flag, a Boolean constant set to true.
 */
package com.fenvetix.triplink.constant;

public class Constant {

    public static final Boolean enabled = true;

}
