package com.newland.mtype.module.common.emv;

import android.content.Context;

import com.newland.mtype.Module;

/** The EMV / PBOC kernel of the device. */
public interface EmvModule extends Module {

    void initEmvModule(Context context);

    Boolean setTrmnlParams(TerminalConfig config);

    EmvTransController getEmvTransController(EmvControllerListener listener);
}
