package com.newland.mtype;

/**
 * A connected device and the modules it offers.
 */
public interface Device {

    boolean isAlive();

    /** Stops the command now waiting for the device's answer. */
    void cancelCurrentExecute();

    /** Closes the link to the device. */
    void destroy();

    Module getStandardModule(ModuleType type);

    /** An extended module by name, for example "EMV_LEVEL2". */
    Module getExModule(String name);
}
