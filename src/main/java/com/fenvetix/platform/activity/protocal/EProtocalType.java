package com.fenvetix.platform.activity.protocal;

/**
 * 协议种类: 协议文件 (业务包目录中的网页) 的文件名
 */
public enum EProtocalType {
    /** 服务协议 */
    SERVICE_PROTOCAL("service_protocal.html");

    private final String fileName;

    EProtocalType(String fileName) {
        this.fileName = fileName;
    }

    public final String getFileName() {
        return fileName;
    }
}
