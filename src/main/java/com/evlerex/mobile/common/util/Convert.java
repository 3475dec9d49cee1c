package com.evlerex.mobile.common.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Picture conversions for uploads: scaling and base64-encoded JPEG.
 */
public class Convert {

    /** The bitmap as a base64 JPEG, quality 0.0 to 1.0. */
    public static String bitMapToBase64(Bitmap bitmap, double quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) Math.round(quality * 100), out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The bitmap scaled to the given size. */
    public static Bitmap compressBitMap(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }
}
