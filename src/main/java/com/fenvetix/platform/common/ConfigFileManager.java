package com.fenvetix.platform.common;

import com.fenvetix.library.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 业务包中的配置文件: config.json (统计描述、版本), business.json (业务列表), tag.json (业务标签).
 * 每个文件形如 {"config": ...}; 文件缺失或损坏时为空配置.
 */
public class ConfigFileManager {

    private static ConfigFileManager instance;

    private JSONObject configJson;
    private JSONObject businessConfig;
    private JSONObject tagConfig;

    public static synchronized ConfigFileManager getInstance() {
        if (instance == null) {
            instance = new ConfigFileManager();
        }
        return instance;
    }

    private ConfigFileManager() {
        load();
    }

    /** 重新读取配置文件 */
    public final synchronized void load() {
        configJson = read("config.json");
        businessConfig = read("business.json");
        tagConfig = read("tag.json");
    }

    public final synchronized JSONObject getConfigJson() {
        return configJson;
    }

    public final synchronized JSONObject getBusinessConfig() {
        return businessConfig;
    }

    public final synchronized JSONObject getTagConfig() {
        return tagConfig;
    }

    private static JSONObject read(String name) {
        File file = new File(PackageFileManager.getInstance().getPackageDirectory(), name);
        JSONObject json = null;
        if (file.exists()) {
            try {
                json = new JSONObject(FileUtil.readFile(file.getAbsolutePath()));
            } catch (JSONException e) {
                json = null;
            } catch (Exception e) {
                json = null;
            }
        }
        if (json == null) {
            json = new JSONObject();
            try {
                json.put("config", new org.json.JSONArray());
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
