/*
 * Keeps a three-way mark (Normal, No, Yes) for each of the 26 letter buttons inside a container
 * view. Each tap moves a letter to its next mark and repaints its text colour and background to
 * match. The buttons are stored twice: in a list in creation order, which the getters walk, and in
 * a map keyed by letter, which the setters use. The setters only add marks and never remove them,
 * so call clear first to replace the whole board.
 */
package com.galdenex.wordspook;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interactive presentation of all 26 letter and their current state. The user can set the state of
 * each letter by tapping it -- setting it to "No" or "Yes" (the default is "Normal").
 *
 */
class LetterBoard {

    private static final String LOGTAG = "LetterBoard";

    /**
     * Dark text goes on the Normal background and light text on the coloured Yes and No
     * backgrounds.
     */
    private static final int DARK_COLOR = Color.parseColor("#ff333333");
    private static final int LIGHT_COLOR = Color.parseColor("#ffeeeeee");

    private enum State { NORMAL, NO, YES }

    private View container;
    private Drawable backgroundNormal;
    private Drawable backgroundYes;
    private Drawable backgroundNo;

    /**
     * The list keeps the order of the createButton calls, A to Z, so getNoLetters and
     * getYesLetters return letters in alphabetical order.
     */
    private List<LetterBoardButton> buttons = new ArrayList<>();
    /**
     * Keys are single uppercase letters, so only characters "A" to "Z" resolve to a button.
     */
    private Map<String, LetterBoardButton> letterToButtonMap = new HashMap<>();


    LetterBoard(View container) {
        this.container = container;
        // Each background drawable is loaded once here and shared by every button.
        this.backgroundNormal = container.getResources().getDrawable(R.drawable.letter_board_background);
        this.backgroundYes = container.getResources().getDrawable(R.drawable.letter_board_background_yes);
        this.backgroundNo = container.getResources().getDrawable(R.drawable.letter_board_background_no);

        createButton("A", R.id.letterBoardA);
        createButton("B", R.id.letterBoardB);
        createButton("C", R.id.letterBoardC);
        createButton("D", R.id.letterBoardD);
        createButton("E", R.id.letterBoardE);
        createButton("F", R.id.letterBoardF);
        createButton("G", R.id.letterBoardG);
        createButton("H", R.id.letterBoardH);
        createButton("I", R.id.letterBoardI);
        createButton("J", R.id.letterBoardJ);
        createButton("K", R.id.letterBoardK);
        createButton("L", R.id.letterBoardL);
        createButton("M", R.id.letterBoardM);
        createButton("N", R.id.letterBoardN);
        createButton("O", R.id.letterBoardO);
        createButton("P", R.id.letterBoardP);
        createButton("Q", R.id.letterBoardQ);
        createButton("R", R.id.letterBoardR);
        createButton("S", R.id.letterBoardS);
        createButton("T", R.id.letterBoardT);
        createButton("U", R.id.letterBoardU);
        createButton("V", R.id.letterBoardV);
        createButton("W", R.id.letterBoardW);
        createButton("X", R.id.letterBoardX);
        createButton("Y", R.id.letterBoardY);
        createButton("Z", R.id.letterBoardZ);
    }

    /**
     * Creates a button handler object and retains the map from the button's letter (e.g. "A") to it.
     *
     * @param letter    uppercase letter "A"-"Z" this button represents
     * @param buttonId  layout id of the button
     */
    private void createButton(String letter, int buttonId) {
        LetterBoardButton button = new LetterBoardButton(letter, buttonId);
        this.buttons.add(button);
        this.letterToButtonMap.put(letter, button);
    }

    void clear() {
        for (LetterBoardButton button : buttons) {
            button.setState(State.NORMAL);
        }
    }

    /**
     * The letters come out in list order, not marking order. For example, if C was marked No
     * before A, the result is "AC".
     */
    String getNoLetters() {
        StringBuilder sb = new StringBuilder();
        for (LetterBoardButton button : this.buttons) {
            if (button.state == State.NO) {
                sb.append(button.letter);
            }
        }
        return sb.toString();
    }

    /**
     * Each character is looked up as a one-character string, so lowercase letters and symbols are
     * skipped; for example, "aB!" marks only B. Letters not in the string keep their current mark,
     * and a letter passed to both setters ends with whichever setter ran last.
     */
    void setNoLetters(String letters) {
        for (int i = 0; i < letters.length(); i++) {
            LetterBoardButton button = this.letterToButtonMap.get(String.valueOf(letters.charAt(i)));
            if (button != null) {
                button.setState(State.NO);
            }
        }
    }

    String getYesLetters() {
        StringBuilder sb = new StringBuilder();
        for (LetterBoardButton button : this.buttons) {
            if (button.state == State.YES) {
                sb.append(button.letter);
            }
        }
        return sb.toString();
    }

    /**
     * Works like setNoLetters: unknown characters are skipped and other letters keep their marks.
     */
    void setYesLetters(String letters) {
        for (int i = 0; i < letters.length(); i++) {
            LetterBoardButton button = this.letterToButtonMap.get(String.valueOf(letters.charAt(i)));
            if (button != null) {
                button.setState(State.YES);
            }
        }
    }


    private class LetterBoardButton {

        private String letter;      // uppercase "A"-"Z"
        private Button button;
        private State state;

        private LetterBoardButton(String letter, int id) {
            this.letter = letter;
            this.state = State.NORMAL;

            // The lookup runs in the constructor, so the container's layout must already hold a
            // Button with this id, or the next line fails on null.
            this.button = container.findViewById(id);
            this.button.setOnClickListener(new LetterBoardButtonListener(this));
        }

        /**
         * The mark and the view's look are always set together here, so the stored state and what
         * the user sees stay in step.
         */
        private void setState(State state) {
            this.state = state;
            switch (this.state) {
                case NO:
                    button.setTextColor(LIGHT_COLOR);
                    button.setBackground(backgroundNo);
                    break;
                case YES:
                    button.setTextColor(LIGHT_COLOR);
                    button.setBackground(backgroundYes);
                    break;
                default:
                    button.setTextColor(DARK_COLOR);
                    button.setBackground(backgroundNormal);
                    break;
            }
        }

        /**
         * The marks cycle Normal to No, No to Yes, then Yes back to Normal, so three taps return a
         * letter to its start.
         */
        private void nextState() {
            switch (this.state) {
                case NO:
                    setState(State.YES);
                    break;
                case YES:
                    setState(State.NORMAL);
                    break;
                default:
                    setState(State.NO);
                    break;
            }
        }
    }


    /**
     * The listener holds only its own button, so each tap changes that one letter and nothing
     * else.
     */
    private static class LetterBoardButtonListener implements View.OnClickListener {

        private LetterBoardButton button;

        private LetterBoardButtonListener(LetterBoardButton button) {
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            button.nextState();
        }
    }
}
