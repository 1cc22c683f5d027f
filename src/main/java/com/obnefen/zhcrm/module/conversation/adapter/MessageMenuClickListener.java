/*
 * Handles the menu dialog of a long-pressed message, dismissing it first. Index 0 deletes the
 * message through the holder's adapter. Index 1 copies the message content to the system clipboard
 * through the adapter's context and shows a short confirmation. Other indices do nothing.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import com.obnefen.zhcrm.module.conversation.adapter.MessageListAdapter.MessageLongClickListener;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.obnefen.zhcrm.utils.CommonUtils;

/**
 * 菜单监听
 *
 */
class MessageMenuClickListener implements DialogInterface.OnClickListener {

    final MessageLongClickListener holder;

    MessageMenuClickListener(MessageLongClickListener messageLongClickListener) {
        this.holder = messageLongClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                holder.adapter.deleteMessage(holder.message);
                break;
            case 1:
                // The adapter's context supplies the system clipboard; setText on
                // android.content.ClipboardManager replaces the current clip with plain text.
                ClipboardManager clipboard = (ClipboardManager) holder.adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(holder.message.getContent());
                CommonUtils.showInfoMsgDuration("内容复制成功!", 1);
                break;
        }
    }
}
