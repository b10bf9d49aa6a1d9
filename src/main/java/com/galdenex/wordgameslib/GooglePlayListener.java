/*
 * Callbacks for a connection, a disconnection, or an exception with its caller name and status
 * code.
 */
package com.galdenex.wordgameslib;

public interface GooglePlayListener {

    public void onGooglePlayException(String caller, int statusCode, Exception e);

    public void onGooglePlayConnected();

    public void onGooglePlayDisconnected();
    
}
