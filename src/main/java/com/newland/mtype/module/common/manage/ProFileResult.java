package com.newland.mtype.module.common.manage;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's answer to a file operation: the operation and file type echoed, and its data.
 */
public class ProFileResult {

    private final FileOperateType fileOperateType;
    private final FileType fileType;
    private final byte[] data;
    private List<String> fileDataEntryList;

    public ProFileResult(FileOperateType fileOperateType, FileType fileType, byte[] data) {
        this.fileOperateType = fileOperateType;
        this.fileType = fileType;
        this.data = data;
    }

    public FileOperateType getFileOperateType() {
        return fileOperateType;
    }

    public FileType getFileType() {
        return fileType;
    }

    public byte[] getData() {
        return data;
    }

    /** Splits the data into its entries, which the device separates with zero bytes. */
    public List<String> unpackFileData(byte[] data) {
        List<String> entries = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i <= data.length; i++) {
            if (i == data.length || data[i] == 0) {
                if (i > start) {
                    entries.add(new String(data, start, i - start));
                }
                start = i + 1;
            }
        }
        return entries;
    }

    public void setFileDataEntryList(List<String> fileDataEntryList) {
        this.fileDataEntryList = fileDataEntryList;
    }

    public List<String> getFileDataEntryList() {
        return fileDataEntryList;
    }
}
