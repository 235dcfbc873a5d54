/*
 * Reads the orientation tag from the photo's file, rotates the pixels with BaseActivity.rotate,
 * optionally mirrors them, and writes the file back only when something changed.
 */
package com.crm.tigris.newlife.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Turns a camera photo upright in its file, by its EXIF orientation. */
public class CustomCamera {

    /** @param mirror also flips it, as front cameras store them */
    public Bitmap correctImageOrientation(File file, boolean mirror) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Bitmap bitmap = BaseActivity.rotate(BitmapFactory.decodeFile(file.getAbsolutePath()), orientation);
            if (mirror) {
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // An upright, unmirrored photo is left on disk untouched; otherwise the file is
            // replaced by the corrected pixels at quality 90.
            if (orientation != ExifInterface.ORIENTATION_NORMAL || mirror) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
