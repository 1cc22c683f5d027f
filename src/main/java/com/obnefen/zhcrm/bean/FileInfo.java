/*
 * Describes a file by name, byte size and path, with a progress value, thumbnail path, checksum,
 * MIME type and selection flag. It can be built from parts or straight from a java.io.File.
 * formatSize turns the size into readable text using a Context.
 */
package com.obnefen.zhcrm.bean;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.Serializable;

/**
 * 文件
 */
public class FileInfo implements Serializable {

    private String name;
    private int size;
    private String path;
    private int progress;
    private String thumbPath;
    private String checksum;
    private boolean selected;
    private String mimeType;

    public FileInfo() {
    }

    public FileInfo(String name, int size, String path) {
        this.name = name;
        this.size = size;
        this.path = path;
    }

    public FileInfo(File file) {
        try {
            // A File-built entry starts selected, whereas the other constructors leave selected
            // false.
            this.selected = true;
            this.name = file.getName();
            this.path = file.getAbsolutePath();
            // File.length() returns a long, and 0 for a missing file. The int cast keeps only the
            // low 32 bits, so a file of 2 GiB or more can get a negative or wrong size.
            this.size = (int) file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String formatSize(Context context) {
        // A size of 0 or below gives "未知". Positive sizes go to the platform Formatter, which uses
        // the Context for locale-aware text.
        return size > 0 ? Formatter.formatFileSize(context, size) : "未知";
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSize() {
        return size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getProgress() {
        return progress;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
