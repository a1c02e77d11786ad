package com.fenvetix.platform.config;

import com.fenvetix.core.LibApplicationEx;
import com.fenvetix.library.DebugConfig;

import java.io.File;

/**
 * 平台配置: 服务器地址是设置项, 由系统属性给出 (启动程序和测试把它指向本机的服务),
 * 未设置时为本机占位地址
 */
public final class Config {

    /** 业务服务器地址 (以 / 结尾) 的系统属性名 */
    public static final String KEY_BASE_URL = "fenvetix.server.url";
    /** 网页地址 (以 / 结尾) 的系统属性名 */
    public static final String KEY_WEB_BASE_URL = "fenvetix.web.url";

    private static final String DEFAULT_BASE_URL = "http://localhost/";

    private Config() {
    }

    public static boolean isDebug() {
        return DebugConfig.enabled;
    }

    /** 业务服务器地址, *.do 路径接在其后 */
    public static String getBaseUrl() {
        return withSlash(System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL));
    }

    /** 网页地址, 未设置时为业务服务器下的 web/ */
    public static String getWebBaseUrl() {
        String url = System.getProperty(KEY_WEB_BASE_URL);
        return url == null ? getBaseUrl() + "web/" : withSlash(url);
    }

    /** 应用文件目录 (以 / 结尾) */
    public static String getBasePath() {
        File dir = LibApplicationEx.getInstance().getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
