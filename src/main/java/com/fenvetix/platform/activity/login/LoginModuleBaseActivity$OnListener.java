package com.fenvetix.platform.activity.login;

/**
 * Callbacks from the base activity to its flow controller.
 */
public interface LoginModuleBaseActivity$OnListener {
    void onStepNext(LoginModuleBaseActivity$Page page);

    void onResendCode();
}
