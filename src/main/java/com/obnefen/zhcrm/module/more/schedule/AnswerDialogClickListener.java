/*
 * Handles a choice in the dialog shown for a reply record on the schedule detail screen. Choice 0
 * opens AnswerActivity to reply, passing the schedule's recipients and ids together with the
 * record's title as userId and its remark as an @-mention.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.module.work.main.AnswerActivity;

class AnswerDialogClickListener implements DialogInterface.OnClickListener {
    final ScheduleDetailActivity.ItemClickListener holder;
    final CustomerRecord user;

    AnswerDialogClickListener(ScheduleDetailActivity.ItemClickListener holder, CustomerRecord user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first for every choice, including ones the switch does not
        // handle.
        dialog.dismiss();
        switch (which) {
            case 0:// 回复
                Intent intent = new Intent(holder.activity.getSelf(), AnswerActivity.class);
                intent.putExtra("userIds", holder.activity.recvUserIds);
                intent.putExtra("objectId", holder.activity.objectId);
                intent.putExtra("dataId", holder.activity.dataId);
                intent.putExtra("officeIds", "");
                intent.putExtra("isScheduleAnswer", true);
                // The record's title field, not a dedicated id field, is what AnswerActivity
                // receives as the user id.
                intent.putExtra("userId", user.getTitle());
                intent.putExtra("userName", "@" + user.getRemark());
                // Request code 1 returns the reply's result to ScheduleDetailActivity.
                holder.activity.startActivityForResult(intent, 1);
                break;
        }
    }
}
