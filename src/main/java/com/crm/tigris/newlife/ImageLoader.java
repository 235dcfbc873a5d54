/*
 * Shows remote images in ImageViews without blocking the main thread. DisplayImage tags the view
 * with its URL and puts up a placeholder. It then hands the download to a shared thread pool,
 * which fetches the bytes, decodes a downsampled bitmap and posts it back to the main thread. The
 * bitmap is set only if the view's tag still matches the URL.
 */
package com.crm.tigris.newlife;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image URL into an ImageView off the main thread, showing a placeholder until it arrives. */
public class ImageLoader {

    /**
     * Static, so every ImageLoader instance shares these three threads, and at most three
     * downloads run at once.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    /** @param size the largest width or height to decode, in pixels */
    public void DisplayImage(Context context, final String url, final ImageView imageView, boolean unused, final int size) {
        // The tag must be set before the task is queued, because the main-thread callback compares
        // against it to drop results for a URL the view no longer shows.
        imageView.setTag(url);
        imageView.setImageResource(R.drawable.noimage);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null bitmap, from any failure in download, leaves the placeholder in place.
                final Bitmap bitmap = download(url, size);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the view may have been recycled for another image meanwhile
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url, int size) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                data = readAll(in);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first pass reads only the image dimensions into bounds, without allocating
            // pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles only while both sides stay at least size after halving. For
            // an 800x600 image with size 100, it goes 1, 2, 4 and stops at 4, because 600/8 is 75.
            // That decodes a 200x150 bitmap.
            while (bounds.outWidth / (options.inSampleSize * 2) >= size && bounds.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            // Any network, I/O or decode error becomes null, and the caller treats that as no
            // image.
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8 KB chunks until read reports end of stream.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
