package com.fenvetix.core.fileupgrade;

import android.content.Context;

/**
 * 当前的升级配置; init 之前各项为空, isDebug 为 false
 */
public final class Config {

    private static final Config instance = new Config();

    private ConfigEntity entity;
    private FileMainEntity mainEntity;

    private Config() {
    }

    public static void init(ConfigEntity entity) {
        instance.entity = entity;
        instance.mainEntity = new FileMainEntity();
    }

    public static Config getInstance() {
        return instance;
    }

    public Context getContext() {
        return entity == null ? null : entity.getContext();
    }

    public boolean isDebug() {
        return entity != null && entity.isDebug();
    }

    public ConfigEntity.FileConfig getFileConfig() {
        return entity == null ? null : entity.getFileConfig();
    }

    public ConfigEntity.ServerInfo getServerInfo() {
        return entity == null ? null : entity.getServerInfo();
    }

    /** 主配置; init 之前为 null */
    public FileMainEntity getMainEntity() {
        return mainEntity;
    }
}
