/*
 * Stand-in for Google Play services (sign-in and Play Games events), which no registry serves:
 * only the members that PlayerStats calls. Nothing leaves this process.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
