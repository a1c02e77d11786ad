package com.fenvetix.core.fileupgrade;

import android.content.Context;

import java.io.File;

/**
 * 资源升级的配置: 本地文件位置和升级服务器
 */
public class ConfigEntity {

    private final Context context;
    private final boolean debug;
    private final FileConfig fileConfig;
    private final ServerInfo serverInfo;

    public ConfigEntity(Context context, boolean debug, FileConfig fileConfig, ServerInfo serverInfo) {
        this.context = context;
        this.debug = debug;
        this.fileConfig = fileConfig;
        this.serverInfo = serverInfo;
    }

    final Context getContext() {
        return context;
    }

    final boolean isDebug() {
        return debug;
    }

    final FileConfig getFileConfig() {
        return fileConfig;
    }

    final ServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * 本地文件: 资源在根目录下按各项的 directory/fileName 存放, 主配置为 config/main.json
     */
    public static class FileConfig {
        private final String rootPath;

        public FileConfig(String rootPath) {
            this.rootPath = rootPath;
        }

        public final String getRootPath() {
            return rootPath;
        }

        /** 主配置文件的路径 */
        public final String getConfigPath() {
            return new File(rootPath, FileMainEntity.DIRECTORY + File.separator + FileMainEntity.FILE_NAME).getPath();
        }
    }

    /**
     * 升级服务器: 初始请求地址 (相对 baseUrl, 或以 http:// 开头的完整地址) 及其成对的键、值参数
     */
    public static class ServerInfo {
        private final String baseUrl;
        private final String initUrl;
        private final String[] initParams;

        public ServerInfo(String baseUrl, String initUrl, String... initParams) {
            this.baseUrl = baseUrl;
            this.initUrl = initUrl;
            this.initParams = initParams;
        }

        public final String getBaseUrl() {
            return baseUrl;
        }

        public final String getInitUrl() {
            return initUrl;
        }

        public final String[] getInitParams() {
            return initParams;
        }
    }
}
