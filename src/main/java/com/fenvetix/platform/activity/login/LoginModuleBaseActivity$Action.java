package com.fenvetix.platform.activity.login;

/**
 * Direction passed to showStep, forward or back.
 */
public enum LoginModuleBaseActivity$Action {
    Next,
    Previous
}
