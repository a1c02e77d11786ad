package com.newland.mtype.module.common.manage;

/** Files the device keeps: the profile script, the power-on file and the script's version. */
public enum FileType {
    SCRIPT,
    TURNON,
    FILEVERSION
}
