/*
 * List adapter that draws each Attachment as a download-record row with its full file name,
 * formatted size, creation time and creator, plus an icon chosen from the name. CommonAdapter
 * calls convert for each row, which casts the item and hands it to bindRecordItem.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;

import java.util.List;

class DownloadRecordAdapter extends CommonAdapter {
    final DownLoadRecordActivity activity;

    DownloadRecordAdapter(DownLoadRecordActivity activity, Context context, List data, int layoutId) {
        super(context, data, layoutId);
        this.activity = activity;
    }

    public void bindRecordItem(ViewHolder holder, Attachment item, int position) {
        TextView tv_fileName = holder.findView(R.id.tv_fileName);
        ImageView iv_fileType = holder.findView(R.id.iv_fileType);
        TextView tv_fileSize = holder.findView(R.id.tv_fileSize);
        TextView tv_fileSource = holder.findView(R.id.tv_fileSource);

        String fileName = item.getFileName();
        // An empty or null extension leaves the bare name; otherwise "report" with "pdf" becomes
        // "report.pdf".
        if (!TextUtils.isEmpty(item.getFileExtension())) {
            fileName = item.getFileName() + "." + item.getFileExtension();
        }

        tv_fileName.setText(fileName);
        tv_fileSize.setText("" + item.getFileSize());
        // Reads as "<formatted time> 来自 <creator name>".
        tv_fileSource.setText(AttachmentUtils.formatTime(item.getAddTime()) + " 来自 " + item.getCreatorName());
        tv_fileSize.setText("" + AttachmentUtils.formatFileSize(item.getFileSize()));
        // The icon comes from the joined name, so the extension is part of the lookup.
        iv_fileType.setImageResource(AttachmentUtils.getFileIcon(fileName, 1));
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        Attachment addrs = (Attachment) item;
        bindRecordItem(holder, addrs, position);
    }
}
