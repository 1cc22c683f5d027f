package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnefen.zhcrm.bean.Attachment;

/**
 * 下载文件数据库
 */
public class DownloadFileDao extends BaseDao<Attachment> {


    /**
     * status is always written as 2, whatever the bean holds.
     */
    public ContentValues toValues(Attachment downloadFile) {
        ContentValues cv = new ContentValues();
        cv.put("dlb_id", downloadFile.getDlbId());
        cv.put("name", downloadFile.getName());
        cv.put("name_save", downloadFile.getNameSave());
        cv.put("suffix", downloadFile.getSuffix());
        cv.put("size", downloadFile.getSize());
        cv.put("size_download", downloadFile.getSizeDownload());
        cv.put("status", 2);

        cv.put("data1", downloadFile.getData1());
        cv.put("data2", downloadFile.getData2());
        cv.put("data3", downloadFile.getData3());

        return cv;
    }

    /**
     * _id is not read, so the bean has no row id.
     */
    public Attachment fromCursor(Cursor cursor) {
        Attachment downloadFile = new Attachment();
        downloadFile.setDlbId(cursor.getInt(cursor.getColumnIndex("dlb_id")));
        downloadFile.setName(cursor.getString(cursor.getColumnIndex("name")));
        downloadFile.setNameSave(cursor.getString(cursor.getColumnIndex("name_save")));
        downloadFile.setSuffix(cursor.getString(cursor.getColumnIndex("suffix")));
        downloadFile.setSize(cursor.getInt(cursor.getColumnIndex("size")));
        downloadFile.setSizeDownload(cursor.getInt(cursor.getColumnIndex("size_download")));
        downloadFile.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        downloadFile.setData1(cursor.getInt(cursor.getColumnIndex("data1")));
        downloadFile.setData3(cursor.getString(cursor.getColumnIndex("data3")));
        downloadFile.setData2(cursor.getString(cursor.getColumnIndex("data2")));

        return downloadFile;
    }

}
