/*
 * Callback reporting a key press as a board number and key name.
 */
package com.galdenex.wordspook;

public interface KeyPressListener {
    void onKeyPressed(int board, String keyName);

}
