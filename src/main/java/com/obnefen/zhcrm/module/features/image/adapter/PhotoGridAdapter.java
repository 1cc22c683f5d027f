/*
 * Adapts a FileInfo list to grid cells, each with a thumbnail and a selection mark, reusing cells
 * through a ViewHolder stored in the view's tag. Each bind sets the image tag to the photo path
 * before loading, so PhotoGridImageCallback drops bitmaps meant for an earlier photo. Each bind
 * also attaches a PhotoGridClickListener that toggles selection against the shared
 * BitmapUtils.cache, and listener receives the new selection count after every click.
 */
package com.obnefen.zhcrm.module.features.image.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.module.features.image.loader.ImageHelper;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    final String tag = getClass().getSimpleName();
    ImageHelper imageLoader;
    List<FileInfo> photos;
    Activity activity;
    OnSelectChangedListener listener = null;
    ImageHelper.ImageLoadCallback imageCallback = new PhotoGridImageCallback(this);
    /**
     * When true, cells show a fixed default icon instead of loading images.
     */
    private boolean placeholder = false;

    public PhotoGridAdapter(Activity ctx, List<FileInfo> photos) {
        this.activity = ctx;
        this.photos = photos;
        imageLoader = new ImageHelper();
    }

    public void setListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photos != null ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.v5_photo_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileInfo photo = photos.get(position);
        holder.image.setTag(photo.getPath());
        // Placeholder mode skips ImageHelper entirely.
        if (placeholder) {
            holder.image.setImageResource(R.drawable.icon_default);
        } else {
            imageLoader.loadImage(holder.image, photo.getThumbPath(), photo.getPath(), imageCallback);
        }
        // The selection mark is restored on every bind, since a recycled cell still shows the
        // previous photo's mark.
        if (photo.isSelected()) {
            holder.selectedIcon.setSelected(true);
        } else {
            holder.selectedIcon.setSelected(false);
        }
        // A new listener is attached on each bind, capturing this position, photo and holder.
        holder.image.setOnClickListener(new PhotoGridClickListener(this, position, photo, holder));
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        ImageView selectedIcon;
    }

    /**
     * Receives the number of paths in BitmapUtils.cache after a click.
     */
    public interface OnSelectChangedListener {
        void onSelectChanged(int selectNum);
    }
}
