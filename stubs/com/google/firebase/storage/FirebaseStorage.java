// Stand-in for Firebase Storage (not served by Maven Central): keeps each stored object as a file
// under the app's files dir (firebase-storage/<path>), found through the FirebaseApp context.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage sInstance;
    private final File mRootDir;

    private FirebaseStorage(File rootDir) {
        mRootDir = rootDir;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage"));
        }
        return sInstance;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(mRootDir, location);
    }
}
