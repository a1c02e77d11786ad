/*
 * Fronts the file-upgrade machinery as a lazily created singleton: getInstance builds it once and
 * re-runs initialize whenever a non-null ConfigEntity is passed, so the context, config and
 * downloadManager fields stay null until some call supplies one. File lists come straight from
 * DownloadManager, and readConfig goes through FileUpgrade with a handler that captures the
 * content. reloadConfig and verifyFiles both walk the main entity's nested "config" JSON
 * recursively through processConfig, one to prepare entries and one to check signatures.
 * startInitialDownload requests download URLs once, then starts FileUpgradeService with an
 * all-check action.
 */
package com.fenvetix.core.fileupgrade;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 外围调用类
 */
public class FileUpgradeExternalInvoke {

    /**
     * Entities whose signature check failed; verifyFiles reports success only when this stays
     * empty.
     */
    private final Vector<FileEntity> fileEntities = new Vector<FileEntity>();
    Config config;
    Context context;
    DownloadManager downloadManager;
    private AlarmManager alarmManager;
    /**
     * Directories already checked in the current verifyFiles pass, so several keys sharing one
     * directory cause a single check.
     */
    private ArrayList<String> checkedDirectories = new ArrayList<String>();

    private FileUpgradeExternalInvoke() {
    }

    /**
     * 初始化
     *
     * @param config
     *        ConfigEntity
     */
    private void initialize(ConfigEntity config) {
        // Config.init runs first because the context and config read back below come from the
        // Config singleton it sets up.
        Config.init(config);
        this.context = Config.getInstance().getContext();
        this.config = Config.getInstance();
        this.downloadManager = DownloadManager.getInstance();
    }

    private static FileUpgradeExternalInvoke instance;

    /**
     * 获取单例
     *
     * @param config
     *        ConfigEntity
     * @return FileUpgradeExternalInvoke
     */
    public static FileUpgradeExternalInvoke getInstance(ConfigEntity config) {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (FileUpgradeExternalInvoke.class) {
                if (instance == null) {
                    instance = new FileUpgradeExternalInvoke();
                }
            }

        }

        // A null config returns the existing instance with its earlier settings untouched.
        if (config != null) {
            instance.initialize(config);
        }

