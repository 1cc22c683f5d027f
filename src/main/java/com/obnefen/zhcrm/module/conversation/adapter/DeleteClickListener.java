/*
 * Handles the delete dialog opened by long-pressing a message. The dialog is always dismissed.
 * Only index 0 acts: it asks the holder's adapter to delete the holder's message. Any other index
 * does nothing.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import com.obnefen.zhcrm.module.conversation.adapter.MessageListAdapter.MessageLongClickListener;

import android.content.DialogInterface;

/**
 * 消息删除监听
 *
 */
class DeleteClickListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener holder;

    DeleteClickListener(MessageLongClickListener messageLongClickListener) {
        this.holder = messageLongClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                holder.adapter.deleteMessage(holder.message);
                break;
        }
    }
}
