package com.fenvetix.platform.activity.login;

/**
 * Step numbers drive backFromStep, so they must stay 1 to 4 in order.
 */
public enum LoginModuleBaseActivity$Page {
    StepInputMobile(1),
    StepInputSmsCode(2),
    StepSetPwd(3),
    StepVerifyIDCard(4);
    
    private int step;

    private LoginModuleBaseActivity$Page(int i) {
        this.step = i;
    }

    public final int getStep() {
        return this.step;
    }
}
