package com.jalrino.tools;

import android.graphics.Bitmap;

import com.jalrino.OOBApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a bitmap into PNG bytes and writes bytes to a temporary file for upload.
 */
public class BitmapUtil {

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. The bytes can be much larger than
        // a JPEG of the same picture.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /** Returns the path of a new file in the cache folder holding the bytes, or "" on failure. */
    public static String getTempFile(byte[] bytes) {
        try {
            // createTempFile picks a new unique name on each call, so uploads never overwrite each
            // other. The file is not deleted here.
            File file = File.createTempFile("img", ".png", OOBApplication.getAppContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
