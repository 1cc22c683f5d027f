/*
 * Loads an image file at reduced size and decodes Base64 text into bytes. The first pass reads
 * only the image bounds; that decides a power-of-two inSampleSize, and a second pass decodes the
 * pixels. The file is opened twice because the bounds pass consumes the first stream.
 * defaultSampleSize and cache are public static mutable fields that these methods do not read.
 */
package com.obnefen.zhcrm.utils.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.obnefen.zhcrm.bean.FileInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片处理工具类
 */
public class BitmapUtils {
    public static int defaultSampleSize = 1;
    public static Map<String,FileInfo> cache = new HashMap<>();

    public static Bitmap loadScaledBitmap(String path) throws IOException {
        BufferedInputStream bs2 = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no bitmap is built; only outWidth and outHeight are filled.
        BitmapFactory.decodeStream(bs2, null, opts);
        bs2.close();
        final int IMAGE_MAX_SIZE = 1000;
        int scale = 0;
        // Finds the smallest shift that brings both sides to 1000 pixels or less. For example,
        // 4000x3000 stops at scale 2, since 4000>>2 is 1000, giving inSampleSize 4 and about
        // 1000x750.
        while ((opts.outWidth >> scale > IMAGE_MAX_SIZE)
                || (opts.outHeight >> scale > IMAGE_MAX_SIZE)) {
            scale++;
        }
        BufferedInputStream bs3 = new BufferedInputStream(
                new FileInputStream(new File(path)));
        opts.inSampleSize = (int) Math.pow(2.0D, scale);
        opts.inJustDecodeBounds = false;
        Bitmap newbitmap;
        try {
            // The stream is closed in finally whether decoding succeeds or throws; the result can
            // be null when decoding fails.
            newbitmap = BitmapFactory.decodeStream(bs3, null, opts);
        } finally {
            bs3.close();
        }
        return newbitmap;
    }

    /**
     * 服务端以Base64字符串传来的图片数据
     */
    public static byte[] toBytes(String base64) {
        // DEFAULT flags accept line breaks in the input; text that is not valid Base64 throws
        // IllegalArgumentException.
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
