/*
 * Opens AttachmentActivity with type 1 and downLoadArray set to the fileList JSON text that
 * EmailDetailCallback stored on the activity. The callback attaches this listener only after
 * finding a non-empty file list.
 */
package com.obnefen.zhcrm.module.crm.emall;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;

class AttachmentClickListener implements View.OnClickListener {

    final EmailDetailCallback callback;

    AttachmentClickListener(EmailDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(callback.activity.getSelf(), AttachmentActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("downLoadArray", callback.activity.attachmentsJson);
        callback.activity.startActivity(intent);
    }

}
