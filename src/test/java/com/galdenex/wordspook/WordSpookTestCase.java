package com.galdenex.wordspook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdenex.gameserver.GameServerStandIn;
import com.galdenex.wordgameslib.GameKeyboard;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Each test starts with a new player, no account signed in, and the game pointed at a game
 * server stand-in of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WordSpookTestCase {

    private HttpServer server;

    @Before
    public void newPlayerAndServer() throws Exception {
        ReflectionHelpers.setStaticField(PlayerStats.class, "instance", null);
        GoogleSignIn.setSignedInAccount(null);
        server = GameServerStandIn.start(0);
        System.setProperty("wordspook.serverUrl", GameServerStandIn.url(server));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Saves a game in progress, with no guess and no typed letter yet, on this secret word. */
    static void saveGame(String secretWord) {
        prefs().edit().putString("wordspook.game.secretWord", secretWord).commit();
    }

    /** A game screen resuming a saved game with this secret word. */
    static GameActivity startGame(String secretWord) {
        saveGame(secretWord);
        return startGame(new Intent());
    }

    static GameActivity startGame(Intent intent) {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle();
        return game;
    }

    /** Types on the game keyboard: letters, '<' for Delete and '\n' for Enter. */
    static void type(GameActivity game, String keys) {
        GameKeyboard keyboard = game.findViewById(R.id.keyboard);
        for (char c : keys.toCharArray()) {
            keyboard.onKey(c == '<' ? Keyboard.KEYCODE_DELETE : c == '\n' ? -4 : c, null);
        }
        idle();
    }

    /** The view of the dialog shown under this tag, or null. */
    static View dialog(FragmentActivity activity, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** Clicks the view of the activity's content that shows this text, as a player does. */
    static void clickText(Activity activity, String shown) {
        ArrayList<View> views = new ArrayList<View>();
        activity.findViewById(android.R.id.content).findViewsWithText(views, shown, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        idle();
    }

    /** A row of the clue dialog's list, as its adapter shows it. */
    static View clueRow(View clues, int row) {
        ListView list = clues.findViewById(R.id.clueList);
        return list.getAdapter().getView(row, null, list);
    }

    /** Picks a row of the clue dialog's list, as a player taps it. */
    static void pickClue(View clues, int row) {
        ListView list = clues.findViewById(R.id.clueList);
        list.performItemClick(null, row, row);
        idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static int drawableOf(View root, int id) {
        return shadowOf(((android.widget.ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as replies from the server arrive. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * The server's totalGames and totalGuesses for a word, asked through the game's own API.
     * Requests run one after another, so every earlier one has been answered.
     */
    static int[] serverStatsFor(String word) throws InterruptedException {
        final int[] stats = {-2, -2};
        SecretWordStatsListener listener = new SecretWordStatsListener() {
            @Override
            public void handleSecretWordStats(int totalGames, int totalGuesses) {
                stats[0] = totalGames;
                stats[1] = totalGuesses;
            }
        };
        WordSpookServerAPI.getInstance().addSecretWordStatsListener(listener);
        try {
            WordSpookServerAPI.getInstance().getSecretWordStats(word);
            idleUntil(() -> stats[0] != -2);
        } finally {
            WordSpookServerAPI.getInstance().removeSecretWordStatsListener(listener);
        }
        return stats;
    }
}
