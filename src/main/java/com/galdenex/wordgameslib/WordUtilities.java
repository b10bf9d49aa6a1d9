/*
 * Screens a proposed word, returning the first rejection message or null, and tests letters for
 * vowels, using one Words instance fetched when the class loads.
 */
package com.galdenex.wordgameslib;

public class WordUtilities {
    private static final Words WORDS = Words.getInstance();

    private WordUtilities() {
    }


    /**
     * Checks run in a fixed order, so a word failing several gets only the first message; null
     * means accepted.
     */
    public static String getReasonWordNotAllowedForFriendMode(final String word) {
        if (word.length() != 4) {
            return "Words must have exactly four letters";

        }

        if (WordUtilities.WORDS.isWordInCategory(word, Words.DISALLOWED_WORDS)) {
            return "No proper names, contractions, or abbreviations allowed";
        }

        if (WordUtilities.WORDS.isWordInCategory(word, Words.OFFENSIVE_WORDS)) {
            return "Really?  This is a family game!";
        }


        if (!WordUtilities.WORDS.isValidWord(word)) {
            return word + " is not a valid word";
        }

        return null;

    }


    /**
     * Only uppercase A, E, I, O, U count; lowercase letters and Y return false.
     */
    public static boolean isVowel(final char letter) {
        return letter == 'A' || letter == 'E' || letter == 'I' || letter == 'O' || letter == 'U';
    }
}
