// Stand-in for Firebase Auth (not served by Maven Central): no sign-in service runs here, so
// nobody is signed in unless a user is handed to updateCurrentUser (as a test does).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth sInstance = new FirebaseAuth();
    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public Task<Void> updateCurrentUser(FirebaseUser user) {
        mCurrentUser = user;
        return Tasks.forResult(null);
    }

    public void signOut() {
        mCurrentUser = null;
    }
}
