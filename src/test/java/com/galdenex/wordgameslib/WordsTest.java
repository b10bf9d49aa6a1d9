/*
 * Checks how the shared Words instance sorts words into categories and which words getRandomWord
 * may return.
 */
package com.galdenex.wordgameslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class WordsTest {

    private final Words words = Words.getInstance();

    /**
     * Every test gets the same instance, so the obscure flag set by a test is reset here to keep
     * later draws on common words.
     */
    @After
    public void commonWordsAgain() {
        words.setRandomWordCanBeObscure(false);
    }

    @Test
    public void categoriesSortTheWords() {
        assertTrue(words.isValidWord("CART"));
        assertFalse(words.isWordInCategory("CART", Words.OBSCURE_WORDS));
        assertTrue(words.isValidWord("ABRI"));
        assertTrue(words.isWordInCategory("ABRI", Words.OBSCURE_WORDS));
        assertTrue(words.isWordInCategory("ABEL", Words.DISALLOWED_WORDS));
        assertFalse(words.isValidWord("ABEL"));
        assertTrue(words.isWordInCategory("SHIT", Words.OFFENSIVE_WORDS));
        assertFalse(words.isValidWord("XZQV"));
        assertEquals(words.getNumValidWords(), words.getValidWords().size());
    }

    @Test
    public void randomWordsAreCommonUntilObscureOnesAreAllowed() {
        // Each of 200 draws must be valid, not obscure and not offensive.
        for (int i = 0; i < 200; i++) {
            String word = words.getRandomWord();
            assertTrue(word, words.isValidWord(word) && !words.isWordInCategory(word, Words.OBSCURE_WORDS));
            assertFalse(word, words.isWordInCategory(word, Words.OFFENSIVE_WORDS));
        }
        words.setRandomWordCanBeObscure(true);
        boolean sawObscure = false;
        for (int i = 0; i < 200; i++) {
            String word = words.getRandomWord();
            assertTrue(word, words.isValidWord(word));
            sawObscure |= words.isWordInCategory(word, Words.OBSCURE_WORDS);
        }
        // Passes only if at least one of the 200 draws was obscure, so the test relies on obscure
        // words coming up within that many tries.
        assertTrue(sawObscure);
    }
}
