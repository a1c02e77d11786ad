/*
 * Builds the full path of an agreement file by joining a folder, chosen by the flag, with the
 * given file name.
 */
package com.fenvetix.platform.activity.protocal;

import com.fenvetix.platform.common.PackageFileManager;
import com.fenvetix.platform.config.Config;

public class ProtocalUtil {

    public static String getAgreementPath(boolean isFromDataDir, String fileName) {
        // The + binds tighter than ?:, so "agreement/" is appended only to the configured base
        // path; when isFromDataDir is true the file name goes straight after the package
        // directory.
        String agreementFolder = isFromDataDir ? PackageFileManager.getInstance().getPackageDirectory() : Config.getBasePath()
                + "agreement/";
        return agreementFolder + fileName;
    }

}
