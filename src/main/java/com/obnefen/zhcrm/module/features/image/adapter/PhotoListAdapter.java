/*
 * Binds a FileInfo list to photo cells with the same layout and flow as the grid adapter, but is
 * built from a Context. Cells are reused through a ViewHolder in the view's tag. Each bind tags
 * the image with the photo path, loads the thumbnail through ImageHelper unless placeholder mode
 * is on, restores the selection mark, and attaches a PhotoListClickListener that edits
 * BitmapUtils.cache.
 */
package com.obnefen.zhcrm.module.features.image.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.module.features.image.loader.ImageHelper;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();
    ImageHelper imageLoader;
    List<FileInfo> photos;
    private Context context;
    OnSelectChangedListener listener = null;
    ImageHelper.ImageLoadCallback imageCallback = new PhotoListImageCallback(this);
    /**
     * When true, every cell shows the default icon and skips image loading.
     */
    private boolean placeholder = false;

    public PhotoListAdapter(Context context, List<FileInfo> photos) {
        this.context = context;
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
        // A null list yields no rows.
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
            convertView = View.inflate(context, R.layout.v5_photo_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileInfo photo = photos.get(position);
        // The tag is set before loading, so PhotoListImageCallback ignores bitmaps for the cell's
        // earlier photo.
        holder.image.setTag(photo.getPath());
        if (placeholder) {
            holder.image.setImageResource(R.drawable.icon_default);
        } else {
            imageLoader.loadImage(holder.image, photo.getThumbPath(), photo.getPath(), imageCallback);
        }
        // Reset on each bind because a recycled cell still carries the previous photo's mark.
        if (photo.isSelected()) {
            holder.selectedIcon.setSelected(true);
        } else {
            holder.selectedIcon.setSelected(false);
        }
        // A fresh listener on each bind, bound to this position, photo and holder.
        holder.image.setOnClickListener(new PhotoListClickListener(this, position, photo, holder));
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        ImageView selectedIcon;
    }

    /**
     * Called with the count of paths in BitmapUtils.cache after each click.
     */
    public interface OnSelectChangedListener {
        void onSelectChanged(int selectNum);
    }
}
