package com.obnefen.zhcrm.bean;

/**
 * 传真记录中的一个文件
 */
public class FaxFile {
    /**
     * Immutable: every field is final and set once in the constructor.
     */
    private final int fileId;
    private final String fileName;
    private final String size;          //格式化后的文件大小
    private final String fileFlag;
    private final String tableFlag;

    public FaxFile(int fileId, String fileName, String size, String fileFlag, String tableFlag) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.size = size;
        this.fileFlag = fileFlag;
        this.tableFlag = tableFlag;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSize() {
        return size;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public String getTableFlag() {
        return tableFlag;
    }
}
