/*
 * Stand-in for Google Play services (sign-in and Play Games events), which no registry serves:
 * only the members that PlayerStats calls. Nothing leaves this process.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {

    private static GoogleSignInAccount signedInAccount = null;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /**
     * No account is signed in until a test's own call signs one in; null signs it out.
     */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }
}
