package com.galdenex.wordspook;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.galdenex.wordgameslib.GameKeyboard;
import com.galdenex.wordgameslib.GameKeyboardListener;
import com.galdenex.wordgameslib.Logger;

/**
 * Manager for the set of four letter views the player is entering
 * into their guess.
 */
public class GuessView implements GameKeyboardListener, WordSpookPreferenceNames {
    private static final String LOGTAG = null;

    /**
     * This is the letter representing an unguessed string
     */
    private static final char BLANK = '0';

    /**
     * The four letters we are managing
     */
    private char[] letters = new char[4];

    /**
     * The manager for the on-screen keyboard we interact with
     */
    private GameKeyboard keyboard;

    /**
     * All the GuessBox views we are using
     */
    private TextView[] guessBoxes;

    /**
     * This is the index in guessBoxes that is the next one where a typed
     * letter will show up.  It goes from 0 to 3, or will be 4 when all
     * four letters have been entered.
     */
    private int nextIndex = 0;


    /**
     * Listener for whether a "word has been guessed" --
     * a.k.a., the user pressed the Enter button
     */
    private WordGuessedListener wordGuessedListener = null;

    /**
     * Listener for finding out if the player tapped on one of the guess board tiles
     */
    private LetterTapListener letterTapListener = null;


    /**
     * Setting the BLANK value and initialising the array
     */
    {
        // Runs before the constructor, so every slot holds BLANK ('0') before any letter is typed.
        for (int index = 0; index < letters.length; index++) {
            letters[index] = BLANK;

        }
    }

    /**
     * guessBoxes and keyboard stay null until setResources, which must be called before clear, any
     * key handler or restoreState.
     */
    GuessView() {
    }

    /**
     * Clear out any guess so far, so the user can enter a new one.
     */
    void clear() {
        // Loops over letters.length, so guessBoxes needs at least four entries.
        for (int index = 0; index < letters.length; index++) {
            letters[index] = BLANK;
            guessBoxes[index].setText("");

        }
        nextIndex = 0;
        updateGuessBoxes();
    }

    /* *************************************************
    *
    *  Enter pressed
    *
    ***************************************************/

    /**
     * Called when the player presses the ENTER key; passes the current
     * letters on to the listener.
     */
    private void fireWordGuessed() {
        // Untyped slots still hold BLANK, and Enter fires even with fewer than four letters. After
        // typing "CA", the listener receives "CA00".
        String guess = new String(this.letters);

        if (this.wordGuessedListener != null) {
            this.wordGuessedListener.onGuessViewEnterPressed(guess);
        }
    }


   /* *************************************************
    *
    * Keyboard events
    *
    ****************************************************/

    /**
     * One of the letters was pressed on the onscreen keyboard
     */
    @Override
    public void onLetterKeyPressed(char letter) {
        // A fifth letter is ignored, though the boxes are still re-shaded.
        if (this.nextIndex < 4) {
            this.letters[this.nextIndex] = letter;
            this.guessBoxes[this.nextIndex].setText(String.valueOf(letter));
            this.nextIndex += 1;

            Logger.d(LOGTAG, "Accepted letter " + letter + " and moved nextIndex to " + this.nextIndex);

        } else {
            Logger.d(LOGTAG, "Letter pressed with nextIndex >= 4");

        }

        this.updateGuessBoxes();
    }

    /**
     * The "del" (or backspace) key was pressed on the onscreen keyboard
     */
    @Override
    public void onDeleteKeyPressed() {
        Logger.d(LOGTAG, "backspace/del: nextIndex is " + this.nextIndex);

        // At index 0 nothing changes. Otherwise the last typed box is cleared; for example,
        // nextIndex 3 clears slot 2 and drops to 2.
        if (nextIndex > 0) {
            Logger.d(LOGTAG, "-> nextIndex > 0");
            this.letters[this.nextIndex - 1] = BLANK;
            guessBoxes[this.nextIndex - 1].setText("");
            this.nextIndex -= 1;

            Logger.d(LOGTAG, "-> moved next index to " + this.nextIndex);

        }

        this.updateGuessBoxes();
    }

    /**
     * The "Enter" key was pressed, so pass the current guess on
     */
    @Override
    public void onEnterKeyPressed() {
        // The letters are kept after Enter; the caller must call clear to start a new guess.
        this.fireWordGuessed();
        this.updateGuessBoxes();
    }

    /**
     * Set the character in the specified position.
     *
     * @param position of the box, from 0 to 3
     * @param letter which is to be displayed
     */
    private void setLetter(int position, char letter) {
        // Only positions 0 to 3 are accepted.
        if (position < 0 || position > 3) {
            throw new IllegalArgumentException("invalid letter position " + position);

        }

        this.letters[position] = letter;
        this.guessBoxes[position].setText(String.valueOf(letter));

    }


