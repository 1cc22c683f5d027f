/*
 * Drives a large-image viewer through image-loader callbacks. On start it shows the pro_show
 * progress bar and a preview taken from the view's TAG_SMALL_PIC tag, which holds either a cache
 * key string or raw image bytes. On completion it swaps in the full bitmap, hides the bar and fits
 * the image. Most callbacks cast the view to DragImageView and look up pro_show in its parent, so
 * the view must sit in a layout that holds that bar.
 */
package com.obnefen.zhcrm.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.dragimageview.DragImageView;

final class BigImageListener
        implements ImageLoadingListener {

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancellation only hides the bar, and whatever preview was set stays shown.
        if (view != null) {
            View parent = (View) view.getParent();
            ((ProgressBar) parent
                    .findViewById(R.id.pro_show)).setVisibility
                    (View.GONE);
        }
    }

    @Override
    public void onLoadingComplete(String imgUri, View view, Bitmap loadedImage) {
        ((DragImageView) view).setImageBitmap(loadedImage);
        // After the full bitmap is set, the view is fitted to its bounds and touch is switched
        // off, the reverse of the start state.
        View parent = (View) view.getParent();
        ((ProgressBar) parent
                .findViewById(R.id.pro_show)).setVisibility
                (View.GONE);
        ((DragImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((DragImageView) view).setEnableTouch(false);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failure on a DragImageView just hides the bar and leaves the preview. For any other
        // view type the failure text is shown through CommonUtils instead.
        if (view instanceof DragImageView) {
            View parent = (View) view.getParent();
            ((ProgressBar) parent
                    .findViewById(R.id.pro_show)).setVisibility
                    (View.GONE);
        } else {
            CommonUtils.showInfoMsg((CharSequence) "获取大图失败");
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (view != null && view instanceof ImageView
                && view.getTag(R.id.TAG_SMALL_PIC) != null) {
            // CENTER shows the small preview unscaled in the middle until the full image arrives.
            View parent = (View) view.getParent();
            ((DragImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            ProgressBar pb = (ProgressBar) parent
                    .findViewById(R.id.pro_show);
            ((DragImageView) view).setEnableTouch(true);
            pb.setVisibility(View.VISIBLE);
        }
        if (view != null && view instanceof ImageView
                && view.getTag(R.id.TAG_SMALL_PIC) != null) {
            Object object = view.getTag(R.id.TAG_SMALL_PIC);
            if (object instanceof String) {
                String imgUrl = (String) object;
                // The preview lookup goes to memory and then to disk. If both miss, null is set
                // and the view shows no preview.
                Bitmap result = ImageCacheHelper.getMemoryBitmap(imgUrl);
                if (result == null || result.isRecycled()) result = ImageCacheHelper
                        .getDiskBitmap(imgUrl);
                ((DragImageView) view).setImageBitmap(result);
                ((DragImageView) view).setEnableTouch(true);
            } else if (object instanceof byte[]) {
                byte[] bytes = (byte[]) view.getTag(R.id.TAG_SMALL_PIC);
                view.getTag(R.id.TAG_SMALL_PIC);
                Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ((DragImageView) view).setImageBitmap(result);
                ((DragImageView) view).setEnableTouch(true);
            }
        }
    }
}
