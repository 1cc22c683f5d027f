/*
 * Click handler for the download button. Once the activity's downloaded flag is set, it opens the
 * local file, named thumbUrl + "." + previewUrl or, with no thumbUrl, the attachment's file name.
 * Otherwise it runs the network check and the download flow.
 */
package com.obnefen.zhcrm.module.features.downLoad;

import android.text.TextUtils;
import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final DownloadAttachmentActivity activity;

    DownloadClickListener(DownloadAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.downloaded) {
            activity.openFileByName(activity.downloadBean.getFileType(),
                    TextUtils.isEmpty(activity.downloadBean.getThumbUrl()) ? activity.downloadBean.getFileName() : activity.downloadBean.getThumbUrl() + "." + activity.downloadBean.getPreviewUrl());
        } else {
            activity.onDownloadClick();
        }
    }
}
