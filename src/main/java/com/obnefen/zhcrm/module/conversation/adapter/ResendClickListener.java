/*
 * Resends a failed message from the failure dialog. The message is reset to the adapter's chat
 * mode with state -1, then goes out by one of three paths. Mode 2 with a file name reads the file
 * bytes and sends them over SocketApi. File-type modes broadcast a local-file intent. Everything
 * else is sent straight over SocketApi. A missing file or any exception sets state 0 and shows a
 * notice.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import com.obnefen.zhcrm.module.conversation.adapter.MessageListAdapter.SendFailureClickListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;

import java.io.File;

/**
 * 消息重发监听
 *
 */
class ResendClickListener implements android.content.DialogInterface.OnClickListener {

    final SendFailureClickListener holder;

    ResendClickListener(SendFailureClickListener sendFailureClickListener) {
        this.holder = sendFailureClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before branching so every path carries the current chat mode and the pending state;
        // failure paths later overwrite the state with 0.
        holder.message.setKind(holder.adapter.chatMode);
        holder.message.setState(-1);
        try {
            if (holder.message.getMode() == 2 && !TextUtils.isEmpty(holder.message.getFileName())) {
                // The send time is refreshed so the resent message carries the time of the resend.
                holder.message.setSendTime(System.currentTimeMillis());
                File file = new File(FileUtils.getDirectory(), holder.message.getFileName());
                if (file.exists()) {
                    // If reading the bytes fails, control jumps to the catch block, which marks
                    // the message failed.
                    holder.message.setFileData(SocketApi.readFileBytes(file));
                    SocketApi.getInstance().sendMessage(holder.message);
                    holder.adapter.notifyDataSetChanged();
                } else {
                    holder.message.setState(0);
                    CommonUtils.showInfoMsg("对不起,图片已损坏或被删除!");
                }
            } else {
                // For file types the message content is used as the file name inside the download
                // directory.
                if (holder.adapter.isFileType(holder.message.getMode())) {
                    File downloadedFile = FileUtils.getDirectory(CallUtils.downloadDir);
                    File file = new File(downloadedFile, holder.message.getContent());
                    if (file.exists()) {
                        // The message is not sent here; the message and absolute path are put in
                        // the broadcast, and sending is left to whatever receives it.
                        Intent intent = new Intent("com.obnefen.zhcrm.send_local_file").putExtra("msgBody", holder.message);
                        intent.putExtra("filePath", file.getAbsolutePath());
                        holder.adapter.context.sendBroadcast(intent);
                        holder.adapter.notifyDataSetChanged();
                    } else {
                        holder.message.setState(0);
                        CommonUtils.showInfoMsg("对不起,文件已损坏或被删除!");
                    }
                } else {
                    // Plain messages need no file, so they are restamped and sent directly.
                    holder.message.setSendTime(System.currentTimeMillis());
                    SocketApi.getInstance().sendMessage(holder.message);
                    holder.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception on any path ends with state 0, so the message shows as failed again
            // and can be retried.
            holder.message.setState(0);
            CommonUtils.showInfoMsg("对不起,文件已损坏!");
            e.printStackTrace();
        }
    }
}
