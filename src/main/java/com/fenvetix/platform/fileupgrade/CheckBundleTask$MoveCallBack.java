package com.fenvetix.platform.fileupgrade;

public interface CheckBundleTask$MoveCallBack {
    public abstract void onMoveComplete();
}
