/*
 * Stand-in for com.hanvon.utils.BitmapUtil of the Hanvon cloud OCR SDK (not to be had): the
 * sample size that brings a decoded image down to at least the requested size.
 */
package com.hanvon.utils;

import android.graphics.BitmapFactory;

public class BitmapUtil {
    /** The largest power of 2 that keeps both sides of the image at or above reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = Math.max(options.outWidth, options.outHeight);
        int height = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
