package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Firebase Storage's StorageReference: a path in the store (see FirebaseStorage). */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Uploads the file's bytes to this path; listeners hear of it on the main thread. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage, uri, url());
    }

    public Task<Uri> getDownloadUrl() {
        return Tasks.forResult(Uri.parse(url() + "?alt=media"));
    }

    private String url() {
        return storage.baseUrl + Uri.encode(path);
    }
}
