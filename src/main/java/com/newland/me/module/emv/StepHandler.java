/*
 * Contract for deciding what follows an executed EMV step.
 */
package com.newland.me.module.emv;

interface StepHandler {

    /**
     * 处理本次step结果
     */
    void process();
}
