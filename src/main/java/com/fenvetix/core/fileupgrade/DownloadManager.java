package com.fenvetix.core.fileupgrade;

import com.fenvetix.library.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 升级表与下载: 升级表中的全部文件, 其中本地校验不符而待更新的, 以及已下载并校验通过的
 */
public final class DownloadManager {

    private static DownloadManager instance;

    private final Vector<FileEntity> files = new Vector<FileEntity>();
    private final Vector<FileEntity> updateFiles = new Vector<FileEntity>();
    private final Vector<FileEntity> completedFiles = new Vector<FileEntity>();
    private volatile boolean initStarted = false;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public Vector<FileEntity> getFiles() {
        return files;
    }

    public Vector<FileEntity> getUpdateFiles() {
        return updateFiles;
    }

    public Vector<FileEntity> getCompletedFiles() {
        return completedFiles;
    }

    public boolean isInitStarted() {
        return initStarted;
    }

    public void setInitStarted(boolean initStarted) {
        this.initStarted = initStarted;
    }

    /** 初始请求已结束 */
    public void onInitFinished() {
        onInitFinished(true);
    }

    /** 初始请求已结束; 失败时清空升级表 */
    public void onInitFinished(boolean success) {
        initStarted = false;
        if (!success) {
            onUpgradeMapReceived(null);
        }
    }

    /** 收到升级表 (失败时为 null): 本地文件与 sign 不符的项待更新 */
    public void onUpgradeMapReceived(JSONObject upgradeMap) {
        files.clear();
        updateFiles.clear();
        completedFiles.clear();
        if (upgradeMap == null) {
            return;
        }
        Iterator<String> keys = upgradeMap.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject json = upgradeMap.optJSONObject(key);
            if (json == null) {
                continue;
            }
            FileEntity entity = new FileEntity(key, json);
            files.add(entity);
            if (!entity.checkSign()) {
                updateFiles.add(entity);
            }
        }
    }

    /** 下载 tags 指定的 (为空时全部) 待更新文件; 内容与 sign 相符的加入已完成 */
    void downloadUpdates(String[] tags) {
        List<String> wanted = tags == null ? new ArrayList<String>() : Arrays.asList(tags);
        for (FileEntity entity : new ArrayList<FileEntity>(updateFiles)) {
            if (!wanted.isEmpty() && !wanted.contains(entity.getKey())) {
                continue;
            }
            if (download(entity) && entity.checkSign(entity.getDownloadFile())) {
                completedFiles.add(entity);
            } else {
                LOG.logError("download failed: " + entity.getKey());
            }
        }
    }

    private static boolean download(FileEntity entity) {
        String url = entity.getUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = Config.getInstance().getServerInfo().getBaseUrl() + url;
        }
        File file = entity.getDownloadFile();
        FileUtil.createDirectory(file.getParent());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            LOG.logException(e.getMessage(), e);
            return false;
        }
    }
}
