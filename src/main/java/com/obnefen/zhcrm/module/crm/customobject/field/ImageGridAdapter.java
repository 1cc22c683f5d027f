/*
 * Binds each URL of a FieldItem's image grid to a square thumbnail cell. The cell is sized from
 * the owner's activity, so the owner must already have been added to a layout. The thumbnail
 * request is the URL plus a size suffix taken from string resources.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.List;

/**
 * 九宫格图片的适配器
 */
class ImageGridAdapter extends CommonAdapter {

    final FieldItem owner;

    ImageGridAdapter(FieldItem owner, Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.owner = owner;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Items are the plain URL strings passed in by createImageGrid.
        String iconUrl = (String) item;
        bindImage(holder, iconUrl, position);
    }

    public void bindImage(ViewHolder holder, String iconUrl, int position) {
        ImageView image = (ImageView) holder.findView(R.id.iv_showImage);
        // The URL is put on the view's tag before loading, tying the cell to its image when cells
        // are reused.
        image.setTag(iconUrl);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // 每行三张图片，减去间距
        int gap = CommonUtils.dpToPx(owner.activity, 10.0F);
        // The cell side is a third of the screen width minus a 10dp gap. For example, 1080 /
        // 3 − 30 = 330 px when a dp is 3 px.
        int screenWidth = CommonUtils.getScreenWidth(owner.activity);
        layoutParams.width = screenWidth / 3 - gap;
        layoutParams.height = screenWidth / 3 - gap;
        image.setLayoutParams(layoutParams);
        String s = "";
        // An "@" separator is added only when the URL does not already end with one. For "x.jpg",
        // the request becomes "x.jpg@" followed by the small_pic_center string.
        if (!iconUrl.endsWith("@")) {
            s = "@";
        }
        // The URL decides the suffix: one containing "-scale" gets small_pic, and any other gets
        // small_pic_center.
        if (iconUrl.contains("-scale")) {
            ImageCacheHelper.displayDefault(iconUrl + s + mContext.getResources().getString(
                            R.string.small_pic), image);
        } else {
            ImageCacheHelper.displayDefault(iconUrl + s + mContext.getResources().getString(
                            R.string.small_pic_center), image);
        }
    }
}
