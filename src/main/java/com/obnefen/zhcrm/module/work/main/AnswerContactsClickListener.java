/*
 * Handles the dialog button that passes an approval on. It submits with code 2 and flags the home
 * screen for reload when there is no next approver or only one. When there are several, it opens
 * contact selection instead.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;

class AnswerContactsClickListener implements DialogInterface.OnClickListener {
    final AnswerActivity activity;

    AnswerContactsClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //如果没有下个审批人或者下个审批人只有一个，就直接去
        if (TextUtils.isEmpty(activity.nextUserId)) {
            activity.submitApproval(2);
            JYApplication.getInstance().homeReloadFlag = 1;
        } else {
            String[] split = activity.nextUserId.split(",");
            // A single id such as "17" splits to one element, so no choice is needed. "17,23"
            // splits to two elements and goes to the picker.
            if (split.length == 1) {
                activity.submitApproval(2);
                JYApplication.getInstance().homeReloadFlag = 1;
            } else {
                Intent intent = new Intent(activity, SelectContactsActivity.class);
                intent.putExtra("isShowAllNumber", false);
                intent.putExtra("isShowPosition", true);
                intent.putExtra("showType", 106);
                intent.putExtra("givenUserIds", activity.nextUserId);
                intent.putExtra("isNeedChoiceSelf", true);
                intent.putExtra("maxChoiceCount", 1);
                // The picker offers only the given ids, allows one choice (maxChoiceCount 1) and
                // returns under request code 101.
                activity.startActivityForResult(intent, 101);
            }
        }
    }
}
