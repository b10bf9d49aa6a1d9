package com.galdenex.wordspook;

/**
 *
 * Names of the keys used in the shared preferences.
 *
 */
interface WordSpookPreferenceNames {
    
    /**
     * These strings are the keys stored on the device, so renaming one loses its saved value. A
     * missing AUTO_SIGN_IN means auto sign-in is on; PlayerStats writes the flag on every save, so
     * a sign-out sticks from the next save on. NUM_COINS is read only when NUM_COINS_EARNED is
     * absent. GAME_LETTER and GAME_GUESSES are prefixes; only GAME_LETTER carries its own trailing
     * dot.
     */
    String AUTO_SIGN_IN = "wordspook.autoSignIn";
    
    /** The Yes/No value for whether the user cheated. */
    String GAME_CHEATED = "wordspook.game.cheated";
    
    /** How many clues the user purchased mid-way through the game. */
    String GAME_CLUES_PURCHASED = "wordspook.game.cluesPurchased";
    
    /** Prefix for all preferences involving the current game's stored guesses. */
    String GAME_GUESSES = "wordspook.game.guesses";   
    
    /** Whether the current game is being played in friend mode,
     * or just playing alone. */
    String GAME_IS_FRIEND = "wordspook.game.isFriend";

    /** Prefix for all preferences involving letter buttons on-screen. */
    String GAME_LETTER = "wordspook.game.letter.";
    
    /** String containing all the Letters that they don't have in the secret word. */
    String GAME_NO_LETTERS = "wordspook.game.noLetters";
    
    /** How many guesses the user has currently submitted. */
    String GAME_NUM_GUESSES = "wordspook.game.numGuesses";
    
    /** The secret word for the current game. */
    String GAME_SECRET_WORD = "wordspook.game.secretWord";
    
    /** How many games the user has played with the word. */
    String GAME_WORD_TOTAL_GAMES = "wordspook.wordStats.totalGames";
    
    /** How many guesses the user has made on average in order to guess
     * this word. */
    String GAME_WORD_AVG_GUESSES = "wordspook.wordStats.avgGuesses";
    
    /** String containing all the Letters that they have in the secret word. */
    String GAME_YES_LETTERS = "wordspook.game.yesLetters";
    
    /** The sound when keyboard buttons are clicked during a game. */
    String KEYBOARD_CLICK = "wordspook.keyboardClick";
    
    /** The total number of coins the player has, stored when coins earned
     *  and spent were not kept track of separately.
     * @see #NUM_COINS_EARNED */
    String NUM_COINS = "wordspook.numCoins";
    
    /** The total number of coins ever won. */
    String NUM_COINS_EARNED = "wordspook.numCoinsEarned";
    
    /** The total number of coins ever spent. */
    String NUM_COINS_SPENT = "wordspook.numCoinsSpent";
    
    /**
     * The number of words the player has played so far.
     * @see #NUM_GUESSES */
    String NUM_GAMES = "wordspook.numGames";
    
    /** The total number of guesses the player has submitted, counting
     * guesses from all games.
     * @see #NUM_STARS */
    String NUM_GUESSES = "wordspook.numGuesses";    
    
    /** The total number of stars the player has across all games.
     * This value is used to calculate the player's rank. */
    String NUM_STARS = "wordspook.numStars";
    
    /** The value for whether the user wants words to be obscured. */
    String OBSCURE_WORDS = "wordspook.obscureWords";    
    
    /** Whether the user wants to reveal the secret word when quitting
     * a game in progress. */
    String REVEAL_ON_QUIT = "wordspook.revealOnQuit";
    
    /** Whether the user has unlocked the in-game "Friend Mode".   */
    String UNLOCKED_FRIEND_MODE = "wordspook.unlockedFriendMode";
    
    /** The sound played when the user wins.  */
    String WINNING_SOUND = "wordspook.winningSound";

}
