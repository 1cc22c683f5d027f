/*
 * Rebuilds FaxRecordDetailsActivity's file list from a server response. It first replaces the
 * adapter and empties the shared files list, so old entries never mix with new ones. It then shows
 * the formatted total size and turns each dataList entry into a FaxFile. The adapter is attached
 * after the try block, so the list is set even when parsing stops early and holds only the entries
 * read so far.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.text.format.Formatter;

import com.obnefen.zhcrm.bean.FaxFile;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取文件列表
 */
class FaxFileListCallback extends NetListener {
    final FaxRecordDetailsActivity activity;
    FaxFileListCallback(FaxRecordDetailsActivity faxRecordDetailsActivity) {
        activity = faxRecordDetailsActivity;
    }

    @Override
    public void netSuccess(NetResponse ret) {
        activity.fileAdapter = activity.new FaxFileAdapter();
        activity.files.clear();
        try {
            JSONObject json = ret.json;
            // Sizes arrive as strings and are parsed to int. A non-numeric value throws, which
            // ends parsing for all later entries.
            int fileLength = Integer.parseInt(json.getString("allFileLength"));
            activity.tv_fileSize.setText(Formatter.formatFileSize(activity, fileLength));
            JSONArray fileList = json.getJSONArray("dataList");
            for (int i = 0; i < fileList.length(); i++) {
                JSONObject jsonObject = fileList.getJSONObject(i);
                int fileId = jsonObject.getInt("fileId");
                String fileName = jsonObject.getString("fileName");
                int fileSize = Integer.parseInt(jsonObject.getString("fileLength"));
                String fileFlag = jsonObject.getString("fileFlag");
                String tableFlag = jsonObject.getString("tableFlag");
                // Converts the byte count into short readable text with a unit, using the activity
                // as the context for locale and formatting.
                String size = Formatter.formatFileSize(activity, fileSize);
                FaxFile faxFile = new FaxFile(fileId, fileName, size, fileFlag, tableFlag);
                activity.files.add(faxFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.lv_files.setAdapter(activity.fileAdapter);
    }
}
