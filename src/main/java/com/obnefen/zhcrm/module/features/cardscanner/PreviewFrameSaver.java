/*
 * Saves one camera preview frame as a JPEG once the host activity's focusReady flag is set. Each
 * frame is dropped until then; the next one is compressed at quality 85 to a fixed file under
 * FileUtils.getDir(), replacing any earlier file, and the flag is cleared so later frames are
 * ignored again.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.image.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class PreviewFrameSaver implements Camera.PreviewCallback {
    final CameraActivity.PreviewSurfaceCallback host;

    PreviewFrameSaver(CameraActivity.PreviewSurfaceCallback host) {
        this.host = host;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        // Frames before focus is ready, or empty buffers, are discarded without touching the file.
        if (!host.activity.focusReady || data == null || data.length <= 0) {
            return;
        }
        AppLog.log("------------------- preview data length = " + data.length);


        FileOutputStream fos = null;
        try {
            File dir = FileUtils.getDir();
            if (dir != null && !dir.exists())
                dir.mkdirs();
            // The name is fixed, so each capture overwrites the previous one.
            File file = new File(dir, "/" + "jy_mpsb_temp" + ".jpg");
            if (file != null && file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            Camera.Parameters params = host.activity.camera.getParameters();
            Camera.Size size = params.getPreviewSize();
            Rect rect = new Rect(0, 0, size.width, size.height);
            // Format and size come from the live camera parameters, since the raw buffer carries
            // neither.
            YuvImage image = new YuvImage(data, params.getPreviewFormat(), size.width, size.height, null);
            image.compressToJpeg(rect, 85, fos);
            // Cleared only after compressToJpeg returns, so if any step throws, the flag stays set
            // and the next frame is tried again.
            host.activity.focusReady = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
