/*
 * Supplies the cells of one emoji grid page from a list of SearchFilter items, showing each as an
 * image. A cell shows the delete drawable, a blank, or a bitmap from FaceManager, depending on the
 * item. Views are recycled through a ViewHolder kept in each view's tag.
 */
package com.obnefen.zhcrm.module.features.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.SearchFilter;

import java.util.List;

/**
 * 表情 GridView
 *
 */
public class FaceGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<SearchFilter> items;

    /**
     * Fixed when the adapter is built, so later changes to items do not change getCount.
     */
    private int count = 0;


    private Context context;

    class ViewHolder {

        public ImageView icon;
    }

    public FaceGridAdapter(Context context, List<SearchFilter> items) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        count += items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the SearchFilter itself; the click handlers cast the result back to that type.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchFilter icon = items.get(position);

        ViewHolder viewHolder;
        // Inflates a cell only when there is no view to recycle; a recycled view gets its
        // ImageView back from the stored holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.v4_gridview_item_face, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For the delete cell, sortIndex holds a drawable id, which is shown directly.
        if (icon.getSortIndex() == R.drawable.face_btn_del_icon) {
            convertView.setBackgroundDrawable(null);
            viewHolder.icon.setImageResource(icon.getSortIndex());
        } else {
            // An item with an empty keyword is drawn as a blank cell.
            if (TextUtils.isEmpty(icon.getKeyword())) {
                convertView.setBackgroundDrawable(null);
                viewHolder.icon.setImageDrawable(null);
            } else {
                Bitmap bitmap;
                // State items get a static bitmap at iconSize, and every other mode gets a dynamic
                // bitmap at defaultSize.
                if (icon.getMode() == SearchFilter.FilterMode.State)
                    bitmap = FaceManager.getInstance().getStateBitmap(context, icon.getKeyword(), FaceManager.iconSize);
                else
                    bitmap = FaceManager.getInstance().getDynamicBitmap(context, icon.getKeyword(), FaceManager.defaultSize);
                viewHolder.icon.setImageBitmap(bitmap);
            }

        }

        return convertView;
    }
}
