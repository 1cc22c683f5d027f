/*
 * Maps Attachment objects to and from download_file rows. toValues prepares an insert and
 * fromCursor reads one row back, with columns paired to getters in the same way in both
 * directions.
 */
package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnefen.zhcrm.bean.Attachment;

/**
 * 下载文件数据库
 */
public class DownloadFileDao extends BaseDao<Attachment> {


    /**
     * size_download holds the attachment's source type, and _id is left to AUTOINCREMENT.
     */
    public ContentValues toValues(Attachment downloadFile) {
        ContentValues cv = new ContentValues();
        cv.put("dlb_id", downloadFile.getRecordId());
        cv.put("name", downloadFile.getFileName());
        cv.put("name_save", downloadFile.getLocalPath());
        cv.put("suffix", downloadFile.getFileExtension());
        cv.put("size", downloadFile.getFileSize());
        cv.put("size_download", downloadFile.getSourceType());
        // Every row written through this method starts with status 2, whatever status the
        // Attachment object holds.
        cv.put("status", 2);

        cv.put("data1", downloadFile.getData1());
        cv.put("data2", downloadFile.getData2());
        cv.put("data3", downloadFile.getData3());

        return cv;
    }

    /**
     * The row's _id is not read, so the returned Attachment carries no local row key.
     */
    public Attachment fromCursor(Cursor cursor) {
        Attachment downloadFile = new Attachment();
        downloadFile.setRecordId(cursor.getInt(cursor.getColumnIndex("dlb_id")));
        downloadFile.setFileName(cursor.getString(cursor.getColumnIndex("name")));
        downloadFile.setLocalPath(cursor.getString(cursor.getColumnIndex("name_save")));
        downloadFile.setFileExtension(cursor.getString(cursor.getColumnIndex("suffix")));
        downloadFile.setFileSize(cursor.getInt(cursor.getColumnIndex("size")));
        downloadFile.setSourceType(cursor.getInt(cursor.getColumnIndex("size_download")));
        downloadFile.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        downloadFile.setData1(cursor.getInt(cursor.getColumnIndex("data1")));
        downloadFile.setData3(cursor.getString(cursor.getColumnIndex("data3")));
        downloadFile.setData2(cursor.getString(cursor.getColumnIndex("data2")));

        return downloadFile;
    }

}
