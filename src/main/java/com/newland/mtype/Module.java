package com.newland.mtype;

/**
 * A function block of a connected device (device manager, IC card, security, ...).
 */
public interface Module {

    ModuleType getStandardModuleType();

    /** Name of an extended module, or null for a standard one. */
    default String getExModuleType() {
        return null;
    }

    default boolean isStandardModule() {
        return true;
    }
}
