/*
 * Holds a process-wide debug flag that other classes read directly; it defaults to false.
 */
package com.fenvetix.library;

public class DebugConfig {
    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugConfig.enabled = enabled;
    }
}
