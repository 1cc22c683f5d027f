/*
 * Handles a record list response. parseFileList builds the merged or replacement list, that list
 * becomes fileList, and then the adapter is notified and the list's refresh indicators are reset.
 * A JSONException is only printed, which leaves fileList and the indicators unchanged.
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;

import org.json.JSONException;

class RecordNetCallback extends NetListener {

    final FileRecordActivity activity;
    final boolean isRefresh;

    RecordNetCallback(FileRecordActivity activity, boolean isRefresh){
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            activity.fileList = activity.parseFileList(response.json, isRefresh);
            // An empty result becomes one blank Attachment, a placeholder that the adapter's
            // single-item, recordId 0 check is meant to draw.
            if (activity.fileList.size() == 0)
                activity.fileList.add(new Attachment());
            activity.adapter.notifyDataSetChanged();
            activity.tv_size.setText(AttachmentUtils.formatSize(activity.totalSize));
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(2);
            activity.lv_record.setHeadRefresh(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
