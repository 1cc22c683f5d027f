/*
 * Toggles one grid photo's selection and keeps BitmapUtils.cache, keyed by path, in step with it,
 * capping the selected paths at BitmapUtils.defaultSampleSize. It updates the cell's mark
 * directly, then reports the cache size to the adapter's listener.
 */
package com.obnefen.zhcrm.module.features.image.adapter;

import android.view.View;

import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

class PhotoGridClickListener implements View.OnClickListener {

    final PhotoGridAdapter adapter;
    final int position;
    final FileInfo photo;
    final PhotoGridAdapter.ViewHolder holder;

    PhotoGridClickListener(
            PhotoGridAdapter adapter,
            int position,
            FileInfo photo,
            PhotoGridAdapter.ViewHolder holder
    ) {
        this.adapter = adapter;
        this.position = position;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String imgpath = adapter.photos.get(position).getPath();
        // The progress value is passed on as the second FileInfo constructor argument.
        int fileSize = adapter.photos.get(position).getProgress();
        String mimeType = adapter.photos.get(position).getMimeType();
        // There is room only while the cache holds fewer paths than the limit; until then a click
        // toggles in either direction.
        if (BitmapUtils.defaultSampleSize - BitmapUtils.cache.size() > 0) {
            photo.setSelected(!photo.isSelected());
            if (photo.isSelected()) {
                holder.selectedIcon.setSelected(true);
                BitmapUtils.cache.put(imgpath, new FileInfo(mimeType,fileSize,imgpath));
            } else if (!photo.isSelected()) {
                holder.selectedIcon.setSelected(false);
                BitmapUtils.cache.remove(imgpath);
            }
        } else {
            // At the limit a selected photo can still be cleared, but an unselected one only
            // brings up the limit message.
            if (photo.isSelected()) {
                photo.setSelected(!photo.isSelected());
                holder.selectedIcon.setSelected(false);
                BitmapUtils.cache.remove(imgpath);
            } else {
                CommonUtils.showInfoMsg("此次最多支持选择" + BitmapUtils.defaultSampleSize + "个图片.");
            }
        }
        // Reported after every click, refused ones included, so the count always matches the cache
        // size.
        if (adapter.listener != null) {
            adapter.listener.onSelectChanged(BitmapUtils.cache.size());
        }
    }

}
