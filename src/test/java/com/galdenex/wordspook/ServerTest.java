/*
 * Checks the game's traffic with the game server that WordSpookTestCase starts for each test. It
 * covers games logged when they are won, per-word statistics feeding the star award, and
 * everyone's totals on the home screen. Each test drives the activities through the base-class
 * helpers. It then reads the result back, either from the server through serverStatsFor or from
 * the screen. Waits on server replies go through idleUntil, which polls the main looper.
 */
package com.galdenex.wordspook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game server, through the server stand-in.
 */
public class ServerTest extends WordSpookTestCase {

    @Test
    public void aCountedWinSendsItsGuessesPlusTheCluesPenalty() throws Exception {
        // Gives the player coins before a clue is picked from the clue dialog.
        prefs().edit().putInt("wordspook.numCoinsEarned", 100).commit();
        GameActivity game = startGame("CART");
        clickText(game, "Clue");
        pickClue(dialog(game, "clue"), 1);
        click(dialog(game, "yesno"), R.id.yesButton);
        type(game, "MOLE\nTIDE\nCART\n");
        // One game is logged for CART, counted as 5: three typed guesses (MOLE, TIDE, CART) plus 2
        // for the clue.
        assertArrayEquals(new int[] {1, 3 + 2}, serverStatsFor("CART"));
    }

    @Test
    public void aCheatWinSendsNothing() throws Exception {
        GameActivity game = startGame("CART");
        type(game, "SMTW\nCART\n");
        assertEquals(View.GONE, dialog(game, "windialog").findViewById(R.id.winCoinsText).getVisibility());
        // The win shows no coins, and the server still holds no game for CART.
        assertArrayEquals(new int[] {0, 0}, serverStatsFor("CART"));
    }

    @Test
    public void theWordsAverageRaisesTheStars() throws Exception {
        // One earlier CART game with 20 guesses sets the word's average at 20.
        WordSpookServerAPI.getInstance().submitResults("tester", "CART", 20);
        GameActivity game = startGame("CART");
        // Waits until the game has the server's count for this word, so the award uses it.
        idleUntil(() -> ReflectionHelpers.<Integer>getField(game, "totalGamesWithThisSecretWord") == 1);
        // Twelve guesses, well under the word's average of 20, earn the fifth star.
        type(game, "MOLE\nTIDE\nBARN\nLIMP\nFOUR\nSHIP\nDUNK\nWISP\nGLUM\nPECK\nHOLY\nCART\n");
        View win = dialog(game, "windialog");
        assertEquals(R.drawable.orange_star_48, drawableOf(win, R.id.winStarImage5));
        assertEquals(5, PlayerStats.getInstance(game).getNumStars());
    }

    @Test
    public void homeShowsEveryonesStatsOnceMoreThan1000GamesAreLogged() throws Exception {
        // Logs 1001 games on TIDE with 4 guesses each under distinct ids, so the average is 4004 /
        // 1001 = 4.00.
        for (int i = 0; i < 1001; i++) {
            HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("wordspook.serverUrl")).openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(("a=lg&id=tester" + i + "&sw=TIDE&gc=4").getBytes());
            post.getInputStream().close();
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The field shows "?" until the server's reply has been applied.
        idleUntil(() -> !text(home, R.id.mainStatsEveryoneGames).equals("?"));
        assertEquals("1,001", text(home, R.id.mainStatsEveryoneGames));
        assertEquals("4.00", text(home, R.id.mainStatsEveryoneGuesses));
    }

    @Test
    public void anUnreachableServerLeavesEveryonesStatsUnknown() throws Exception {
        // The server is stopped before the home screen asks it for anything.
        stopServer();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives a reply about 200 ms to arrive, so the unchanged "?" is not just a wait that ended
        // too soon.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("?", text(home, R.id.mainStatsEveryoneGames));
    }
}