        return instance;
    }


    /**
     * 获取资源文件列表
     *
     * @return Vector<FileEntity>
     */
    public final Vector<FileEntity> getFiles() {
        return downloadManager.getFiles();
    }

    /**
     * 获取可更新资源文件列表
     *
     * @return Vector<FileEntity>
     */
    public final Vector<FileEntity> getUpdateFiles() {
        return downloadManager.getUpdateFiles();
    }

    /**
     * 获取已更新资源文件列表
     *
     * @return Vector<FileEntity>
     */
    public final Vector<FileEntity> getCompletedFiles() {
        return downloadManager.getCompletedFiles();
    }

    /**
     * 删除本地配置文件并重新加载
     */
    public final void reloadConfig() {
        try {
            // Any failure removing the stored config file is swallowed, so the load and prepare
            // below still run.
            File config = new File(this.config.getFileConfig().getConfigPath());
            if (config.exists()) {
                FileUtil.deleteRecursively(config);
            }
        } catch (Exception e) {
        }

        FileMainEntity mainEntity = this.config.getMainEntity();

        try {
            mainEntity.load();
            prepare(mainEntity);
        } catch (Exception e) {
            LOG.logException(e.getMessage(), e);
        }
    }

    /**
     * 初始下载
     */
    public final void startInitialDownload() {
        // The flag is set before the request starts, so a second call made while the request is
        // still running also returns here.
        if (downloadManager.isInitStarted()) {
            return;
        }

        downloadManager.setInitStarted(true);

        InitDownloadUrl.getInstance().requestDownloadUrl(context, new InitDownloadUrl.InitRequestDelegate() {

            @Override
            public final FileMainEntity getFileEntity() {
                return config.getMainEntity();
            }

            @Override
            public final Config getConfig() {
                return config;
            }

            @Override
            public final void onFinish() {
                // Once URLs are ready the manager is notified, then the service starts with the
                // all-check action and an empty tag array.
                downloadManager.onInitFinished();

                LogUtil.logLine("start upgradeservice", "upgrade");

                Intent mIntent = new Intent(context, FileUpgradeService.class);
                mIntent.putExtra("action_key",
                        "action_all_check");

                mIntent.putExtra("tag_key", new String[]{});

                context.startService(mIntent);
            }
        });
    }

    /**
     * 读取json配置文件
     *
     * @param tags
     *        String ...
     * @return String
     */
    public final String readConfig(String... tags) {

        ReadConfigHandler handler = new ReadConfigHandler();
        FileUpgrade.getInstance().read(handler, tags);

        // Content is null unless onSuccess ran before read returned, and "" if onSuccess failed to
        // read it.
        return handler.getContent();
    }

    /**
     * 验证文件签名
     *
     * @return boolean
     */
    public final boolean verifyFiles() {
        fileEntities.clear();
        this.checkedDirectories.clear();
        FileMainEntity mainEntity = config.getMainEntity();


        try {
            // The main entity is loaded only if it is not already loaded; any exception during
            // load or checking makes the result false.
            if (!FileMainEntity.isLoaded()) {
                mainEntity.load();
            }


            return checkSignatures(mainEntity);

        } catch (Exception e) {
            LOG.logException(e.getMessage(), e);
        }

        return false;
    }

    /**
     * 开启本地文件检查
     */
    public final void scheduleLocalCheck() {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, CheckLocalFileReceiver.class);
        // Request code 10 with FLAG_UPDATE_CURRENT gives the same PendingIntent on repeated calls,
        // so scheduling again replaces the alarm rather than adding one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 10, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        long now = System.currentTimeMillis();
        // Inexact RTC repeat starting now, every 10 * 1000 = 10000 ms.
        this.alarmManager.setInexactRepeating(AlarmManager.RTC, now, 10 * 1000,
                sender);
    }


    private boolean checkSignatures(EntityInterface entity) throws IOException, JSONException {
        processConfig(entity, 1);

        // Nested calls add to the same shared list, so the top-level result counts failures found
        // at any depth.
        return fileEntities.size() == 0;
    }

    private void prepare(EntityInterface entity) throws IOException, JSONException {
        processConfig(entity, 0);
    }

    /**
     * Mode 0 prepares each entry and mode 1 checks signatures; each key of the "config" object
     * becomes a FileEntity, and entries with a sub-config are processed recursively in the same
     * mode.
     */
    private void processConfig(EntityInterface entity, int mode) throws IOException, JSONException {
        JSONObject config = new JSONObject(entity.readContent()).optJSONObject("config");
        Iterator<String> keys = config.keys();

        while (keys != null && keys.hasNext()) {
            String key = keys.next();
            FileEntity model = new FileEntity(key, config.optJSONObject(key));

            if (mode == 0) {
                model.prepare();
            }

            // 签名验证，每个目录只检查一次
            if (mode == 1 && !checkedDirectories.contains(model.getDirectory())) {

                new StringBuilder("check sign directory : ").append(model.getDirectory());
                LogUtil.log();
                // The directory is recorded before its check, so a directory that fails is not
                // checked again for later keys.
                checkedDirectories.add(model.getDirectory());
                if (!model.checkSign()) {
                    fileEntities.add(model);
                    LogUtil.logLine("check File failed,key ==", key);
                    // Returning ends only this level's loop at its first failure; remaining keys
                    // here and their sub-configs are skipped, while enclosing levels carry on.
                    return;
                }
            }

            if (model.hasSubConfig()) {
                if (mode == 0) {
                    prepare(model);
                }

                if (mode == 1) {
                    checkSignatures(model);
                }
            }
        }
    }

    /**
     * Keeps the text read in onSuccess; onError only logs, leaving the content null.
     */
    private final class ReadConfigHandler extends FileUpgradeDelegate {
        private String content;

        @Override
        public final void onSuccess(EntityInterface entity) {
            try {
                this.content = entity.readContent();
            } catch (Exception e) {
                LOG.logException(e.getMessage(), e);
                this.content = "";
            }
        }

        @Override
        public final void onError(String code, Object msg) {
            LOG.logFormatted("error message: %s , line : %s", code, msg.toString());
        }

        public final String getContent() {
            return this.content;
        }
    }
}
