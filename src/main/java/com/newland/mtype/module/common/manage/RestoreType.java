package com.newland.mtype.module.common.manage;

/**
 * What a factory restore clears; each type is one bit of the restore mask.
 */
public enum RestoreType {
    PERSONAL_PARAMS,
    SPORT_GOAL,
    SEDENTARY_REMINDER,
    ALARM_CLOCKS,
    CALL_REMIND,
    SMS_REMIND,
    APP_REMIND,
    SPORTS_RECORDS,
    SLEEP_RECORDS,
    HEALTH_DATA,
    HEART_RATE,
    TEMPERATURE,
    DISPLAY_SETTINGS,
    TIME_FORMAT,
    LANGUAGE,
    BIND_INFO,
    BALANCE_AIDS,
    SCRIPT_FILES,
    CARDPACKAGE_LIST,
    CONSUMRECORDS_LIST;

    public int getTag() {
        return 1 << ordinal();
    }
}
