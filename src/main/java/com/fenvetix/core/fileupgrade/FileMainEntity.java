package com.fenvetix.core.fileupgrade;

import com.fenvetix.library.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主配置 config/main.json: {"MKey":"版本","config":{键: 资源文件项}}
 */
public class FileMainEntity extends FileEntity {

    static final String DIRECTORY = "config";
    static final String FILE_NAME = "main.json";

    private static boolean loaded = false;

    FileMainEntity() {
        super("main", DIRECTORY, FILE_NAME, "", "", "", true);
    }

    public static boolean isLoaded() {
        return loaded;
    }

    static void setLoaded(boolean value) {
        loaded = value;
    }

    /** 读取本地主配置的版本; 无本地主配置时版本为空 */
    public final void load() throws IOException, JSONException {
        File file = getFile();
        setMKey(file.isFile() ? new JSONObject(FileUtil.readFile(file.getPath())).optString("MKey") : "");
        loaded = true;
    }
}
