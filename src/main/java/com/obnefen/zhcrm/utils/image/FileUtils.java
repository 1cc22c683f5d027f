package com.obnefen.zhcrm.utils.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.CallUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 文件与图片工具类：应用在外部存储上的目录，图片的解码、缩放、圆角、合并与保存
 */
public class FileUtils {

    /**
     * 外部存储上的应用目录，不存在时创建。不传参数时为缓存目录(CallUtils.cacheDir)，
     * 传入时取第一个，如CallUtils.downloadDir
     */
    public static File getDirectory(String... dirs) {
        // Only the first name is used and any further ones are ignored. The path is relative to
        // the external storage root.
        String dir = (dirs == null || dirs.length == 0) ? CallUtils.cacheDir : dirs[0];
        File file = new File(Environment.getExternalStorageDirectory(), dir);
        if (!file.exists()) {
            // The result of mkdirs is not checked. The returned directory may not exist when
            // storage is unavailable.
            file.mkdirs();
        }
        return file;
    }

    public static File getDir() {
        return getDirectory();
    }

    public static File getStorageDir(String... dirs) {
        return getDirectory(dirs);
    }

    public static File getOrCreateDir(String... dirs) {
        return getDirectory(dirs);
    }

    public static File getMRootDirectory() {
        return getDirectory();
    }

    public static String getSaveDir() {
        return getDirectory().getPath();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only plain files are deleted. Directories and missing paths return false.
        return file.isFile() && file.delete();
    }

    /**
     * 通知系统图库扫描该文件
     */
    public static void refreshFile(String path) {
        // Makes a newly saved file show up in the gallery without waiting for a full rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        JYApplication.getInstance().sendBroadcast(intent);
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeFile(String path) {
        return decodeBitmap(path);
    }

    /**
     * 按目标尺寸解码图片文件
     *
     * @param keepRatio true时按比例缩放到宽高之内，false时缩放为正好width x height
     */
    public static Bitmap decodeBitmap(String path, int width, int height, boolean keepRatio) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels, to choose the
        // sample size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // E.g. 4000x3000 scaled to 800x600. 2000x1500 still fits, so the size goes to 2, and
        // 1000x750 fits, so it goes to 4. 500 is below 800, so it stops at 4: the image decodes at
        // 1000x750 and is then scaled to 800x600.
        opts.inSampleSize = sampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return scaleBitmap(BitmapFactory.decodeFile(path, opts), width, height, keepRatio);
    }

    public static Bitmap decodeBitmap(byte[] data, int width, int height, boolean keepRatio) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = sampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return scaleBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, opts), width, height, keepRatio);
    }

    public static Bitmap createBitmap(String path, int width, int height, boolean keepRatio) {
        return decodeBitmap(path, width, height, keepRatio);
    }

    public static Bitmap createThumbnail(String path, int width, int height, boolean keepRatio) {
        return decodeBitmap(path, width, height, keepRatio);
    }

    /** 2的幂的采样率，使解码后的图仍不小于目标尺寸 */
    static int sampleSize(BitmapFactory.Options opts, int width, int height) {
        int size = 1;
        // Halves only while both halved sides still reach the target, so the decoded image is
        // never smaller than requested. A failed bounds read gives 1.
        while (opts.outWidth / (size * 2) >= width && opts.outHeight / (size * 2) >= height) {
            size *= 2;
        }
        return size;
    }

    /**
     * 缩放图片；keepRatio为true时按比例缩放到宽高之内，且不放大
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean keepRatio) {
        if (bitmap == null) {
            return null;
        }
        if (keepRatio) {
            // E.g. 1000x750 into 800x800: min(0.8, 1.07) = 0.8, giving 800x600.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // An image that already fits comes back as the same instance, not a copy.
            if (scale >= 1) {
                return bitmap;
            }
            // At least one pixel per side, so a very thin image still scales.
            width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        }
        // With keepRatio false the image is stretched to exactly width x height.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 复制为可绘制的ARGB_8888图片
     */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        // Returns a new mutable copy. The input is left as it is.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap getBitmapFromResource(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality argument. The output is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] toBytes(Bitmap bitmap) {
        return bitmapToBytes(bitmap);
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角半径(像素)
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Clears to transparent so the corners outside the rounded rect stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the source only where the rounded rect was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        return toRoundCorner(bitmap, radius);
    }

    /**
     * 把多张头像合成一张width x height的群头像，按方格排列(2张时两列，5张以上三列)
     *
     * @return 列表为空时返回null
     */
    public static Bitmap combineBitmaps(List<Bitmap> bitmaps, int width, int height) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        // At most nine pictures are used. Any extra ones are dropped.
        int count = Math.min(bitmaps.size(), 9);
        // Columns are ceil(sqrt(count)): 2 to 4 pictures give 2 columns, 5 to 9 give 3. Rows are
        // ceil(count / columns), so 5 pictures give 2 rows of 3.
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil((double) count / columns);
        int gap = 4;
        // Square cells that fit both ways with a 4-pixel gap around and between them. E.g. 100x100
        // with 4 pictures: (100 - 12) / 2 = 44.
        int cell = Math.min((width - gap * (columns + 1)) / columns, (height - gap * (rows + 1)) / rows);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(0xFFDDDDDD);
        // Centres the grid vertically. With 2 rows of 44: (100 - 88 - 4) / 2 = 4.
        int top = (height - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // 最后一行不满时居中
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int left = (width - inRow * cell - (inRow - 1) * gap) / 2;
            int x = left + (i - row * columns) * (cell + gap);
            int y = top + row * (cell + gap);
            Bitmap b = bitmaps.get(i);
            // A null entry leaves its cell as grey background.
            if (b != null) {
                canvas.drawBitmap(b, null, new Rect(x, y, x + cell, y + cell), null);
            }
        }
        return output;
    }

    /**
     * 把图片缩到最长边不超过maxSize，以JPEG写到outPath
     */
    public static void compressImage(String srcPath, String outPath, int maxSize) throws IOException {
        // Scaled before rotating. A 90-degree turn swaps width and height, but both are already
        // within maxSize.
        Bitmap bitmap = decodeBitmap(srcPath, maxSize, maxSize, true);
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            bitmap = rotateBitmap(bitmap, degree);
        }
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            // Quality 90. The rotation is already applied to the pixels before the file is
            // written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * 读取照片EXIF里的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            // An unreadable file or a missing tag gives 0, and so do mirrored orientations.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new, filtered bitmap. The input is not changed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存到系统相册
     *
     * @return 是否保存成功
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // insertImage returns null on failure, which is reported here as false.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), "");
        return url != null;
    }

    public static boolean saveToAlbum(Context context, Bitmap bitmap) {
        return saveToGallery(context, bitmap);
    }
}
