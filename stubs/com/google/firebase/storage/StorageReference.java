// Stand-in for Firebase Storage's reference: a path to a file under the FirebaseStorage
// stand-in's folder; uploads and downloads copy bytes to and from it.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike Firebase, which uploads and downloads in the background, putFile and getFile copy local
 * files at once and return finished tasks, and getDownloadUrl gives a file URI rather than an
 * HTTPS link.
 */
public class StorageReference {
    private final File mRootDir;
    private final String mPath;

    StorageReference(File rootDir, String path) {
        mRootDir = rootDir;
        mPath = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(mRootDir, mPath + "/" + pathString);
    }

    private File file() {
        return new File(mRootDir, mPath);
    }

    public UploadTask putFile(Uri uri) {
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new FileNotFoundException(uri.toString());
            file().getParentFile().mkdirs();
            copy(in, new FileOutputStream(file()));
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public FileDownloadTask getFile(File destinationFile) {
        try (InputStream in = new FileInputStream(file())) {
            copy(in, new FileOutputStream(destinationFile));
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.<FileDownloadTask.TaskSnapshot>forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        if (!file().isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + mPath));
        return Tasks.forResult(Uri.fromFile(file()));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (OutputStream o = out) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        }
    }
}
