/*
 * Decodes a byte array into a Bitmap through one shared instance. An empty array returns null
 * without decoding, and a null array throws NullPointerException.
 */
package com.obnefen.zhcrm.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    private static BitmapDecoder instance = new BitmapDecoder();

    public static BitmapDecoder getInstance() {
        if (instance == null) {
            instance = new BitmapDecoder();
            return instance;
        } else {
            return instance;
        }
    }

    public Bitmap decode(byte[] data) {
        return data.length != 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
    }
}
