/*
 * Plain record of one finished game: the word, the guesses used, counts for that word, and the
 * coins and stars given. The public fields are not checked.
 */
package com.galdenex.wordgameslib;

public class GameResult {
        public String secretWord;
        public int numGuessesNeeded;
        public int totalGamesForWord;
        public double averageGuessesForWord;
        public int coinsAwarded;
        public int starsAwarded;
        
        /**
         * Prints every field on one line, with the word quoted.
         */
        public String toString() {
            return "GameResult{" +
                    "secretWord='" + secretWord + '\'' +
                    ", numGuessesNeeded=" + numGuessesNeeded +
                    ", totalGamesForWord=" + totalGamesForWord +
                    ", averageGuessesForWord=" + averageGuessesForWord +
                    ", coinsAwarded=" + coinsAwarded +
                    ", starsAwarded=" + starsAwarded +
                    '}';
        }
    }
