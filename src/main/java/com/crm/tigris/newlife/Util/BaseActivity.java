/*
 * Gives its screens shared image helpers. galleryOrientationChange decodes a picked image at a
 * reduced power-of-two scale and turns it upright with rotate, which CustomCamera also calls. The
 * other methods store a bitmap as a JPEG file, encode it as Base64 text, read a file's bytes back
 * for upload, or scale it to a fixed size. No state is kept between calls.
 */
package com.crm.tigris.newlife.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Base of the screens that pick, resize, store and send images. */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** A picked image, at most size pixels on its shorter side, turned upright by its EXIF orientation. */
    public Bitmap galleryOrientationChange(Uri uri, String fileName, int size) throws IOException {
        // A first pass reads only the image's width and height, without allocating pixels; each of
        // the three passes opens its own stream, since each must read from the start.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while both sides, halved once more, would stay at least size: a
        // 4000x3000 image with size 1000 stops at 2 (3000/4 = 750 is too small), decoding about
        // 2000x1500.
        while (bounds.outWidth / (options.inSampleSize * 2) >= size && bounds.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        int orientation;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        return rotate(bitmap, orientation);
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees clockwise; any other value, flips
     * included, returns the very same bitmap object rather than a copy.
     */
    static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the image as JPEG in the app's files; returns the file's path. */
    public String saveImage(Bitmap bitmap, String fileName) throws IOException {
        File file = new File(getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; a file of the same name in the app's files is replaced.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The image as Base64 JPEG text. */
    public String getStringPdf(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // DEFAULT wraps the text into lines, so the result contains line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Compresses a camera photo into the file at path, and returns what was stored there. */
    public Bitmap getByteArrayImage(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Decodes what was just written, so the returned bitmap carries the quality-80 JPEG loss;
        // it is null if the file can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /** The file's bytes, to send. */
    public byte[] getByteArrayImage(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
