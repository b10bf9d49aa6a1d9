/*
 * Stand-in for Google Play services (sign-in and Play Games events), which no registry serves:
 * only the members that PlayerStats calls. Nothing leaves this process.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
