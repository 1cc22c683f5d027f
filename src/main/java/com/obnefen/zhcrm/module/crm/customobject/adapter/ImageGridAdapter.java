/*
 * Fills a grid with image URLs and draws at most six cells. When exactly four images are given,
 * empty strings are inserted at index 2 and at the end, so [a,b,c,d] becomes [a,b,"",c,d,""] and
 * positions 2 and 5 become blank cells. convert hands each URL to loadImage, which sizes the cell
 * and requests a resized copy.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.List;

public class ImageGridAdapter extends CommonAdapter {

    private boolean hasPlaceholders = false;

    public ImageGridAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        if (mDatas != null && mDatas.size() == 4) {
            mDatas.add(2, "");
            mDatas.add("");
            hasPlaceholders = true;
        }
    }

    public void loadImage(final ViewHolder holder, String url, int position) {
        int defaultSize = CommonUtils.dpToPx(mContext, 100);
        int imageWidth = CommonUtils.dpToPx(mContext, 150);
        ImageView imageView = (ImageView) holder.findView(R.id.image_view);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A lone image gets a 150dp size request and a fixed 150dp cell height; with more images,
        // 100dp is used and the cell height is left unchanged.
        if (getCount() == 1) {//创建图片空白占位图 用以设置图片的高度
            imageView.setImageResource(android.R.color.transparent);
            layoutParams.height = imageWidth;
            imageView.setLayoutParams(layoutParams);
        } else {
            imageWidth = defaultSize;
        }

        if (isPlaceholderPosition(position)) {
            imageView.setImageResource(android.R.color.transparent);
            layoutParams.height = defaultSize;
            imageView.setLayoutParams(layoutParams);
        } else {
            // The size suffix follows a single "@". For example, a 300px width on a URL without
            // "-scale" yields url + "@300w_300h_1e_1c|0-0-300-300a", while "-scale" URLs get the
            // shorter form with a leading underscore.
            String suffix = "";
            if(!url.endsWith("@")){
                suffix = "@";
            }
            String parameter;
            if (url.contains("-scale")) {
                parameter = suffix+"_"+ imageWidth + "w_" + imageWidth + "h_1e_1c";
            } else {
                parameter = suffix+imageWidth + "w_" + imageWidth + "h_1e_1c|0-0-" + imageWidth + "-" + imageWidth + "a";
            }
            ImageCacheHelper.displayDefault(url + parameter, imageView);
        }
    }

    public boolean isPlaceholderPosition(int position) {
        if (hasPlaceholders) {
            if (position == 2 || position == 5) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        loadImage(holder, (String) item, position);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Caps the count at six, so any further URLs are never drawn.
        return count > 6 ? 6 : count;
    }
}
