/*
 * Receives an asynchronous outcome: the response text, or an error text.
 */
package com.zalrilix.sdk.glms.SDK;

/**
 *接口回调
 */
public interface CallBack {
    public void onSuccess(String message);
    public void onFailure(String errorMessage);
}
