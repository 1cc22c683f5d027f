/*
 * Upload-screen adapter that draws each SimpleItemBean as an in-progress row with a progress bar
 * or as a finished row with its folder. A "上传完成(n)" header with a clear button goes on the row
 * where the status changes. The header check reads the previous row from the activity's
 * uploadRecords, so that list is assumed to match the shown data row for row.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;

import java.util.List;

class UploadListAdapter extends CommonAdapter {
    final AddUpLoadActivity uploadActivity;

    UploadListAdapter(AddUpLoadActivity activity, Context context, List data, int layoutId) {
        super(context, data, layoutId);
        this.uploadActivity = activity;
    }

    public void bindUploadItem(ViewHolder holder, SimpleItemBean item, int position) {
        LinearLayout ll_upload = holder.findView(R.id.ll_upload);
        LinearLayout ll_FinishUpload = holder.findView(R.id.ll_FinishUpload);
        LinearLayout ll_count = holder.findView(R.id.ll_count);
        // A row is a header candidate if it is row 0 and finished, or if its status differs from
        // the row above; for statuses [0, 0, 1, 1], row 2 qualifies.
        if ((position == 0 && item.getUploadStatus() == 1)
                || (position != 0 && uploadActivity.uploadRecords.get(position - 1).getUploadStatus() != item.getUploadStatus())) {
            // Among candidates, the header shows when the row above is finished or this row is. At
            // row 2 in the example it reads 上传完成(2), which is size 4 minus position 2.
            if ((position == 0 || uploadActivity.uploadRecords.get(position - 1).getUploadStatus() == 1) || item.getUploadStatus() == 1) {
                ll_count.setVisibility(View.VISIBLE);
                TextView tv_uploadCount = holder.findView(R.id.tv_uploadSuccessCount);
                // This count equals the number of finished rows only when every row from here to
                // the end is finished.
                tv_uploadCount.setText(String.format("上传完成(%s)", uploadActivity.uploadRecords.size() - position));
                holder.findView(R.id.tv_clear).setOnClickListener(new ClearUploadListener(this));
            }
            else
                ll_count.setVisibility(View.GONE);
        } else {
            // Every branch sets the visibility, so a reused row view does not keep an earlier
            // header.
            ll_count.setVisibility(View.GONE);
        }
        // Status 0 and -1 draw the progress layout; every other status draws the finished layout.
        if (item.getUploadStatus() == 0 || item.getUploadStatus() == -1) {
            ll_upload.setVisibility(View.VISIBLE);
            ll_FinishUpload.setVisibility(View.GONE);
            ImageView iv_upload_filesName = holder.findView(R.id.iv_upload_image);
            TextView tv_upload_filesName = holder.findView(R.id.tv_upload_filesName);
            TextView tv_upload_fileSize = holder.findView(R.id.tv_upload_fileSize);
            ProgressBar pb_percent = holder.findView(R.id.pb_percent);
            TextView tv_percent = holder.findView(R.id.tv_percent);
            tv_upload_filesName.setText(item.getName());
            tv_upload_fileSize.setText("" + AttachmentUtils.formatFileSize(item.getSize()));
            iv_upload_filesName.setImageResource(AttachmentUtils.getFileIcon(item.getName(), 2));
            pb_percent.setMax(100);
            // Uploaded bytes over total bytes as a percent, truncated by the int casts: 1536 of
            // 4096 gives 37.5, shown as 37%.
            double f = item.getUploadedSize() * 1.0 / (item.getSize() * 1.0) * 100.0;
            tv_percent.setText((int) f + "%");
            pb_percent.setProgress((int) f);
        } else {
            ll_upload.setVisibility(View.GONE);
            ll_FinishUpload.setVisibility(View.VISIBLE);
            TextView tv_fileName = holder.findView(R.id.tv_fileName);
            TextView tv_fileSize = holder.findView(R.id.tv_fileSize);
            TextView tv_fileSource = holder.findView(R.id.tv_fileSource);
            ImageView iv_fileType = holder.findView(R.id.iv_fileType);
            tv_fileName.setText(item.getName());
            tv_fileSource.setText(item.getFolderName());
            tv_fileSize.setText("" + AttachmentUtils.formatFileSize(item.getSize()));
            // A task saved without a folder name gets the unknown-folder label.
            if (TextUtils.isEmpty(item.getFolderName())) {
                tv_fileSource.setText("文件目录：未知");
            } else {
                tv_fileSource.setText("文件目录：" + item.getFolderName());
            }
            iv_fileType.setImageResource(AttachmentUtils.getFileIcon(item.getName(), 2));
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        SimpleItemBean addrs = (SimpleItemBean) item;
        bindUploadItem(holder, addrs, position);
    }
}
