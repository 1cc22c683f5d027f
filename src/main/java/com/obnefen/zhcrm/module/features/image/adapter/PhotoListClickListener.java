/*
 * Toggles a list photo's selection on click and adds or removes its path in BitmapUtils.cache, so
 * that no more than BitmapUtils.defaultSampleSize paths are held. It then updates the mark and
 * reports the cache size to the adapter's listener.
 */
package com.obnefen.zhcrm.module.features.image.adapter;

import android.view.View;

import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

class PhotoListClickListener implements View.OnClickListener {

    final PhotoListAdapter adapter;
    final int position;
    final FileInfo photo;
    final PhotoListAdapter.ViewHolder holder;

    PhotoListClickListener(
            PhotoListAdapter adapter,
            int position,
            FileInfo photo,
            PhotoListAdapter.ViewHolder holder
    ) {
        this.adapter = adapter;
        this.position = position;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Values are read from the adapter's list at the captured position; the progress value
        // becomes the second FileInfo constructor argument.
        String imgpath = adapter.photos.get(position).getPath();
        int fileSize = adapter.photos.get(position).getProgress();
        String mimeType = adapter.photos.get(position).getMimeType();
        // Below the limit a click flips selection in either direction. For example, with the limit
        // at N and N - 1 paths cached, one more selection fills the cache.
        if (BitmapUtils.defaultSampleSize - BitmapUtils.cache.size() > 0) {
            photo.setSelected(!photo.isSelected());
            if (photo.isSelected()) {
                holder.selectedIcon.setSelected(true);
                BitmapUtils.cache.put(imgpath, new FileInfo(mimeType, fileSize, imgpath));
            } else if (!photo.isSelected()) {
                holder.selectedIcon.setSelected(false);
                BitmapUtils.cache.remove(imgpath);
            }
        } else {
            // At the limit only deselection goes through; trying to select shows the limit message
            // and changes nothing.
            if (photo.isSelected()) {
                photo.setSelected(!photo.isSelected());
                holder.selectedIcon.setSelected(false);
                BitmapUtils.cache.remove(imgpath);
            } else {
                CommonUtils.showInfoMsg("此次最多支持选择" + BitmapUtils.defaultSampleSize + "个图片.");
            }
        }
        if (adapter.listener != null) {
            adapter.listener.onSelectChanged(BitmapUtils.cache.size());
        }
    }

}
