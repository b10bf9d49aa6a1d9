/*
 * Drives the game screen through the helpers of WordSpookTestCase. Games start either with a set
 * secret word or through an intent. Keys are typed as strings in which "\n" submits a guess, and
 * dialogs are looked up by tag. The tests cover guessing and its rejections, winning and scoring,
 * quitting, the letter board, clues bought with coins, saving and restoring, screen recreation,
 * defining a guess, friend games and obscure words.
 */
package com.galdenex.wordspook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galdenex.wordgameslib.Words;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GameActivityTest extends WordSpookTestCase {

    /**
     * Reads one row of the guess list; row 0 holds the newest guess.
     */
    private static String guessShown(GameActivity game, int row) {
        return ((ListView) game.findViewById(R.id.guessList)).getAdapter().getItem(row).toString();
    }

    @Test
    public void playTypesGuessesAndRejectsBadOnes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.buttonPlay).performClick();
        GameActivity game = startGame(shadowOf(home).getNextStartedActivity());

        // The secret word is random here, so the test reads it back from the toast. It takes the
        // text between the toast's first and last apostrophes and only checks that it is a valid
        // four-letter word.
        type(game, "SMTW\n");
        String toast = ShadowToast.getTextOfLatestToast();
        String secret = toast.substring(toast.indexOf('\'') + 1, toast.lastIndexOf('\''));
        assertTrue(secret, secret.length() == 4 && Words.getInstance().isValidWord(secret));

        // Each guess is replaced by another if it equals the secret, so that neither guess wins
        // and ends the game.
        String first = secret.equals("MOLE") ? "CART" : "MOLE";
        String second = secret.equals("TIDE") ? "BARN" : "TIDE";
        // After typing two letters, then X, then "<", the boxes hold only the two letters, so "<"
        // removed the X.
        type(game, first.substring(0, 2) + "X<");
        assertEquals(first.substring(0, 2), text(game, R.id.guessBox0) + text(game, R.id.guessBox1));
        assertEquals("", text(game, R.id.guessBox2));
        type(game, first.substring(2) + "\n" + second + "\n");
        // Each row reads "WORD: n", where n is the number of letters the guess shares with the
        // secret.
        assertEquals(second + ": " + WordCalculator.countCommonLetters(secret, second), guessShown(game, 0));
        assertEquals(first + ": " + WordCalculator.countCommonLetters(secret, first), guessShown(game, 1));
        assertEquals("2", text(game, R.id.guessesText));
        assertEquals("", text(game, R.id.guessBox0));

        type(game, first + "\n");
        assertEquals("You have already guessed '" + first + "'", ShadowToast.getTextOfLatestToast());
        type(game, "XZQV\n");
        assertEquals("'XZQV' is not a valid word", ShadowToast.getTextOfLatestToast());
        type(game, "ABEL\n");
        assertEquals("'ABEL' is not allowed", ShadowToast.getTextOfLatestToast());
        // An incomplete guess submitted with "\n" shows no toast and leaves the count at 2. The
        // typed letters stay in their boxes.
        int toasts = ShadowToast.shownToastCount();
        type(game, "CA\n");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("A", text(game, R.id.guessBox1));
        assertEquals("2", text(game, R.id.guessesText));
    }

    /**
     * Starts from 2 games, 20 guesses and 12 stars, with the winning sound on. Winning CART in 2
     * guesses earns 5 stars and 50 coins, giving 3 games, 12 + 5 = 17 stars and 22 guesses. The
     * promotion to Rookie adds 115 coins, for 50 + 115 = 165. The server records 1 game with 2
     * guesses for CART.
     */
    @Test
    public void winningScoresSendsTheResultAndPromotes() throws Exception {
        prefs().edit().putInt("wordspook.numGames", 2).putInt("wordspook.numGuesses", 20)
                .putInt("wordspook.numStars", 12).putBoolean("wordspook.winningSound", true).commit();
        GameActivity game = startGame("CART");
        type(game, "MOLE\nCART\n");

        View win = dialog(game, "windialog");
        assertTrue(text(win, R.id.winGameText), text(win, R.id.winGameText).startsWith("The secret word was CART.\nYou needed 2 guesses."));
        assertEquals(R.drawable.orange_star_48, drawableOf(win, R.id.winStarImage5));
        assertEquals("You earned 50", text(win, R.id.winCoinsText));
        // The sound pool is reached by reflection through the game's soundHelper field, to check
        // that the winning sound played.
        SoundPool sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "soundHelper"), "mSoundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.tada));
        PlayerStats stats = PlayerStats.getInstance(game);
        assertEquals(3, stats.getNumGames());
        assertEquals(17, stats.getNumStars());
        assertEquals(50 + 115, stats.getNumCoins());
        assertEquals("22", String.valueOf(prefs().getInt("wordspook.numGuesses", 0)));
        assertArrayEquals(new int[] {1, 2}, serverStatsFor("CART"));

        // The definition button finishes the game and opens the dictionary page for the secret
        // word.
        click(win, R.id.definitionButton);
        assertTrue(game.isFinishing());
        assertEquals("http://dictionary.reference.com/browse/CART", shadowOf(game).getNextStartedActivity().getDataString());

        // The promotion appears on the next home screen, not in the game.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View promotion = dialog(home, "promotiondialog");
        assertEquals("You have been promoted to Rookie.", text(promotion, R.id.promotionMessageText));
        assertEquals("You earned 115", text(promotion, R.id.promotionCoinsText));
        assertEquals("Rookie", text(home, R.id.rankNameText));
        assertEquals("165", text(home, R.id.mainCoinsText));

        // A restart reads the player afresh from the preferences.
        ReflectionHelpers.setStaticField(PlayerStats.class, "instance", null);
        assertEquals("165", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.mainCoinsText));
    }

    /**
     * The back key and menu item 4 both ask for confirmation, and No closes the dialog without
     * quitting. Quitting after one guess adds that guess to the stored total but adds no game, and
     * it shows the secret word.
     */
    @Test
    public void quitAsksThenRecordsTheGuessesAndShowsTheWord() {
        GameActivity game = startGame("CART");
        type(game, "MOLE\n");
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialog(game, "yesno"), R.id.noButton);
        assertNull(dialog(game, "yesno"));
        shadowOf(game).clickMenuItem(4);
        assertNotNull(dialog(game, "yesno"));
        click(dialog(game, "yesno"), R.id.noButton);

        clickText(game, "Quit");
        click(dialog(game, "yesno"), R.id.yesButton);
        View quit = dialog(game, "quit");
        assertEquals("The secret word was CART.", text(quit, R.id.messageText));
        assertEquals(1, prefs().getInt("wordspook.numGuesses", 0));
        assertEquals(0, prefs().getInt("wordspook.numGames", -1));
        click(quit, R.id.okButton);
        assertTrue(game.isFinishing());
    }

    /**
     * Each click on a letter moves it from unmarked to a "no" letter, then to a "yes" letter, then
     * back to unmarked, and its text color changes with the mark. Clear asks first and changes
     * nothing until Yes is clicked.
     */
    @Test
    public void letterBoardCyclesAndClears() {
        GameActivity game = startGame("CART");
        LetterBoard board = ReflectionHelpers.getField(game, "letterBoard");
        Button a = game.findViewById(R.id.letterBoardA);
        a.performClick();
        assertEquals("A", board.getNoLetters());
        assertEquals(0xffeeeeee, a.getCurrentTextColor());
        a.performClick();
        assertEquals("", board.getNoLetters());
        assertEquals("A", board.getYesLetters());
        a.performClick();
        assertEquals("", board.getYesLetters());
        assertEquals(0xff333333, a.getCurrentTextColor());

        game.findViewById(R.id.letterBoardB).performClick();
        game.findViewById(R.id.letterBoardC).performClick();
        game.findViewById(R.id.letterBoardC).performClick();
        clickText(game, "Clear");
        // Only the confirmation is shown, and B stays marked until Yes.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("B", board.getNoLetters());
        click(dialog(game, "yesno"), R.id.yesButton);
        assertEquals("", board.getNoLetters() + board.getYesLetters());
    }

    /**
     * With 60 coins, the 500-coin Reveal Letter clue is refused with a message. The 50-coin Repeat
     * Letters clue is confirmed and bought, leaving 60 - 50 = 10 coins. A bought row hides the
     * clue name and shows the clue's result in its details text.
     */
    @Test
    public void cluesCostCoinsAndShowTheirText() {
        prefs().edit().putInt("wordspook.numCoinsEarned", 60).commit();
        GameActivity game = startGame("CART");
        clickText(game, "Clue");
        View clues = dialog(game, "clue");
        assertEquals(4, ((ListView) clues.findViewById(R.id.clueList)).getAdapter().getCount());
        assertEquals("60", text(clues, R.id.clueCoinsText));
        View reveal = clueRow(clues, 0);
        assertEquals("Reveal Letter 500 Reveals a letter in the secret word", text(reveal, R.id.selectClueName)
                + " " + text(reveal, R.id.selectClueCost) + " " + text(reveal, R.id.selectClueDetails));

        pickClue(clues, 0);
        assertEquals("You do not have enough coins to get the Reveal Letter clue!", text(dialog(game, "messagedialog"), R.id.messageText));
        click(dialog(game, "messagedialog"), R.id.okButton);

        pickClue(clues, 2);
        assertEquals("Use 50 coins to get the Repeat Letters clue?", text(dialog(game, "yesno"), R.id.messageText));
        click(dialog(game, "yesno"), R.id.yesButton);
        assertEquals("10", text(clues, R.id.clueCoinsText));
        View bought = clueRow(clues, 2);
        // CART has no repeated letter, hence this result.
        assertEquals("No letters appear more than once in the secret word.", text(bought, R.id.selectClueDetails));
        assertEquals(View.GONE, bought.findViewById(R.id.selectClueName).getVisibility());
    }

    /**
     * With 10 coins the possible-words clue is bought. Before any guess, the count equals every
     * valid word. After MOLE and BARN, the shown count updates to more than one and fewer than
     * all.
     */
    @Test
    public void possibleWordsClueCountsTheWordsThatFitTheGuesses() {
        prefs().edit().putInt("wordspook.numCoinsEarned", 10).commit();
        GameActivity game = startGame("CART");
        clickText(game, "Clue");
        View clues = dialog(game, "clue");
        pickClue(clues, 3);
        click(dialog(game, "yesno"), R.id.yesButton);
        int valid = Words.getInstance().getNumValidWords();
        assertEquals("There are " + valid + " possible secret words!", text(clueRow(clues, 3), R.id.selectClueDetails));

        type(game, "MOLE\nBARN\n");
        String narrowed = text(clueRow(clues, 3), R.id.selectClueDetails);
        // Keeps only the digits of the message to read the count.
        int fits = Integer.parseInt(narrowed.replaceAll("\\D", ""));
        assertTrue(narrowed, fits > 1 && fits < valid);
        // Confirms that MOLE scored 0 against CART.
        assertEquals(0, WordCalculator.countCommonLetters("CART", "MOLE"));
    }

    /**
     * Pausing and stopping the game saves it, and the home screen's play button then shows the
     * resume picture. Starting the game without extras restores the guesses, the half-typed
     * letters, the letter board marks and the bought clue; clues not bought stay visible.
     */
    @Test
    public void leavingSavesTheGameAndComingBackRestoresIt() {
        prefs().edit().putInt("wordspook.numCoinsEarned", 50).commit();
        saveGame("CART");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        type(game, "MOLE\nCA");
        game.findViewById(R.id.letterBoardZ).performClick();
        clickText(game, "Clue");
        pickClue(dialog(game, "clue"), 2);
        click(dialog(game, "yesno"), R.id.yesButton);
        controller.pause().stop();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.resume, drawableOf(home.getWindow().getDecorView(), R.id.buttonPlay));

        GameActivity back = startGame(new Intent());
        assertEquals("MOLE: 0", guessShown(back, 0));
        assertEquals("1", text(back, R.id.guessesText));
        assertEquals("CA", text(back, R.id.guessBox0) + text(back, R.id.guessBox1));
        assertEquals("Z", ((LetterBoard) ReflectionHelpers.getField(back, "letterBoard")).getNoLetters());
        clickText(back, "Clue");
        View clues = dialog(back, "clue");
        assertEquals(View.GONE, clueRow(clues, 2).findViewById(R.id.selectClueName).getVisibility());
        assertEquals(View.VISIBLE, clueRow(clues, 0).findViewById(R.id.selectClueName).getVisibility());
    }

    /**
     * Recreating the screen keeps the clue dialog but not the yes/no confirmation opened from it.
     * The clue can still be bought afterwards, taking the coins from 50 to 0. The quit and win
     * dialogs are also gone after recreation.
     */
    @Test
    public void recreatingTheScreenKeepsTheClueDialogAndClosesThoseThatLostTheirListeners() {
        prefs().edit().putInt("wordspook.numCoinsEarned", 50).commit();
        saveGame("CART");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        type(controller.get(), "MOLE\n");
        clickText(controller.get(), "Clue");
        pickClue(dialog(controller.get(), "clue"), 2);
        // A configuration change recreates the screen and the dialogs it shows.
        controller.recreate();
        GameActivity game = controller.get();
        assertNull(dialog(game, "yesno"));
        pickClue(dialog(game, "clue"), 2);
        click(dialog(game, "yesno"), R.id.yesButton);
        assertEquals("0", text(dialog(game, "clue"), R.id.clueCoinsText));

        clickText(game, "Quit");
        click(dialog(game, "yesno"), R.id.yesButton);
        // A new saved game lets the recreated screen start a fresh game on TIDE.
        saveGame("TIDE");
        controller.recreate();
        assertNull(dialog(controller.get(), "quit"));
        type(controller.get(), "TIDE\n");
        assertNotNull(dialog(controller.get(), "windialog"));
        controller.recreate();
        assertNull(dialog(controller.get(), "windialog"));
    }

    /**
     * With no guesses, Define only shows a toast. After guesses, it opens the dictionary page for
     * the newest one, TIDE.
     */
    @Test
    public void defineOpensTheNewestGuess() {
        GameActivity game = startGame("CART");
        clickText(game, "Define");
        assertEquals("No guess to define", ShadowToast.getTextOfLatestToast());
        type(game, "MOLE\nTIDE\n");
        clickText(game, "Define");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://dictionary.reference.com/browse/TIDE", page.getDataString());
    }

    /**
     * Cancelling the friend-word dialog finishes the game. Each refused word shows its reason and
     * leaves the dialog open, while lower-case "cart" is accepted. Winning a friend game shows no
     * coins and changes neither the player's games and coins nor the server's count for the word.
     */
    @Test
    public void friendGameChecksTheWordAndCountsNothing() throws Exception {
        Intent friend = new Intent().putExtra(GameActivity.EXTRA_IS_FRIEND_GAME, true);
        GameActivity cancelled = startGame(friend);
        click(dialog(cancelled, "friendword"), R.id.cancelButton);
        assertTrue(cancelled.isFinishing());

        GameActivity game = startGame(friend);
        View ask = dialog(game, "friendword");
        String[][] refused = {
                {"cat", "Only four-letter words allowed!"},
                {"ABEL", "Proper names, and contractions are not allowed"},
                {"shit", "Really?  This is a family-friendly game!"},
                {"XZQV", "XZQV is not a valid word"},
        };
        for (String[] word : refused) {
            ((EditText) ask.findViewById(R.id.friendWordEditText)).setText(word[0]);
            click(ask, R.id.okButton);
            assertEquals(word[1], ShadowToast.getTextOfLatestToast());
            assertNotNull(dialog(game, "friendword"));
        }
        ((EditText) ask.findViewById(R.id.friendWordEditText)).setText("cart");
        click(ask, R.id.okButton);
        assertNull(dialog(game, "friendword"));

        type(game, "MOLE\nCART\n");
        assertEquals(View.GONE, dialog(game, "windialog").findViewById(R.id.winCoinsText).getVisibility());
        assertEquals(0, PlayerStats.getInstance(game).getNumGames());
        assertEquals(0, PlayerStats.getInstance(game).getNumCoins());
        assertEquals(0, serverStatsFor("CART")[0]);
    }

    /**
     * An obscure secret word won on the first guess earns 100 coins.
     */
    @Test
    public void anObscureWordDoublesTheCoins() {
        String obscure = "ABRI";
        assertTrue(Words.getInstance().isWordInCategory(obscure, Words.OBSCURE_WORDS));
        GameActivity game = startGame(obscure);
        type(game, obscure + "\n");
        assertEquals("You earned 100", text(dialog(game, "windialog"), R.id.winCoinsText));
    }
}
