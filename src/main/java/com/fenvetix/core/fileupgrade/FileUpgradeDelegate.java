package com.fenvetix.core.fileupgrade;

/**
 * Callbacks for one request. Every method is empty, so subclasses override only the events they
 * care about.
 */
class FileUpgradeDelegate {
    /**
     * 准备请求接口
     * 
     * @param entity
     *        EntityInterface
     */
    public void onPrepare(EntityInterface entity) {

    }

    /**
     * 请求成功
     * 
     * @param entity
     *        EntityInterface
     */
    public void onSuccess(EntityInterface entity) {

    }

    /**
     * 请求结束
     * 
     * @param entity
     *        EntityInterface
     */
    public void onComplete(EntityInterface entity) {

    }

    /**
     * 请求错误
     * 
     * @param code
     *        String
     * @param msg
     *        Object
     */
    public void onError(String code, Object msg) {

    }
}
