/*
 * Wraps one response: version and charset strings, the ret and errcode ints, a message and a
 * DataEntity payload. It has only plain accessors. toString calls DataEntity.toString, which in
 * turn prints UserInfoEntity, so a single call prints the whole nested summary.
 */
package com.zalrilix.sdk.glms.SDK.model;

public class ResponseInfo {
    private String version;
    private String charset;
    /**
     * Both ints read as 0 when never set, and this class gives no meaning to any value.
     */
    private int ret;
    private int errcode;
    private String msg;
    private DataEntity data;

    @Override
    public String toString() {
        // A null payload prints as empty text, so the output ends in data=} instead of data=null.
        String data_str = "";
        if(data != null) {
            data_str = data.toString();
        }
        return "ResponseInfo{" +
                "version='" + version + '\'' +
                ", charset='" + charset + '\'' +
                ", ret=" + ret +
                ", errcode=" + errcode +
                ", msg='" + msg + '\'' +
                ", data=" + data_str +
                '}';
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public String getCharset() {
        return charset;
    }

    public int getRet() {
        return ret;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }
}
