// Stand-in for Firebase Auth's user metadata: the times the stand-in user was made.
package com.google.firebase.auth;

public class FirebaseUserMetadata {
    private final long mCreationTimestamp;
    private final long mLastSignInTimestamp;

    FirebaseUserMetadata(long creationTimestamp, long lastSignInTimestamp) {
        mCreationTimestamp = creationTimestamp;
        mLastSignInTimestamp = lastSignInTimestamp;
    }

    public long getCreationTimestamp() { return mCreationTimestamp; }
    public long getLastSignInTimestamp() { return mLastSignInTimestamp; }
}
