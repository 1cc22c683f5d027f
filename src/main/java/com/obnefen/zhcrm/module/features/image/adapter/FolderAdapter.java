/*
 * Adapts a list of ItemGroup folders to picker rows that show the first item as a cover, a display
 * name, and the group's groupId in the count field. Rows reuse their views through a ViewHolder
 * stored in the row's tag. Covers are requested from ImageHelper and delivered to the shared
 * FolderImageCallback, which sets a bitmap only when the ImageView's tag still holds the requested
 * path.
 */
package com.obnefen.zhcrm.module.features.image.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.ItemGroup;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.image.loader.ImageHelper;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();
    ImageHelper imageLoader;
    Activity activity;
    List<ItemGroup> folders;
    ImageHelper.ImageLoadCallback imageCallback = new FolderImageCallback(this);

    public FolderAdapter(Activity ctx, List<ItemGroup> folders) {
        this.activity = ctx;
        this.folders = folders;
        imageLoader = new ImageHelper();
    }

    @Override
    public int getCount() {
        // A null folder list shows as empty instead of failing.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers read folders themselves.
        return null;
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
            convertView = View.inflate(this.activity, R.layout.plugin_camera_select_folder, null);
            holder.image = (ImageView) convertView.findViewById(R.id.file_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.filenum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemGroup bucket = folders.get(position);
        holder.count.setText("" + bucket.groupId);
        String bucketName = bucket.groupName;
        // Three known folder names, compared without regard to case, get fixed localized labels;
        // any other name is shown as it is.
        if ("Camera".equalsIgnoreCase(bucketName)) {
            bucketName = "相机";
        } else if ("Screenshots".equalsIgnoreCase(bucketName)) {
            bucketName = "屏幕截图";
        } else if ("WeiXin".equalsIgnoreCase(bucketName)) {
            bucketName = "微信";
        }
        holder.name.setText(bucketName);
        if (bucket.items != null && bucket.items.size() > 0) {
            String coverThumbnailPath = bucket.items.get(0).getThumbPath();
            String coverPath = bucket.items.get(0).getPath();
            // The tag is set before loading, so a recycled row ignores a late bitmap meant for the
            // folder it showed before.
            holder.image.setTag(coverPath);
            imageLoader.loadImage(holder.image, coverThumbnailPath, coverPath, imageCallback);
        } else {
            // An empty folder clears any cover left over from the row's earlier use.
            holder.image.setImageBitmap(null);
            AppLog.e(TAG, "no images in bucket " + bucket.groupName);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView count;
    }

}
