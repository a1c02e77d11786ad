package com.fenvetix.core.fileupgrade;

import org.json.JSONObject;

/**
 * 按键读取资源文件: 第一个键在主配置中找, 其后的键在前一项文件 (子配置) 中找;
 * 不给键时读主配置本身
 */
final class FileUpgrade {

    private static final FileUpgrade instance = new FileUpgrade();

    static FileUpgrade getInstance() {
        return instance;
    }

    void read(FileUpgradeDelegate delegate, String... tags) {
        try {
            FileMainEntity mainEntity = Config.getInstance().getMainEntity();
            if (!FileMainEntity.isLoaded()) {
                mainEntity.load();
            }
            EntityInterface entity = mainEntity;
            for (String tag : tags) {
                JSONObject config = new JSONObject(entity.readContent()).optJSONObject("config");
                JSONObject json = config == null ? null : config.optJSONObject(tag);
                if (json == null) {
                    delegate.onError("not_found", tag);
                    return;
                }
                entity = new FileEntity(tag, json);
            }
            delegate.onPrepare(entity);
            delegate.onSuccess(entity);
            delegate.onComplete(entity);
        } catch (Exception e) {
            delegate.onError("read_failed", e);
        }
    }
}
