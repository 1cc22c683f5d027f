/*
 * Handles the dialog of a long-pressed image message, dismissing it first. Index 0 deletes the
 * message. Index 1 saves a bitmap to the album, preferring the full image from Universal Image
 * Loader's disk cache and falling back to the decoded thumbnail. The bitmap is recycled after
 * saving, and a short message reports success or failure.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import com.obnefen.zhcrm.module.conversation.adapter.MessageListAdapter.MessageLongClickListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.BitmapDecoder;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;

/**
 * 保存图片到相册监听
 *
 */
class SaveImageClickListener implements DialogInterface.OnClickListener {

    final MessageLongClickListener holder;

    SaveImageClickListener(MessageLongClickListener messageLongClickListener) {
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
                boolean success = false;
                Bitmap bitmap = null;
                // Without a socket session no cache key can be built, so the thumbnail is used.
                String session = UserPreferences.getSocketSession();

                if (TextUtils.isEmpty(session)) {
                    bitmap = BitmapDecoder.getInstance().decode(holder.message.getThumbnail());
                } else {
                    // The disk cache is looked up by this exact string, made from SocketApi's host
                    // and port, the file name and the session; if nothing is cached under it, the
                    // thumbnail is used.
                    String imgPath = "http://" + SocketApi.host + ":" + SocketApi.port + "/img" + "/" + holder.message.getFileName() + "/" + session;
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    if (imageLoader.getDiskCache().get(imgPath) != null) {
                        File file = imageLoader.getDiskCache().get(imgPath);
                        // A cache entry can point to a file that no longer exists, so its
                        // existence is checked before decoding.
                        if (file.exists()) {
                            bitmap = FileUtils.decodeFile(file.getAbsolutePath());
                        } else {
                            bitmap = BitmapDecoder.getInstance().decode(holder.message.getThumbnail());
                        }
                    } else {
                        bitmap = BitmapDecoder.getInstance().decode(holder.message.getThumbnail());
                    }
                }

                // A ClassCastException is thrown if the adapter was built with a context that is
                // not an Activity.
                Activity activity = (Activity) holder.adapter.context;
                success = FileUtils.saveToAlbum(activity, bitmap);

                // Recycled only after saving, because recycle frees the pixel memory and the
                // bitmap cannot be drawn or saved afterwards.
                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (success)
                    CommonUtils.showInfoMsgDuration("保存到相册成功!", 1);
                else
                    CommonUtils.showInfoMsgDuration("保存到相册失败!", 1);
                break;
        }
    }
}
