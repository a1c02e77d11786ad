/*
 * Applies each pending file upgrade on a worker thread, then posts message 1 so the activity's
 * handler closes the progress dialog on the main thread.
 */
package com.fenvetix.platform.fileupgrade;

import com.fenvetix.core.fileupgrade.FileEntity;

class HandleResultActivity$ResultDialogDelegate$ApplyUpgradeTask implements Runnable {
    final HandleResultActivity$ResultDialogDelegate parent;

    HandleResultActivity$ResultDialogDelegate$ApplyUpgradeTask(HandleResultActivity$ResultDialogDelegate o) { this.parent = o; }

    @Override
    public void run() {
        for(FileEntity fileEntity : FileUpgradeManager.getInstance().getFileList()) {
            fileEntity.applyUpgrade();
        }
        parent.outer.postWhat(1);
    }
}
