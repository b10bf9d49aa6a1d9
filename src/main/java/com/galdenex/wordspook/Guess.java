/*
 * Pairs a guessed word with its count of matching letters.
 */
package com.galdenex.wordspook;

public class Guess {
    private String word;
    private int matchingLetters;

    public Guess(String word, int matchingLetters) {
        this.word = word;
        this.matchingLetters = matchingLetters;

    }
    public String getWord() {
        return this.word;

    }
    public int getMatchingLetters() {
        return this.matchingLetters;

    }

    /**
     * Report our results in a concise string
     * @return string representing a guess
     */
    public String toString() {
        // A negative count prints as a question mark, e.g. "BOOK: ?", while zero prints as "BOOK:
        // 0".
        if (matchingLetters >= 0) {
            return word + ": " + matchingLetters;

        } else {
            return word + ": ?";

        }
    }
}
