// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage 16), for this app's
// code under Robolectric: putFile keeps a copy of the file in the stand-in's bucket folder and
// getDownloadUrl gives the file: Uri of that copy. The metadata (content type) is not kept.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/");
        return new StorageReference(storage, joined.replaceAll("^/|/$", ""));
    }

    /**
     * This stub makes the copy before returning, so the task is already complete, unlike the SDK,
     * whose upload runs in the background.
     */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File target = storage.fileAt(path);
        try (InputStream in = open(uri)) {
            if (path.isEmpty() || !target.getParentFile().isDirectory() && !target.getParentFile().mkdirs()) {
                throw new IOException("Cannot store an object at \"" + path + "\"");
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(new StorageException(StorageException.ERROR_UNKNOWN, "Upload of " + uri + " failed", e));
        }
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        File file = storage.fileAt(path);
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location.", null));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private InputStream open(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = storage.app.getApplicationContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content at " + uri);
        }
        return in;
    }

    @Override
    public String toString() {
        return "gs://firebase-storage/" + path;
    }
}
