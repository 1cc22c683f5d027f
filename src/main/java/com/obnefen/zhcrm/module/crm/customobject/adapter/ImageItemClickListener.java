/*
 * Opens the big-picture screen when an image in a share row's grid is tapped, passing all of that
 * row's URLs plus the tapped one.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;

import java.util.List;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

   ImageItemClickListener(CustomObjectAdapter customObjectAdapter, ImageGridAdapter adapt, String[] urls, List<String> imageUrls) {

       this.customObjectAdapter = customObjectAdapter;
       this.adapt = adapt;
       this.urls = urls;
       this.imageUrls = imageUrls;
   }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // 查看大图
        if (!adapt.isPlaceholderPosition(position)) {
            // Placeholder cells are skipped. For real cells, position indexes imageUrls, which
            // holds the same URLs as urls in the same order.
            Intent intent = new Intent(customObjectAdapter.mContext, ImageWebView.class);
            // The full array goes in as "imageUrl" and the tapped entry as "localImageUrl".
            intent.putExtra("imageUrl", urls);
            intent.putExtra("localImageUrl", imageUrls.get(position));
            customObjectAdapter.mContext.startActivity(intent);
        }
    }

    final CustomObjectAdapter customObjectAdapter;
    final String[] urls;
    final ImageGridAdapter adapt;
    final List<String> imageUrls;
}
