package com.obnefen.zhcrm.module.features.image.fragment;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.utils.CommonUtils;

/**
 * Delivers loader results on the thread that created it; it keeps a strong reference to the
 * fragment.
 */
class PhotoHandler extends Handler {

    final PhotoFragment fragment;

    PhotoHandler(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    // 0: 图片加载失败, 1: 加入图片并刷新列表, 2: 刷新列表
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                FileItem item = (FileItem) msg.obj;
                try {
                    CommonUtils.showToast(fragment.getActivity(), "加载图片" + item.getName() + "失败!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Case 0 falls through to this break after the toast; case 1 adds the loaded item and
            // falls through to case 2, which refreshes the grid adapter.
            default:
                break;
            case 1:
                fragment.getFileItems().add((FileItem) msg.obj);
            case 2:
                fragment.adapter.notifyDataSetChanged();

        }

    }
}
