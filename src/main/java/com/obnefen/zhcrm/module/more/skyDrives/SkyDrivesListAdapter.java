/*
 * Renders each row through CommonAdapter's convert. It sets the more icon's image and visibility
 * from pageType, the item's userRole and the current folderId, and attaches a listener that opens
 * the item's action menu. Folders show only their name and a folder icon. Files also show their
 * add time, uploader, size and an icon chosen from the file name.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.ItemBean;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;

import java.util.List;

class SkyDrivesListAdapter extends CommonAdapter {
    final SkyDrivesActivity activity;

    SkyDrivesListAdapter(SkyDrivesActivity skyDrivesActivity, Context context, List<?> list, int res) {
        super(context, list, res);
        this.activity = skyDrivesActivity;
    }

    //渲染文件item
    public void renderFileItem(com.obnefen.zhcrm.app.ViewHolder viewHolder, ItemBean item, int position) {
        TextView tv_fileName = (TextView) viewHolder.findView(R.id.tv_fileName);
        TextView tv_fileSize = (TextView) viewHolder.findView(R.id.tv_fileSize);
        TextView tv_fileSource = (TextView) viewHolder.findView(R.id.tv_fileSource);
        ImageView iv_fileType = (ImageView) viewHolder.findView(R.id.iv_fileType);
        ImageView iv_showPopup = (ImageView) viewHolder.findView(R.id.iv_showPopup);

        // Page type 0 shows an arrow in place of the menu icon.
        if (this.activity.pageType == 0) {
            iv_showPopup.setImageResource(R.drawable.right_arrow);
        }
        // userRole 2 never shows the icon, which matches FileMoreClickListener building no menu
        // for that role on page type 1.
        if (item.getUserRole() == 2) {
            iv_showPopup.setVisibility(View.GONE);
        } else {
            if (this.activity.pageType == 2 || this.activity.pageType == 3) {
                // On page types 2 and 3, the icon appears only at the top level, where folderId is
                // empty or "0".
                if(!TextUtils.isEmpty(activity.folderId) && !"0".equals(activity.folderId)) {
                    iv_showPopup.setVisibility(View.GONE);
                } else {
                    iv_showPopup.setVisibility(View.VISIBLE);
                }
            } else {
                iv_showPopup.setVisibility(View.VISIBLE);
            }
        }

        // The listener is set even when the icon is hidden, since a view set to GONE receives no
        // taps.
        iv_showPopup.setOnClickListener(new FileMoreClickListener(this, item));


        // "-1" is the folder marker that FileListNetCallback sets when fileType is missing or -1.
        if (item.getFileType().equals("-1")) {
            tv_fileName.setText(item.getFileName());
            tv_fileSize.setVisibility(View.GONE);
            tv_fileSource.setVisibility(View.GONE);
            iv_fileType.setImageResource(R.drawable.icon_skydrive_folder);
        } else {
            tv_fileName.setText(item.getFileName());
            tv_fileSize.setVisibility(View.VISIBLE);
            tv_fileSource.setVisibility(View.VISIBLE);
            tv_fileSource.setText(AttachmentUtils.formatTime(item.getAddTime()) + " " + "来自 " + item.getUserName());
            tv_fileSize.setText(AttachmentUtils.formatFileSize(item.getFileSize()) + "");
            iv_fileType.setImageResource(AttachmentUtils.getFileIcon(item.getFileName(), 1));
        }
    }


    @Override
    public void convert(ViewHolder viewHolder, Object o, int i) {
        renderFileItem(viewHolder, (ItemBean) o, i);
    }
}
