/*
 * Wraps Universal Image Loader's shared memory and disk caches for avatar and chat images. Lookups
 * go from memory to disk and then to a byte source, either a chat message thumbnail or an icon
 * read through DBManager, and a hit in a slower tier is copied into the faster ones. Memory
 * entries live under the key plus "_" while disk entries use the bare key, so memory access goes
 * through putMemoryCache and getMemoryBitmap. init2 configures the shared loader that the cache
 * methods use. displayAsync shows a placeholder and runs misses on taskExecutor via LoadImageTask,
 * which checks the view's tag before setting the result.
 */
package com.obnefen.zhcrm.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.utils.CallUtils;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片缓存助手
 */
public class ImageCacheHelper {

    /**
     * Tasks beyond the two core threads wait in the unbounded queue, and displayAsync submits
     * every avatar load here.
     */
    public static ThreadPoolExecutor taskExecutor = new ThreadPoolExecutor(2, 200, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * This is the maximum heap in bytes. init2 gives an eighth of it to the memory cache, so 256
     * MB of heap yields a 32 MB cache.
     */
    private final static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * Shows icon_default while loading, for an empty URI and on failure. RGB_565 stores two bytes
     * per pixel.
     */
    public static DisplayImageOptions defaultOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_default)
                    .showImageForEmptyUri(R.drawable.icon_default)
                    .showImageOnFail(R.drawable.icon_default).
                            cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
    /**
     * Uses the same caching and pixel format as defaultOptions but has no placeholder images.
     */
    public static DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Uses avatar placeholders, and the displayer draws the corners rounded at radius 100 when the
     * image is shown.
     */
    public static DisplayImageOptions avatarOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_df_headimg)
                    .showImageForEmptyUri(R.drawable.icon_df_headimg)
                    .showImageOnFail(R.drawable.icon_df_headimg).
                            cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(100))
                    .build();

    /**
     * 获取图片，缓存中没有时从消息的缩略图数据解码并缓存
     *
     * @param key     图片缓存键
     * @param message 消息
     * @return 图片
     */
    public static Bitmap loadBitmapFromData(String key, ChatMessage message) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmapFile = getMemoryBitmap(key);
        // A recycled bitmap still in the cache counts as a miss.
        if (bitmapFile == null || bitmapFile.isRecycled()) {
            // Whatever this tier yields, whether from disk, from the thumbnail, or null, is then
            // offered to the memory cache, which ignores null.
            bitmapFile = getDiskBitmap(key);
            if (bitmapFile == null) {
                // 本地缓存中没有，就从消息的缩略图数据中获取
                if (message != null && message.getThumbnail() != null && message.getThumbnail().length > 0) {
                    // The thumbnail is decoded as is, without rounding, and written to disk
                    // through saveDiskCache, which picks JPEG.
                    bitmapFile = BitmapFactory.decodeByteArray(message.getThumbnail(), 0, message.getThumbnail().length);
                    //缓存图片到本地
                    saveDiskCache(key, bitmapFile);
                }
            }
            //缓存图片到内存缓存
            putMemoryCache(key, bitmapFile);
        }
        return bitmapFile;
    }

    /**
     * 加载图片，优先从内存缓存获取，如果内存缓存中不存在，就从磁盘获取
     * <p/>
     * 如果磁盘中也没有，就从数据库获取
     *
     * @param key     图片缓存键
     * @param isGroup 是否是群聊头像
     * @return 头像图片
     */
    public static Bitmap loadBitmap(String key, Boolean isGroup) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmapFile = getMemoryBitmap(key);
        if (bitmapFile == null || bitmapFile.isRecycled()) {
            bitmapFile = getDiskBitmap(key);
            // A disk hit is copied into memory, while a miss goes to fetchBitmap, which caches its
            // own result. isGroup is unboxed here, so it must not be null when this branch runs.
            if (bitmapFile == null || bitmapFile.isRecycled()) {
                // 本地缓存中没有，就从数据库中获取
                bitmapFile = fetchBitmap(key, isGroup);
            } else {
                //缓存图片到内存
                putMemoryCache(key, bitmapFile);
            }
        }
        return bitmapFile;
    }

    /**
     * 从数据库中获取数据
     */
    public static Bitmap fetchBitmap(String key, boolean isGroup) {

        byte[] data = null;
        // Group and user icons come from different DBManager lookups that take the same key.
        if (isGroup) {
            data = DBManager.getInstance().getGroupIcon(key);
        } else {
            data = DBManager.getInstance().getUserIcon(key);
        }
        if (data != null && data.length > 0) {
            // cacheOnDisk is true, so saveToDisk stores the icon as lossless PNG.
            return decodeAndCache(key, data, 0, data.length, true, isGroup);
        }
        return null;
    }

    /**
     * 解码图片，并放入内存和磁盘缓存
     *
     * @param isGroup 是否是群聊头像
     */
    public static Bitmap decodeAndCache(String key, byte[] data, int offset, int length, boolean cacheOnDisk, boolean isGroup) {
        Bitmap result = null;
        if (key != null && data != null) {
            // offset and length select a slice of data. Undecodable bytes give null, and then
            // nothing is cached.
            result = BitmapFactory.decodeByteArray(data, offset, length);
            if (result != null) {
                if (isGroup) {
                    // Group icons and user icons get different corner radii, 10 and 180.
                    result = FileUtils.toRoundCorner(result, 10.0F);
                } else {
                    result = FileUtils.toRoundCorner(result, 180.0F);
                }
                // Both caches receive the rounded bitmap, not the decoded original.
                cacheBitmap(key, result, cacheOnDisk);
            }
        }
        return result;
    }

    /**
     * 清除disk缓存
     */
    public static void clearDiskCache2() {
        ImageLoader.getInstance().clearDiskCache();
    }

    public static void init2(Context context) {
        // Sets up the shared loader whose caches the other methods read. Thread priority is 3,
        // only one bitmap size per URI is kept in memory, disk is capped at 50 MiB, and the newest
        // requests run first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheSize(maxMemory / 8) // 设置内存缓存大小
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Memory entries are keyed with a trailing "_", so the memory entry is removed under the
     * suffixed key written by putMemoryCache.
     */
    public static void removeCache(String key) {
        AppLog.log("ImageLoader removeCache  --- url : " + key);
        removeDiskCache(key);
        ImageLoader.getInstance().getMemoryCache().remove(key + "_");
    }

    public static void display(String uri, ImageView imageView) {
        displayAsync(uri, imageView, false);
    }

    public static void displayImage2(String uri, ImageView imageView, DisplayImageOptions options,
                                     ImageLoadingListener listener) {
        AppLog.log("ImageLoader displayImage  --- uri : " + uri);
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    public static void displayImageWithListener(String uri, ImageView imageView, ImageLoadingListener listener) {
        displayImage2(uri, imageView, defaultOptions, listener);
    }

    /**
     * 异步加载图片，优先从内存缓存获取，如果内存缓存中不存在，系统会从另一个线程中进行获取
     * <p/>
     * 加载到主界面的ImageView上
     *
     * @param k  key
     * @param iv 图片控件
     */
    public static void displayAsync(String k, ImageView iv, boolean isGroup) {
        // The tag is set first, even for an empty key, so a task still running for this view's
        // previous key sees a mismatch and discards its result.
        iv.setTag(k);
        if (TextUtils.isEmpty(k)) {
            // An empty key shows the default head image and starts no task.
            iv.setImageBitmap(CallUtils.getHeadImage(JYApplication.getInstance()));
            return;
        }

        Bitmap b = getMemoryBitmap(k);
        if (b != null && !b.isRecycled()) {
            iv.setImageBitmap(b);
        } else {
            // The default head image stands in while the task looks on disk and then in the
            // database.
            iv.setImageBitmap(CallUtils.getHeadImage(JYApplication.getInstance()));
            new LoadImageTask(iv, isGroup).executeOnExecutor(taskExecutor, new String[]{k});
        }
    }

    /**
     * 加入到内存缓存中
     *
     * @param key 关键字用作判断
     * @param bm  图片
     * @return 是否加入成功
     */
    public static boolean putMemoryCache(String key, Bitmap bm) {
        if (!TextUtils.isEmpty(key) && bm != null) {
            // Stores under the key plus "_", so "abc" is stored as "abc_". The result is the
            // memory cache's own put result.
            return ImageLoader.getInstance().getMemoryCache().put(key + "_", bm);
        }
        return false;
    }

    public static boolean cacheBitmap(String url, Bitmap bitmap, boolean cacheOnDisk) {
        boolean r = !(TextUtils.isEmpty(url) || bitmap == null);
        if (r) {
            // The && short-circuits: if the memory put returns false, the disk save is skipped and
            // false is returned.
            r = putMemoryCache(url, bitmap) && saveToDisk(url, bitmap, cacheOnDisk);
        }
        return r;
    }

    public static boolean cacheBytes(String uri, byte[] bs) {
        // Null or empty input returns false without decoding.
        if (bs == null || bs.length == 0) {
            return false;
        }
        return cacheBytesRange(uri, bs, 0, bs.length);
    }

    public static boolean cacheBytesRange(String uri, byte[] bs, int i, int j) {
        boolean result = true;
        if ((uri == null) || (bs == null)) {
            result = false;
        } else {
            // A key already on disk returns true without decoding and without touching the memory
            // cache.
            if (!existsOnDisk(uri)) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bs, i, j);
                if (bitmap != null) {
                    // The bitmap is rounded at 180 like user icons in decodeAndCache, then stored
                    // in memory and as PNG on disk.
                    bitmap = FileUtils.toRoundCorner(bitmap, 180.0F);
                    return cacheBitmap(uri, bitmap, true);
                }
                result = false;
            }
        }
        return result;
    }

    public static ImageLoadingListener createCacheListener(String cacheKey) {
        // The listener saves a scaled copy under cacheKey plus "_S".
        return new ThumbnailCacheListener(cacheKey);
    }

    public static ImageLoadingListener createLoadingListener() {
        return new BigImageListener();
    }

    public static void displayDefault(String url, ImageView imageView) {
        displayImageWithListener(url, imageView, null);
    }

    public static boolean removeDiskCache(String uri) {
        // Disk keys are the bare key, without the memory suffix.
        return ImageLoader.getInstance().getDiskCache().remove(uri);
    }

    /**
     * 保存图片到磁盘缓存
     */
    public static boolean saveDiskCache(String key, Bitmap bm) {
        if (!TextUtils.isEmpty(key) && bm != null) {
            // Passing false selects JPEG at quality 90 when the disk cache is an LruDiscCache.
            return saveToDisk(key, bm, false);
        }
        return false;
    }

    /**
     * 保存到disk
     *
     * @param k           key
     * @param bm          图片
     * @param cacheOnDisk true时以PNG无损保存，否则以JPEG保存
     * @return 是否已保存
     */
    public static boolean saveToDisk(String k, Bitmap bm, boolean cacheOnDisk) {
        if (!(TextUtils.isEmpty(k) || bm == null)) {
            try {
                DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                File f = diskCache.getDirectory();
                // A missing cache directory triggers clearDiskCache before the lookup.
                if (f == null || !f.exists()) {
                    ImageLoader.getInstance().clearDiskCache();
                }
                File imgFile = diskCache.get(k);
                // An existing file wins: the method returns true and rewrites nothing, so the
                // first saved format stays.
                if (imgFile != null && imgFile.exists()) {
                    return true;
                } else {
                    if (diskCache instanceof LruDiscCache) {
                        LruDiscCache ldc = (LruDiscCache) diskCache;
                        // The format and quality are set on the shared cache object, so they stay
                        // in effect for later saves through it.
                        ldc.setCompressFormat(cacheOnDisk ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
                        ldc.setCompressQuality(cacheOnDisk ? 100 : 90);
                        return ldc.save(k, bm);
                    } else {
                        // Other cache types save in their own format, and cacheOnDisk has no
                        // effect on them.
                        return diskCache.save(k, bm);
                    }
                }
            } catch (Exception ex) {
                // Any exception is printed and false is returned.
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 移除内存缓存图片
     */
    public static void removeMemoryCache(String k) {
        // Removes under k exactly as given, with no "_" added, and recycles the removed bitmap, so
        // that bitmap must not be drawn afterwards.
        Bitmap b = ImageLoader.getInstance().getMemoryCache().remove(k);
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * 移除图片缓存
     */
    public static void evictCache(String k) {
        // Removes the disk entry by the bare key and the memory entry by the key plus "_", as
        // removeCache does, but without logging.
        ImageLoader.getInstance().getDiskCache().remove(k);
        ImageLoader.getInstance().getMemoryCache().remove(k + "_");
    }

    public static Bitmap getBitmap(String k) {
        if (TextUtils.isEmpty(k)) {
            return null;
        }
        // This is always a user-icon lookup; group keys need loadBitmap with true.
        return loadBitmap(k, false);
    }

    /**
     * 获取内存中的图片
     */
    public static Bitmap getMemoryBitmap(String k) {
        // May return a recycled bitmap, and the callers here check isRecycled.
        return TextUtils.isEmpty(k) ? null : ImageLoader.getInstance().getMemoryCache().get(k + "_");
    }

    /**
     * 获取磁盘中的图片
     */
    public static Bitmap getDiskBitmap(String k) {
        try {
            File f = ImageLoader.getInstance().getDiskCache().get(k);
            if (f != null && f.exists()) {
                // Decodes the file at full size on every call, and an undecodable file gives null.
                return BitmapFactory.decodeFile(f.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean existsOnDisk(String k) {
        // Unlike getDiskBitmap, this method does not catch exceptions from the cache.
        File f = ImageLoader.getInstance().getDiskCache().get(k);
        return (f != null && f.exists());
    }

    /**
     * 加载图片任务类
     */
    static class LoadImageTask extends AsyncTask {
        private ImageView target;
        /**
         * Set from the task parameters on the background thread and read in applyBitmap.
         */
        private String url;
        private boolean isGroup = false;

        public LoadImageTask(ImageView iv, boolean isGroup) {
            target = iv;
            this.isGroup = isGroup;
        }

        protected Bitmap loadBitmapInBackground(String[] params) {
            // Only the first parameter is used, and displayAsync passes exactly one key.
            url = params[0];
            Bitmap result;
            result = ImageCacheHelper.getDiskBitmap(url);
            // A disk hit is copied to memory. A miss falls back to the database through
            // fetchBitmap, which caches its result itself.
            if (result != null) {
                ImageCacheHelper.putMemoryCache(url, result);
            } else {
                result = ImageCacheHelper.fetchBitmap(url, isGroup);
            }
            return result;
        }

        protected void applyBitmap(Bitmap result) {
            // displayAsync always sets a String tag, so the cast holds for the views it manages. A
            // null result leaves the placeholder in place.
            String tag = (String) target.getTag();
            /*检验当前target和url的正确性 防止对view的重复利用*/
            if (!TextUtils.isEmpty(tag) && url.equals(tag) && result != null) {
                target.setImageBitmap(result);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask receives the String[] from executeOnExecutor as the varargs array
            // itself, so this cast succeeds.
            return loadBitmapInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // AsyncTask runs this on the main thread, where touching the ImageView is allowed.
            applyBitmap((Bitmap) result);
        }
    }
}
