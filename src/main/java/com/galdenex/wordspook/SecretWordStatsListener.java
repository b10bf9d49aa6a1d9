package com.galdenex.wordspook;

/**
 * Receives statistics about the secret word as they are calculated.
 */
interface SecretWordStatsListener {
    /**
     * Handles the statistics that are passed back.
     * @param numGames  The number of total games that the user
     *                   has played with the secret word.
     * @param avgGuesses    The average number of guesses that the user had needed
     *                       to guess the word.
     */
    void handleSecretWordStats(int numGames, int avgGuesses);
}
