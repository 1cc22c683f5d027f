/*
 * Opens the add-attachment screen when a view with id file_rl is tapped. It passes the adapter's
 * context and stateFilter, plus the dataId read from the view's JSON tag; taps on other ids are
 * ignored.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

class AttachmentClickListener implements View.OnClickListener {
      final CustomObjectAdapter adapter;

    AttachmentClickListener(CustomObjectAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold a JSONObject; if it has no dataId, a stack trace is
        // printed and no screen opens.
        JSONObject data = (JSONObject) v.getTag();
        switch (v.getId()) {
            case R.id.file_rl:
                try {
                    AttachmentActivity.startAddAttachment(adapter.mContext, adapter.stateFilter, data.getString("dataId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
