/*
 * Opens the full-size image viewer when a grid cell is tapped. It passes every URL in the grid
 * together with the tapped URL, using the owner's activity as the launching context.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;

import java.util.ArrayList;

/**
 * 九宫格用到的图片点击监听器
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final FieldItem owner;
    final ArrayList images;

    ImageItemClickListener(FieldItem owner, ArrayList list) {
        this.owner = owner;
        this.images = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner.activity, ImageWebView.class);
        // The whole list goes as an array, and the tapped item goes separately so the viewer can
        // start on it.
        intent.putExtra("imageUrl", (String[]) images.toArray(new String[images.size()]));
        intent.putExtra("localImageUrl", (String) images.get(position));
        owner.activity.startActivity(intent);
    }

}
