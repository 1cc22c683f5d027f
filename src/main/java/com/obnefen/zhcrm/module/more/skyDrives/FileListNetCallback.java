/*
 * Turns one page of the file list response into ItemBean objects on the activity's itemList and
 * writes the paging state maxPageIndex and pageIndex from the same response. It then sends message
 * 1 so the listHandler redraws. On a network error it sends 102 instead, which only stops the
 * loading indicator.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.text.TextUtils;

import com.obnefen.zhcrm.bean.ItemBean;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class FileListNetCallback extends NetListener {
    final SkyDrivesActivity activity;
    final boolean append;

    FileListNetCallback(SkyDrivesActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }

    @Override
    public void netException(JSONObject object, String s) {
        super.netException(object, s);
        this.activity.listHandler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            if (this.append) {
                // When append is true, the existing items are dropped before the new rows are
                // added, so the list holds only this response.
                this.activity.itemList.clear();
            }

            JSONObject object = response.json;

            activity.maxPageIndex = object.optInt("total");
            // The next page to request is the returned page plus one; for example, page 2 gives
            // pageIndex 3.
            activity.pageIndex = object.optInt("page") + 1;

            JSONArray items = object.optJSONArray("rows");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);

                    ItemBean mItemBean = new ItemBean();

                    mItemBean.setFileName(item.optString("fileName"));
                    mItemBean.setUserName(item.optString("userName"));
                    // A missing fileType becomes "-1", the string the adapter and the action menu
                    // treat as a folder.
                    mItemBean.setFileType("" + item.optInt("fileType", -1));
                    mItemBean.setId(item.optInt("id"));
                    mItemBean.setFileSize(item.optInt("fileSize"));
                    mItemBean.setSuffix(item.optString("suffix"));
                    mItemBean.setUserRole(item.optInt("userRole"));
                    mItemBean.setUserId(item.optString("userId"));

                    // addTime is set only when the value is present, so a missing time leaves the
                    // bean's default.
                    if(!TextUtils.isEmpty(item.optString("addTime"))){
                        mItemBean.setAddTime(item.optString("addTime"));
                    }
                    this.activity.itemList.add(mItemBean);
                }
            }

            this.activity.listHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
