// Stand-in for Firebase Auth's signed-in user: holds the profile it is made with; a Google
// account's e-mail counts as verified; no token or mail service runs here.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final String mUid;
    private final String mDisplayName;
    private final String mEmail;
    private final String mPhoneNumber;
    private final Uri mPhotoUrl;
    private final FirebaseUserMetadata mMetadata;

    /**
     * Unlike Firebase Auth's FirebaseUser, which is abstract and can't be built by the app, this
     * one is made directly from a profile.
     */
    public FirebaseUser(String uid, String displayName, String email, String phoneNumber, Uri photoUrl) {
        mUid = uid;
        mDisplayName = displayName;
        mEmail = email;
        mPhoneNumber = phoneNumber;
        mPhotoUrl = photoUrl;
        long now = System.currentTimeMillis();
        mMetadata = new FirebaseUserMetadata(now, now);
    }

    public String getUid() { return mUid; }
    public String getDisplayName() { return mDisplayName; }
    public String getEmail() { return mEmail; }
    public String getPhoneNumber() { return mPhoneNumber; }
    public Uri getPhotoUrl() { return mPhotoUrl; }
    public String getProviderId() { return "firebase"; }
    public FirebaseUserMetadata getMetadata() { return mMetadata; }
    /**
     * Always true here, whereas the real user reports whether the account's e-mail has actually
     * been verified.
     */
    public boolean isEmailVerified() { return true; }
    public Object getMultiFactor() { return null; }
    public List<Object> getProviderData() { return Collections.emptyList(); }

    public Task<String> getIdToken(boolean forceRefresh) {
        return Tasks.forException(new UnsupportedOperationException("no token service here"));
    }

    public Task<Void> sendEmailVerification() {
        return Tasks.forException(new UnsupportedOperationException("no mail service here"));
    }
}
