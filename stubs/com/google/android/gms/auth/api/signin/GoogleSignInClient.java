/*
 * Stand-in for Google Play services (sign-in and Play Games events), which no registry serves:
 * only the members that PlayerStats calls. Nothing leaves this process.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    /** The status of a silent sign-in while no account is signed in. */
    public static final int SIGN_IN_REQUIRED = 4;

    public static final String ACTION_SIGN_IN = "com.google.android.gms.stand_in.SIGN_IN";

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_REQUIRED, "Sign-in required"));
        }
        return new Task<GoogleSignInAccount>(account, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.setSignedInAccount(null);
        return new Task<Void>(null, null);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
