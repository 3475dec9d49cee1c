package com.evlerex.mobile.common.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Picture conversions for upload.
 */
public class Convert {
    /** The bitmap as JPEG at the given quality (0.0 to 1.0), Base64 encoded on one line. */
    public static String bitMapToBase64(Bitmap bitmap, double quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) Math.round(quality * 100), out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The bitmap scaled to the given height and width. */
    public static Bitmap compressBitMap(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
