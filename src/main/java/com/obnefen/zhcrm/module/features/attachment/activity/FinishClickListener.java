/*
 * Closes AttachmentActivity with its custom transition. In mode 0, addFragment first confirms the
 * current selection, so confirmation always happens before finish().
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import android.view.View;

import com.obnefen.zhcrm.R;

class FinishClickListener implements View.OnClickListener{

    final AttachmentActivity activity;

    FinishClickListener(AttachmentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mode == 0)
            activity.addFragment.confirmSelection();
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }
}
