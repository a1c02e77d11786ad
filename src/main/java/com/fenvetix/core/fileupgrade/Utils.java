package com.fenvetix.core.fileupgrade;

import com.fenvetix.library.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Utils {

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 文件内容的 MD5, 小写十六进制; 文件不存在时为 "" */
    static String md5(File file) {
        if (!file.isFile()) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    md.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return StringUtil.bytesToHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
