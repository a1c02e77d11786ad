package com.fenvetix.platform.device;

/**
 * Callbacks from APDUExecutor, all posted to the UI handler; onFinish always comes before
 * onSuccess or onFailure.
 */
public interface APDUExecutorHandler {
    /**
     * 开始执行操作。
     *
     * @param executor
     */
    void onStart(APDUExecutor executor);

    /**
     * 操作进度。
     *
     * @param executor
     */
    void onProgress(APDUExecutor executor, int progress);

    /**
     * 操作失败。
     *
     * @param exception
     */
    void onFailure(Exception exception);

    /**
     * 操作结束。
     *
     * @param executor
     */
    void onFinish(APDUExecutor executor);


    /**
     * 操作成功。
     *
     * @param executor
     */
    void onSuccess(APDUExecutor executor);
}
