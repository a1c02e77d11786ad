package com.fenvetix.platform.fileupgrade;

import com.fenvetix.core.fileupgrade.FileEntity;

class HandleResultActivity$2$1 implements Runnable {
    final HandleResultActivity$2 parent;

    HandleResultActivity$2$1(HandleResultActivity$2 o) { this.parent = o; }

    @Override
    public void run() {
        for(FileEntity fileEntity : FileUpgradeManager.getInstance().getFileList()) {
            fileEntity.applyUpgrade();
        }
        parent.outer.postWhat(1);
    }
}