    /****************************************************
     *
     * Resources
     *
     ****************************************************/

    /**
     * Store our view resources, and attach click handlers
     * to them so the player can "cheat" if they wish.
     *
     * @param guessBoxes to be managed by us
     * @param keyboard manager linked to the listeners
     */
    void setResources(TextView[] guessBoxes, GameKeyboard keyboard) {
        this.guessBoxes = guessBoxes;
        this.keyboard = keyboard;

        // Set live listeners for the guess boxes so tapping a tile is reported
        for (int letterIndex = 0; letterIndex < 4; letterIndex++) {
            // Each box reports its own fixed index, 0 to 3, when tapped.
            this.guessBoxes[letterIndex].setOnClickListener(new LetterClickListener(letterIndex));

        }
    }

    /**
     * Set the handler for when a guess is generated so the owning
     * activity can test it for validation
     *
     * @param handler for when a new guess is generated
     */
    void setWordGuessedListener(WordGuessedListener handler) {
        this.wordGuessedListener = handler;

    }


    /****************************************************
     *
     * Supporting methods
     *
     ****************************************************/

    /**
     * Show which guess box will receive the next typed letter
     */
    private void updateGuessBoxes() {
        int backgroundResource;

        for (int index = 0; index < 4; index++) {
            // Only the box at nextIndex is highlighted. At nextIndex 4 no box is, and the Enter
            // key is focused instead.
            backgroundResource = index == this.nextIndex ? R.drawable.guess_box_next_letter : R.drawable.guess_box_background;

            this.guessBoxes[index].setBackgroundResource(backgroundResource);

        }

        // Notify the keyboard to highlight the Enter button if we have 4 letters
        this.keyboard.setEnterKeyFocused(nextIndex == 4);

    }




    /****************************************************
     *
     * Save/restore in case app is backgrounded
     *
     ****************************************************/

    /**
     * Add all of our significant guess view attributes to the indicated
     * object. We aren't responsible for making sure that it is committed....
     *
     * @param editor to manage persistent key-value state
     */
    void saveState(SharedPreferences.Editor editor) {
        // save the letters in this guess view
        for (int index = 0; index < 4; index++) {
            // Each slot is saved as a one-character string, with an empty slot saved as "0". The
            // caller must commit the editor.
            editor.putString(GAME_LETTER + index, "" + this.letters[index]);
        }
    }

    /**
     * Load up all of the previous state we saved when we were backgrounded.
     *
     * @param prefs to be processed for persistent values
     */
    void restoreState(SharedPreferences prefs) {
        char letter;

        // Restore the letters in the guess view if they are still there
        for (int index = 0; index < 4; index++) {
            letter = prefs.getString(GAME_LETTER + index, String.valueOf(BLANK)).charAt(0);

            // A stored '0', or no stored letter, is treated as an empty box.
            if (letter != BLANK) {
                this.setLetter(index, letter);

            } else {
                // This box has to be blank locally
                guessBoxes[index].setText("");
            }
        }

        // Set the nextIndex to be the first non-typed guess box
        nextIndex = 0;

        // Stops at the first BLANK from the left. "CA00" gives 2, while "C0T0" gives 1 even though
        // slot 2 holds T.
        while (nextIndex < 4 && this.letters[nextIndex] != BLANK) {
            this.nextIndex += 1;

        }

        // Get the boxes to re-shade correctly
        this.updateGuessBoxes();
    }

    /****************************************************
     *
     * Click listener for the letters on the guess board
     *
     ****************************************************/

    /**
     * This listener will be linked to each guess tile so that if the player taps on it
     * we can send the position and letter back to whomever is listening for it.
     */
    private class LetterClickListener implements View.OnClickListener {
        /**
         * Fixed at construction to the tile's position, 0 to 3.
         */
        private int index;

        private LetterClickListener(int index) {
            this.index = index;

        }

        /**
         * Called when the guess tile is tapped, so tell the listener for it
         *
         * @param view the tapped tile
         */
        @Override
        public void onClick(View view) {
            if (GuessView.this.letterTapListener != null) {
                // The letter reported is BLANK ('0') when the tile is empty.
                GuessView.this.letterTapListener.onLetterTapped(this.index, GuessView.this.letters[this.index]);
            }

        }
    }

    /**
     * Receives the guess string, which may still contain BLANK characters.
     */
    interface WordGuessedListener {
        /**
         * The user pressed Enter for the given guess.
         *
         * @param guess the current letters
         */
        void onGuessViewEnterPressed(String guess);


    }

    /**
     * Receives taps on guess tiles, including empty ones.
     */
    interface LetterTapListener {
        /**
         * The player has tapped on a guess tile
         *
         * @param position index for tile
         * @param letter character shown on tile
         */
        void onLetterTapped(int position, char letter);


    }
}
