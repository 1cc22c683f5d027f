/*
 * Network callback for the folder list request. On success it rebuilds the activity's folders list
 * from the response's "list" array and sends the handler code 1; on failure it sends 102.
 * FolderListHandler then updates the view on the handler's thread.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnefen.zhcrm.bean.ItemBean;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class FolderListCallback extends NetListener {
    final ChooseFolderActivity activity;

    FolderListCallback(ChooseFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(JSONObject exception, String log) {
        super.netException(exception, log);
        activity.folderListHandler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse rs) {
        try {
            // The list is cleared first, so a response without "list" leaves it empty, and the
            // handler still gets code 1.
            activity.folders.clear();
            JSONArray arrays = rs.json.optJSONArray("list");
            if (arrays != null) {
                for (int i = 0; i < arrays.length(); i++) {
                    // An entry that is not an object gives null here; the exception that follows
                    // is caught below, and no message is sent.
                    JSONObject object = arrays.optJSONObject(i);
                    ItemBean bean = new ItemBean();
                    bean.setName(object.optString("name"));
                    bean.setId(object.optInt("id"));
                    bean.setParentId(object.optString("pId"));
                    activity.folders.add(bean);
                }
            }
            activity.folderListHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
