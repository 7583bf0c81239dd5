// Stand-in for FirebaseUI Auth (its POM can't be resolved here): the sign-in intent opens
// SignInActivity, which answers RESULT_CANCELED; sign-out and delete act on the FirebaseAuth
// stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
    private static final AuthUI sInstance = new AuthUI();

    public static AuthUI getInstance() {
        return sInstance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public Task<Void> delete(Context context) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return Tasks.forException(new IllegalStateException("No currently signed in user."));
        }
        // Only signs out here, whereas the library's delete also removes the user's account.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public class SignInIntentBuilder {
        /**
         * These setters ignore their arguments here, whereas the library's builder keeps them to
         * set up its sign-in screen.
         */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) { return this; }
        public SignInIntentBuilder setAlwaysShowSignInMethodScreen(boolean always) { return this; }
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) { return this; }
        public SignInIntentBuilder setLogo(int logo) { return this; }

        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), SignInActivity.class);
        }
    }
}
