package com.obnefen.zhcrm.module.features.image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obnefen.zhcrm.utils.image.FileUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of local photos off the main thread and hands each one to a callback on the
 * main thread, with the photo's path as params[0] so that the caller can tell whether the view
 * still shows that photo.
 */
public class ImageHelper {
    /** Largest side of a decoded thumbnail, in pixels. */
    static final int THUMB_SIZE = 256;

    /**
     * Two worker threads are shared by every ImageHelper; further requests wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageLoadCallback {
        void onImageLoaded(ImageView img, Bitmap bmp, Object... params);
    }

    /**
     * Decodes the thumbnail file when there is one, else the photo itself scaled down, and calls
     * back with (imageView, bitmap or null, path).
     */
    public void loadImage(final ImageView imageView, final String thumbPath, final String path,
                          final ImageLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The thumbnail is used only if it exists as a file; otherwise the photo itself is
                // decoded.
                String source = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).isFile() ? thumbPath : path;
                Bitmap bitmap = null;
                try {
                    // A null source or a failed decode gives a null bitmap, and the callback still
                    // runs.
                    bitmap = source == null ? null : FileUtils.decodeBitmap(source, THUMB_SIZE, THUMB_SIZE, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The photo path is passed, not thumbPath, so callers match on the photo
                        // they asked for.
                        callback.onImageLoaded(imageView, result, path);
                    }
                });
            }
        });
    }
}
