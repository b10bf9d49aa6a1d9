/*
 * Callbacks that GameKeyboard calls for letter, delete and enter presses.
 */
package com.galdenex.wordgameslib;

public interface GameKeyboardListener {

    void onLetterKeyPressed(char letter);

    void onDeleteKeyPressed();

    void onEnterKeyPressed();
    
}
