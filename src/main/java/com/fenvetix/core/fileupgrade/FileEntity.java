package com.fenvetix.core.fileupgrade;

import com.fenvetix.library.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 一个资源文件项, 取自配置的 config 中的一项或升级表 UpgradeMap 中的一项:
 * {"directory":"home","fileName":"index.json","MKey":"版本","sign":"文件内容的MD5",
 *  "subConfig":true 表示此文件本身是含 config 的配置, "url":"下载地址 (仅升级表中)"}
 * 文件位于资源根目录下的 directory/fileName, 下载中的文件位于根目录下的 .download/directory/fileName
 */
public class FileEntity implements EntityInterface {

    private final String key;
    private final String directory;
    private final String fileName;
    private String mKey;
    private final String sign;
    private final String url;
    private final boolean subConfig;

    public FileEntity(String key, JSONObject json) {
        this(key, json.optString("directory"), json.optString("fileName"), json.optString("MKey"),
                json.optString("sign"), json.optString("url"), json.optBoolean("subConfig"));
    }

    FileEntity(String key, String directory, String fileName, String mKey, String sign, String url,
               boolean subConfig) {
        this.key = key;
        this.directory = directory;
        this.fileName = fileName;
        this.mKey = mKey;
        this.sign = sign;
        this.url = url;
        this.subConfig = subConfig;
    }

    final String getKey() {
        return key;
    }

    public final String getDirectory() {
        return directory;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getMKey() {
        return mKey;
    }

    final void setMKey(String mKey) {
        this.mKey = mKey;
    }

    final String getUrl() {
        return url;
    }

    public final boolean hasSubConfig() {
        return subConfig;
    }

    @Override
    public String readContent() throws IOException {
        return FileUtil.readFile(getFile().getPath());
    }

    /** 建好文件所在目录 */
    public final void prepare() {
        FileUtil.createDirectory(getFile().getParent());
    }

    /** 本地文件存在且内容的 MD5 与 sign 相同 */
    public final boolean checkSign() {
        return checkSign(getFile());
    }

    final boolean checkSign(File file) {
        return !Utils.isEmpty(sign) && sign.equalsIgnoreCase(Utils.md5(file));
    }

    /** 用已下载并校验的文件替换本地文件; 替换了主配置时, 主配置待重新读取 */
    public final void applyUpgrade() {
        File downloaded = getDownloadFile();
        File target = getFile();
        if (!downloaded.isFile()) {
            return;
        }
        FileUtil.createDirectory(target.getParent());
        if (target.exists()) {
            target.delete();
        }
        if (downloaded.renameTo(target)
                && target.getPath().equals(Config.getInstance().getFileConfig().getConfigPath())) {
            FileMainEntity.setLoaded(false);
        }
    }

    final File getFile() {
        return new File(rootPath(), insideRoot(directory + File.separator + fileName));
    }

    final File getDownloadFile() {
        return new File(rootPath(), ".download" + File.separator + insideRoot(directory + File.separator + fileName));
    }

    private static String rootPath() {
        return Config.getInstance().getFileConfig().getRootPath();
    }

    /** 把相对路径中的 ".." 段换成 "_", 使文件留在根目录之下 */
    private static String insideRoot(String path) {
        return path.replaceAll("(^|[/\\\\])\\.\\.(?=$|[/\\\\])", "$1_");
    }
}
