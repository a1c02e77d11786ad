package com.fenvetix.platform.fileupgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvetix.core.LibApplicationEx;
import com.fenvetix.core.fileupgrade.ConfigEntity;
import com.fenvetix.core.fileupgrade.FileEntity;
import com.fenvetix.core.fileupgrade.FileUpgradeExternalInvoke;
import com.fenvetix.platform.R;
import com.fenvetix.platform.common.PackageFileManager;
import com.fenvetix.platform.config.Config;

import java.util.List;

/**
 * 业务包 (网页、配置) 的升级: 文件在业务包目录下, 升级表向业务服务器的 bundleUpgrade.do 请求.
 * 检查结束时 (core 的下载服务广播 check_all_finished) 已下载并校验的文件由 getFileList 给出,
 * 由 HandleResultActivity 确认后替换本地文件.
 */
public class FileUpgradeManager {

    /** 升级表的请求路径, 接在业务服务器地址后 */
    static final String INIT_URL = "bundleUpgrade.do";

    private static FileUpgradeManager instance;

    private final FileUpgradeExternalInvoke invoke;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileUpgradeManager(FileUpgradeExternalInvoke invoke) {
        this.invoke = invoke;
    }

    /** 建立升级配置并开启本地文件的定时校验; 只在第一次调用时进行 */
    public static synchronized void initialize() {
        if (instance == null) {
            Context context = LibApplicationEx.getInstance();
            ConfigEntity config = new ConfigEntity(context, Config.isDebug(),
                    new ConfigEntity.FileConfig(PackageFileManager.getInstance().getPackageDirectory()),
                    new ConfigEntity.ServerInfo(Config.getBaseUrl(), INIT_URL));
            instance = new FileUpgradeManager(FileUpgradeExternalInvoke.getInstance(config));
            instance.invoke.scheduleLocalCheck();
        }
    }

    public static FileUpgradeManager getInstance() {
        initialize();
        return instance;
    }

    /**
     * 检查业务包: 业务包不是刚从安装包载入的 (zipLoaded 为 false) 时先校验本地文件,
     * 校验不过则删除本地主配置重新开始; 然后 (在主线程) 向服务器请求升级表并下载待更新的文件.
     */
    public final void checkBundles(boolean zipLoaded) {
        if (!zipLoaded && !invoke.verifyFiles()) {
            invoke.reloadConfig();
        }
        // 升级表的请求要在有 Looper 的线程发出, 其回调回到主线程
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                invoke.startInitialDownload();
            }
        });
    }

    /** 已下载并校验、待替换的文件 */
    public final List<FileEntity> getFileList() {
        return invoke.getCompletedFiles();
    }

    /** 给用户看的检查结果 */
    public static String getResultMessage() {
        int count = instance == null ? 0 : instance.getFileList().size();
        return LibApplicationEx.getInstance().getString(R.string.pweb_upgrade_result, count);
    }
}
