// Stand-in for FirebaseUI's sign-in response: the stand-in sign-in screen returns none.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return null;
    }
}
