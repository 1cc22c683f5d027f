/*
 * Handles the choice made in a comment's action dialog. The dialog is always dismissed. Item 0
 * opens AnswerActivity to reply to that commenter on the current workflow.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.module.work.main.AnswerActivity;

class CommentReplyClickListener implements DialogInterface.OnClickListener {

    final WorkFlowCommentActivity.CommentItemClickListener menu;
    final CustomerRecord comment;

    CommentReplyClickListener(WorkFlowCommentActivity.CommentItemClickListener comentItemClickListener, CustomerRecord comment) {
        this.menu = comentItemClickListener;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only index 0 (reply) acts; any other index just closes the dialog.
        switch (which) {
            case 0://回复
                // The reply screen gets the commenter's id (title), "@" plus their name (remark),
                // object type "-9", and the workflow id and name. It is started for a result with
                // request code 10.
                Intent intent = new Intent(menu.activity.getSelf(), AnswerActivity.class);
                intent.putExtra("userId", comment.getTitle());
                intent.putExtra("userName", "@" + comment.getRemark());
                intent.putExtra("objectId", "-9");//工作流
                intent.putExtra("dataId", menu.activity.workFlowId);
                intent.putExtra("processName", menu.activity.processName);
                menu.activity.startActivityForResult(intent, 10);
                break;
        }
    }
}
