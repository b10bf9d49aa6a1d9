/*
 * Checks how Google Play Games sign-in changes the player's stats. Without an account, the local
 * preferences are used. On sign-in, the cloud event counts and the local counts are merged. While
 * signed in, wins, quits and purchases are sent as events. The About screen signs in and out.
 */
package com.galdenex.wordspook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.EventBuffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play Games, through the sign-in stand-in.
 */
public class GooglePlayTest extends WordSpookTestCase {

    private static EventsClient events(GoogleSignInAccount account) {
        return Games.getEventsClient(RuntimeEnvironment.getApplication(), account);
    }

    /**
     * Loads the events with a forced reload and maps each event id to its value, so the tests read
     * the counts the cloud holds.
     */
    private static Map<String, Long> cloud(GoogleSignInAccount account) {
        EventBuffer buffer = events(account).load(true).getResult().get();
        Map<String, Long> counts = new HashMap<String, Long>();
        for (int i = 0; i < buffer.getCount(); i++) counts.put(buffer.get(i).getEventId(), buffer.get(i).getValue());
        return counts;
    }

    /**
     * 9 guesses over 2 games shows an average of 9 / 2 = 4.50.
     */
    @Test
    public void homeWithoutAnAccountStaysDisconnectedOnLocalStats() {
        prefs().edit().putInt("wordspook.numGames", 2).putInt("wordspook.numGuesses", 9).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(PlayerStats.getInstance(home).isUserSignedInToGooglePlay());
        assertEquals("2", text(home, R.id.mainStatsYouGames));
        assertEquals("4.50", text(home, R.id.mainStatsYouGuesses));
    }

    /**
     * The cloud holds 4 games, 20 guesses and 300 coins, with friend mode unlocked; the device
     * holds 2 games, 30 guesses and 100 coins. After sign-in each count is the larger of the two:
     * 4 games, 30 guesses shown as 30 / 4 = 7.50 a game, and 300 coins. Friend mode is unlocked.
     * The 10 extra local guesses are sent up, raising the cloud's guesses to 30.
     */
    @Test
    public void signingInMergesTheCloudsLargerCountsAndSendsUpTheLocalSurplus() {
        GoogleSignInAccount account = new GoogleSignInAccount();
        GoogleSignIn.setSignedInAccount(account);
        events(account).increment("event_games_played", 4);
        events(account).increment("event_guesses", 20);
        events(account).increment("event_coins_earned", 300);
        events(account).increment("event_unlock_friend_mode", 1);
        prefs().edit().putInt("wordspook.numGames", 2).putInt("wordspook.numGuesses", 30)
                .putInt("wordspook.numCoinsEarned", 100).commit();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(PlayerStats.getInstance(home).isUserSignedInToGooglePlay());
        assertEquals("4", text(home, R.id.mainStatsYouGames));
        assertEquals("7.50", text(home, R.id.mainStatsYouGuesses));
        assertEquals("300", text(home, R.id.mainCoinsText));
        assertEquals(R.drawable.friend, drawableOf(home.getWindow().getDecorView(), R.id.btn_friend));
        assertEquals(30L, (long) cloud(account).get("event_guesses"));
    }

    /**
     * Winning CART in 2 guesses records 1 game, 2 guesses, 5 stars and 50 coins. Quitting TIDE
     * after 1 guess adds that guess, making 3. Unlocking friend mode, which the 100 + 50 = 150
     * coins held can pay for, records 100 coins spent and the unlock.
     */
    @Test
    public void signedInWinsQuitsAndSpendingAreRecordedAsEvents() {
        GoogleSignInAccount account = new GoogleSignInAccount();
        GoogleSignIn.setSignedInAccount(account);
        prefs().edit().putInt("wordspook.numCoinsEarned", 100).commit();
        GameActivity game = startGame("CART");
        type(game, "MOLE\nCART\n");
        Map<String, Long> cloud = cloud(account);
        assertEquals(1L, (long) cloud.get("event_games_played"));
        assertEquals(2L, (long) cloud.get("event_guesses"));
        assertEquals(5L, (long) cloud.get("event_stars_earned"));
        assertEquals(50L, (long) cloud.get("event_coins_earned"));

        game = startGame("TIDE");
        type(game, "MOLE\n");
        clickText(game, "Quit");
        click(dialog(game, "yesno"), R.id.yesButton);
        assertEquals(3L, (long) cloud(account).get("event_guesses"));

        PlayerStats.getInstance(game).unlockFriendMode(game);
        assertEquals(100L, (long) cloud(account).get("event_coins_spent"));
        assertEquals(1L, (long) cloud(account).get("event_unlock_friend_mode"));
    }

    /**
     * The sign-in button starts the sign-in screen for a result, with request code 9001. An OK
     * result swaps the sign-in bar for the sign-out bar, and signing out swaps them back.
     */
    @Test
    public void aboutSignsInAndOut() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.button_sign_in).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        shadowOf(about).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, about.findViewById(R.id.sign_out_bar).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.sign_in_bar).getVisibility());

        about.findViewById(R.id.button_sign_out).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.sign_in_bar).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.sign_out_bar).getVisibility());
    }
}
