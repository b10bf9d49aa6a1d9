package com.galdenex.wordspook;

import com.galdenex.wordgameslib.Words;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Used to perform calculations with Words, e.g., determine the number of
 *  possible valid words based on the current guesses.
 *
 */
class WordCalculator {
    private static final Words WORDS = Words.getInstance();

    
    /**
     * Counts the number of letters that are in common between two words.
     * Each letter of the second word can be matched only once, so repeated
     * letters are counted as often as they occur in both words.
     * 
     * @param a   The first word to compare letters in; order doesn't matter.
     * @param b   The second word to compare letters in; order doesn't matter.  
     * @return The number of letters those words have in common.
     */
    static int countCommonLetters(String a, String b) {
        // A copy of b's letters; each matched letter is overwritten with '0' so it cannot match
        // twice. Example: "LEVEL" against "EEL" scores 3, since the second L finds no unused L.
        char[] cList = b.toCharArray();
        int score = 0;

        // Loop through each letter in the first word.
        int m;
        for (int n = 0; n < a.length(); n++) {
            // Find if there is a match in the second word to the first
            for (m = 0; m < cList.length; m++) {
                if (a.charAt(n) == cList[m]) {
                    score++;
                    cList[m] = ('0');
                    break;
                }
            }
        }
        return score;
    }
    
    
    /**
     * Gets the number of words that are possible matches to all of the guesses.
     * @param guessList  The list of guesses to compare against; if the list is
     *                    empty, all valid words are possible
     * @return The number of possible secret words.
     */
    static int getNumPossibleWords(List<Guess> guessList) {
        final int n;
        if (guessList.isEmpty()) {
            n = WORDS.getNumValidWords();
        } else {
            // Remove words from the list that don't match each guess
            List<String> wordList = new ArrayList<String>(WORDS.getValidWords());
            // Each guess narrows what the previous ones left, so the result matches every guess.
            for (Guess guess : guessList) {
                removeImpossibleWords(guess, wordList);
            }
            n = wordList.size();
        }
        return n;
    }


    /**
     * Removes words from the given list that aren't possible because they wouldn't
     *  have the same number of letters in common with the guess as the number of matching
     *  letters returned from the guess.
     * @param guess   The guess with the matching letters from the user.
     * @param wordList  The list to modify, where only words that could match all the
     *                   guesses are kept, and all others are removed.  Must support
     *                   removing elements with an iterator.
     */
    private static void removeImpossibleWords(Guess guess, List<String> wordList) {
        
        Iterator<String> it = wordList.iterator();
        while (it.hasNext()) {
            String word = it.next();
            int numMatchingLetters = countCommonLetters(word, guess.getWord());
            // A word stays only on an exact match; more or fewer common letters both rule it out.
            if (numMatchingLetters != guess.getMatchingLetters()) {
                it.remove();
            }
        }
    }
}
