/*
 * Checks each reason friend mode gives for refusing a word: wrong length, a disallowed word, an
 * offensive word and a word that is in no list. An acceptable word gets null.
 */
package com.galdenex.wordgameslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WordUtilitiesTest {

    @Test
    public void friendModeRefusesEachKindOfWordWithItsReason() {
        assertEquals("Words must have exactly four letters", WordUtilities.getReasonWordNotAllowedForFriendMode("CAT"));
        assertEquals("No proper names, contractions, or abbreviations allowed", WordUtilities.getReasonWordNotAllowedForFriendMode("ABEL"));
        assertEquals("Really?  This is a family game!", WordUtilities.getReasonWordNotAllowedForFriendMode("SHIT"));
        assertEquals("XZQV is not a valid word", WordUtilities.getReasonWordNotAllowedForFriendMode("XZQV"));
        assertNull(WordUtilities.getReasonWordNotAllowedForFriendMode("CART"));
    }
}
