/*
 * Serializable holder for a list entry with a label, subtitle, colour index and sort order. It
 * also describes a local file for upload: its name, size and path, the target folder name and id,
 * the cloud object key, an upload status and the uploaded size. The FileInfo constructor seeds the
 * file part; everything else goes through setters.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class SimpleItemBean implements Serializable {
    private String label;
    private String subtitle;
    /**
     * Both start at 0 until their setters run.
     */
    private int colorIndex;
    private int sortOrder;

    private String name;
    /**
     * An int, so a file larger than Integer.MAX_VALUE does not fit; uploadedSize has the same
     * range.
     */
    private int size;
    private String path;
    private String iconUrl;
    private String folderName; //上传到的文件夹
    private String folderId; //上传到的文件夹的id
    private String key; //云存储中的对象键
    private int uploadStatus; //上传状态
    private int uploadedSize; //已上传大小

    public SimpleItemBean() {
    }

    /**
     * Copies only name, size and path from fileInfo; label, folder, key and upload fields keep
     * null or 0. A null fileInfo throws NullPointerException at the first call.
     */
    public SimpleItemBean(FileInfo fileInfo) {
        this.name = fileInfo.getName();
        this.size = fileInfo.getSize();
        this.path = fileInfo.getPath();
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setColorIndex(int idx) {
        this.colorIndex = idx;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }


    public void setSortOrder(int o) {
        sortOrder = o;
    }

    public void setSubtitle(String t) {
        subtitle = t;
    }

    public int getSortOrder() {
        return sortOrder;
    }


    public void setSize(int s) {
        size = s;
    }

    public void setLabel(String t) {
        label = t;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setPath(String s) {
        path = s;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String n) {
        name = n;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }


    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(int uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
