package com.galdenex.wordspook;

/**
 * Can be implemented by a class in order to listen for events in which the text of a widget changed.
 *
 */
public interface TextChangedListener {
    
    /**
     * Called when text on a component has changed.
     * @param s   The button or text value on the component that changed.
     */
    void onTextChanged(String s);
}
