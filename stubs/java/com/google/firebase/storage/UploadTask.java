/*
 * Reads the whole file into memory on its own thread, POSTs it to the URL, then posts one batch of
 * callbacks to the main looper. The batch calls either the failure listeners alone, or the
 * progress listeners followed by the success listeners.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Storage's UploadTask (see FirebaseStorage): sends the file on a background thread and
 * reports progress, success or failure on the main thread, with the real byte counts.
 */
public class UploadTask {

    /** How far an upload has come. */
    public class TaskSnapshot {
        private final long transferred;

        TaskSnapshot(long transferred) {
            this.transferred = transferred;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private volatile long total = -1;

    UploadTask(final FirebaseStorage storage, final Uri file, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = storage.context.getContentResolver().openInputStream(file)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        bytes.write(buffer, 0, n);
                    }
                    total = bytes.size();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(bytes.size());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes.toByteArray());
                    }
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Upload refused: HTTP " + connection.getResponseCode());
                    }
                    deliver(new TaskSnapshot(total), null);
                } catch (Exception e) {
                    deliver(null, e);
                }
            }
        }, "storage upload").start();
    }

    /**
     * The listener lists are read only when this runs on the main thread. Firebase also calls
     * listeners added after the task completes; here, listeners added later hear nothing.
     */
    private void deliver(final TaskSnapshot done, final Exception failure) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    for (OnFailureListener listener : failureListeners) {
                        listener.onFailure(failure);
                    }
                    return;
                }
                // Progress is reported once, with the full byte count, where Firebase reports it
                // during the upload.
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(done);
                }
                for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
                    listener.onSuccess(done);
                }
            }
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }
}
