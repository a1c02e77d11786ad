package com.fenvetix.platform.activity.login;

/**
 * Selects titles, hints, first page and back handling.
 */
public enum LoginModuleBaseActivity$Type {
    Register,
    ForgetPassword,
    DeviceAuth
}
