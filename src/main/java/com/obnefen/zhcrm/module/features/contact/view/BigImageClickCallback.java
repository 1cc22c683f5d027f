/*
 * Tap callback for the DragImageView in BigImageActivity: any click on the image finishes the
 * activity and closes the viewer.
 */
package com.obnefen.zhcrm.module.features.contact.view;

import com.obnefen.zhcrm.widget.dragimageview.DragImageView;

class BigImageClickCallback implements DragImageView.ClickCallBack {
    final BigImageActivity activity;

    BigImageClickCallback(BigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        activity.finish();
    }
}
