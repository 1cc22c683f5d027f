/*
 * List adapter that shows one folder name per row. CommonAdapter calls convert, which casts each
 * item to ItemBean and writes its name into tv_fileName.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.ItemBean;

import java.util.List;

class FolderAdapter extends CommonAdapter {
    final ChooseFolderActivity activity;

    FolderAdapter(ChooseFolderActivity activity, Context context, List data, int layoutId) {
        super(context, data, layoutId);
        this.activity = activity;
    }

    public void bindFolderItem(ViewHolder holder, ItemBean item, int position) {
        TextView tv_fileName = holder.findView(R.id.tv_fileName);
        // Only the name is shown; the id and parent id stay on the bean.
        tv_fileName.setText(item.getName());
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Any item in the data list that is not an ItemBean fails here with a ClassCastException.
        ItemBean addrs = (ItemBean) item;
        bindFolderItem(holder, addrs, position);
    }
}
