package com.fenvetix.platform.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvetix.core.LibApplicationEx;

import java.io.File;

/**
 * 业务包文件 (网页、配置、协议) 所在目录, 及本机已装应用的查询
 */
public class PackageFileManager {

    private static PackageFileManager instance;

    public static synchronized PackageFileManager getInstance() {
        if (instance == null) {
            instance = new PackageFileManager();
        }
        return instance;
    }

    /** 业务包目录 (以 / 结尾), 在应用文件目录下的 package/ */
    public final String getPackageDirectory() {
        File dir = new File(LibApplicationEx.getInstance().getFilesDir(), "package");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** 包名为 packageName 的应用是否已安装 */
    public final boolean isInstalled(String packageName) {
        Context context = LibApplicationEx.getInstance();
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
