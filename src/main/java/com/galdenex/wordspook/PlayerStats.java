/*
 * Keeps the player's lifetime totals (games, guesses, stars, coins earned and spent, the
 * friend-mode unlock and the auto sign-in choice) in one shared instance, and syncs them between
 * the default shared preferences and Google Play Games events. getInstance builds the object once,
 * reading the event IDs from string resources and the totals from preferences. The event ID fields
 * are filled by that constructor, so getInstance must run before any method that touches events.
 * The recording methods save the totals to preferences and, when an account is signed in,
 * increment the matching cloud events. On sign-in, the cloud event totals are loaded and merged by
 * keeping the larger value for each counter, and any local surplus is pushed back to the cloud as
 * an increment.
 */
package com.galdenex.wordspook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galdenex.basegameutils.BaseGameUtils;
import com.galdenex.wordgameslib.GameResult;
import com.galdenex.wordgameslib.GooglePlayListener;
import com.galdenex.wordgameslib.Logger;
import com.galdenex.wordgameslib.PromotionDialogFragment;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Data bean that holds stats about the player.  This includes lifetime stats
 * across all games: e.g., number of games played including the current one.
 *
 */
class PlayerStats {
    private static final String LOGTAG = "PlayerStats";
    
    /**
     * Price of friend mode in coins; unlockFriendMode checks the balance against it and passes it
     * to useCoins.
     */
    static final int COST_FRIEND = 100;
    
    /** This Activity's request code for a login request. */
    static final int RC_SIGN_IN = 9001;
    
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static PlayerStats instance = null;
    
    /**
     * When false, signInSilently returns at once; signOut sets it to false, and it is persisted
     * under AUTO_SIGN_IN, defaulting to true when that key is absent.
     */
    private boolean autoSignIn = true;
    
    /**
     * Cloud event IDs, static but assigned by the constructor from string resources; they are null
     * until the first getInstance call.
     */
    private static String EVENT_ID_GAMES_PLAYED;
    
    private static String EVENT_ID_GUESSES;
    
    private static String EVENT_ID_STARS_EARNED;
    
    private static String EVENT_ID_COINS_EARNED;
    
    private static String EVENT_ID_COINS_SPENT;
    
    private static String EVENT_ID_UNLOCK_FRIEND_MODE;
    
    /**
     * Raised by addGameResult and by the cloud merge; a quit game adds guesses but does not count
     * here.
     */
    private int numGames = 0;
    
    private int totalGuesses = 0;
    
    /**
     * Lifetime stars; getRank derives the rank from this value alone.
     */
    private int numStars = 0;
    
    /**
     * Coins earned and coins spent are kept apart so that each can be merged with its own count-up
     * cloud event; the balance is their difference.
     */
    private int numCoinsEarned = 0;
    
    private int numCoinsSpent = 0;
    
    private boolean unlockedFriendMode = false;

    /** If a promotion was recently earned, it can be found here. */
    private Promotion recentPromotion = null;
    
    /**
     * Account from the last silent sign-in, cleared on disconnect; isUserSignedInToGooglePlay and
     * the cloud load read it, while the recording methods ask GoogleSignIn for the last signed-in
     * account instead.
     */
    private GoogleSignInAccount signedInAccount = null;

    /**
     * Built with the default games sign-in options and shared by silent sign-in, the sign-in
     * intent and sign-out.
     */
    private GoogleSignInClient googleSignInClient;
    
    
    /**
     * Creates a new object which contains the important stats to display to the
     *  user.
     * @param activity    The current (main) Activity.
     */
    private PlayerStats(Activity activity) {
        
        // The resource lookups run on every construction, but getInstance constructs only once.
        EVENT_ID_GAMES_PLAYED = activity.getResources().getString(R.string.event_games_played);
        EVENT_ID_GUESSES    = activity.getResources().getString(R.string.event_guesses);
        EVENT_ID_STARS_EARNED = activity.getResources().getString(R.string.event_stars_earned);
        EVENT_ID_COINS_EARNED = activity.getResources().getString(R.string.event_coins_earned);
        EVENT_ID_COINS_SPENT = activity.getResources().getString(R.string.event_coins_spent);
        EVENT_ID_UNLOCK_FRIEND_MODE = activity.getResources().getString(R.string.event_unlock_friend_mode);
        
        // Loads the saved values before the client is made; nothing here contacts the cloud, which
        // waits for signInSilently.
        this.loadFromPreferences(activity);
        googleSignInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    
    /**
     * Adds the most recent game to the player's lifetime stats.  The most recent game was
     * then "retired" and can no longer be used other than for historical data.  I.e.,
     *  this must be called when starting a new game.
     *  @param context  The Activity or Service that invoked this.
     *  @param result   The results of the most recent game.
     */
    void addGameResult(Context context, GameResult result) {
        
        // The rank must be read before numStars changes, because getRank derives it from the star
        // count; reading it later would hide a promotion.
        WordSpookRank oldRank = this.getRank();
        
        // Add the result
        Logger.d(LOGTAG, "AddGameResult: " + result);
        this.numGames++;
        this.totalGuesses += result.numGuessesNeeded;
        this.numStars += result.starsAwarded;
        // Kept in a local so that the promotion bonus can be added and the same total sent both to
        // numCoinsEarned and to the cloud event.
        int coinsEarned = result.coinsAwarded;
        
        WordSpookRank newRank = this.getRank();
        Logger.d(LOGTAG, "Rank: " + oldRank + " --> " + newRank);
        // Example: if the new stars cross a rank boundary, the Promotion's bonus joins
        // coinsEarned, so a game worth 10 coins plus a bonus of 150 records 160 earned, both
        // locally and in the cloud. The promotion stays in recentPromotion until
        // clearRecentPromotion is called.
        if (!newRank.equals(oldRank)) {
            // The player was promoted!
            this.recentPromotion = new Promotion(newRank);
            coinsEarned += this.recentPromotion.coinsAwarded;
            Logger.d(LOGTAG, "Promotion! " + this.recentPromotion);
        }
        
        this.numCoinsEarned += coinsEarned;
        
        // Save to disk
        this.saveToPreferences(context);
        
        // Save events to cloud
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(context);
        // Cloud increments happen only with a signed-in account; otherwise the local totals run
        // ahead of the cloud and are reconciled by the merge after the next sign-in.
        if (acct != null) {
            Logger.d(LOGTAG, "Saving game result events to the cloud");
            EventsClient eventsClient = Games.getEventsClient(context, acct);
            // Each increment carries only this game's delta, not a lifetime total, since the
            // events only count up.
            eventsClient.increment(PlayerStats.EVENT_ID_GAMES_PLAYED, 1);
            eventsClient.increment(PlayerStats.EVENT_ID_GUESSES, result.numGuessesNeeded);
            eventsClient.increment(PlayerStats.EVENT_ID_STARS_EARNED, result.starsAwarded);
            eventsClient.increment(PlayerStats.EVENT_ID_COINS_EARNED, coinsEarned);
        } else {
            Logger.d(LOGTAG, "NOT saving game result events to the cloud (not signed in)");
        }
    }
    
    
    /**
     * Adds a number of guesses to the player's total number.
     *  Use this method instead of addGameResult() if the player quits the game.
     * @param context    The Activity or Service that invoked this.
     * @param numGuessesInGame   How many guesses the user submitted in the current game.
     */
    void addQuitResult(Context context, int numGuessesInGame) {
        // Only guesses change; games, stars and coins stay the same, so quitting raises the
        // guesses-per-game average.
        this.totalGuesses += numGuessesInGame;
        this.saveToPreferences(context);
        
        // Save events to cloud
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(context);
        if (acct != null) {
            Logger.d(LOGTAG, "Saving number of guesses to the cloud");
            EventsClient eventsClient = Games.getEventsClient(context, acct);
            eventsClient.increment(PlayerStats.EVENT_ID_GUESSES, numGuessesInGame);
        } else {
            Logger.d(LOGTAG, "NOT saving number of guesses to the cloud (not signed in)");
        }
    }
    
    /**
     * Calculates the number of coins to award a player for a promotion.
     * @param rank   The new rank that the player is being promoted to.
     * @return  The number of coins.
     */
    private static int calculatePromotionCoins(WordSpookRank rank) {
        // The bonus is 100 plus the rank's star count capped at 1900, so it is at most 2000: a
        // rank at 50 stars gives 150, and one at 2500 stars gives 2000.
        return 100 + Math.min(rank.getNumStars(), 1900);
    }
    
    
    /**
     * Clears the most recent promotion that the user earned.
     */
    void clearRecentPromotion() {
        this.recentPromotion = null;
    }

    /**
     * Truncates the quotient through an int cast, so 7 guesses over 2 games give 3.0; with no
     * games it returns 0.0 instead of dividing by zero.
     */
    private double getAvgGuesses() {
        
        double average;
        if (numGames > 0) {
            average = (int)((double)totalGuesses / numGames);
        } else {
            average = 0.0;
        }
        return average;
    }

    /**
     * Unlike getAvgGuesses, keeps two decimals, so 7 guesses over 2 games give "3.50".
     * Locale.ENGLISH fixes the decimal separator as a dot whatever the device locale.
     */
    String getAvgGuessesString() {
        String s;
        if (numGames > 0) {
            double average = (double)totalGuesses / numGames;
            s = String.format(Locale.ENGLISH, "%.2f", average);
            
        } else {
            // Player hasn't played yet
            s = "?";
        }
        return s;
    }
    
    /**
     * 
     * @param activity    The current Activity that invoked this method.
     * @return  The singleton instance of the player stats.
     */
    static synchronized PlayerStats getInstance(Activity activity) {
        Logger.d(LOGTAG, "IN PlayerStats.getInstance(Context)");
        // The Activity is used only on the first call; later calls return the existing instance
        // whatever Activity they pass. synchronized keeps two threads from constructing it twice.
        if (null == instance) {
            instance = new PlayerStats(activity);
        }
        return instance;
    }
    
    
    int getNumGames() {
        return numGames;
    }
    
    private int getTotalGuesses() {
        return totalGuesses;
    }
    
    /**
     * Spent is clamped to earned after loading, after merging and in useCoins, so the balance does
     * not drop below zero on those paths.
     */
    int getNumCoins() {
        return numCoinsEarned - numCoinsSpent;
    }
    
    int getNumStars() {
        return numStars;
    }
    
    /**
     * Computed on each call from numStars and never stored.
     */
    WordSpookRank getRank() {
        return WordSpookRank.getRank(this.numStars);
    }
    
    /**
     * @return  The most recent promotion earned, or null if the player has not
     *           earned a promotion recently.
     */
    Promotion getRecentPromotion() {
        return this.recentPromotion;
    }
    

    /**
     * 
     * @return  Whether the player won a promotion recently.
     */
    boolean hasRecentPromotion() {
        return this.recentPromotion != null;
    }
    
    boolean isUnlockedFriendMode() {
        return this.unlockedFriendMode;
    }

    boolean isUserSignedInToGooglePlay() {
        return signedInAccount != null;
    }

    /**
     * Loads this object from the default shared preferences.  Values that don't
     * exist are left unchanged.
     * @param activity  The Activity that invoked this.
     */
    private void loadFromPreferences(Context activity) {
        Logger.d(LOGTAG, "IN loadFromPreferences()");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        
        // Stored guesses and stars are read only when the saved game count is positive; a count of
        // zero or less resets all three totals together, so an average is never taken from guesses
        // without games.
        if (prefs.contains(WordSpookPreferenceNames.NUM_GAMES)) {
            this.numGames = prefs.getInt(WordSpookPreferenceNames.NUM_GAMES, 0);
            if (numGames > 0) {
                this.totalGuesses = prefs.getInt(WordSpookPreferenceNames.NUM_GUESSES, 0);
                this.numStars = prefs.getInt(WordSpookPreferenceNames.NUM_STARS, 0);
            }
            
            // Just in case...
            if (this.numGames < 1) {
                this.numGames = 0;
                this.totalGuesses = 0;
                this.numStars = 0;
            }
        }
        
        // The separate earned and spent keys win when present; otherwise the older single
        // NUM_COINS total is treated as all earned, with nothing spent. Because saveToPreferences
        // writes NUM_COINS_EARNED, the older key is read at most until the next save.
        if (prefs.contains(WordSpookPreferenceNames.NUM_COINS_EARNED)) {
            // Coins earned and spent are kept track of separately.
            this.numCoinsEarned = prefs.getInt(WordSpookPreferenceNames.NUM_COINS_EARNED, 0);
            if (prefs.contains(WordSpookPreferenceNames.NUM_COINS_SPENT)) {
                this.numCoinsSpent = prefs.getInt(WordSpookPreferenceNames.NUM_COINS_SPENT, 0);
            }
        } else if (prefs.contains(WordSpookPreferenceNames.NUM_COINS)) {
            // Just have the number of coins
            this.numCoinsEarned = prefs.getInt(WordSpookPreferenceNames.NUM_COINS, 0);
            this.numCoinsSpent = 0;
        }
        
        // Clamping keeps getNumCoins from going negative when the saved data is inconsistent; for
        // example, earned 50 and spent 80 become spent 50, a balance of 0.
        if (this.numCoinsSpent > this.numCoinsEarned) {
            Log.w(LOGTAG, "More coins spent (" + this.numCoinsSpent + ") than earned (" + this.numCoinsEarned + ")");
            this.numCoinsSpent = this.numCoinsEarned;
        }
        
        if (prefs.contains(WordSpookPreferenceNames.UNLOCKED_FRIEND_MODE)) {
            this.unlockedFriendMode = prefs.getBoolean(WordSpookPreferenceNames.UNLOCKED_FRIEND_MODE, false);
        }
        
        // Read on every load, with sign-in enabled by default when the key is missing.
        this.autoSignIn = prefs.getBoolean(WordSpookPreferenceNames.AUTO_SIGN_IN, true);

        Logger.d(LOGTAG, "Player stats loaded from preferences: " + this);
    }

    /**
     * Reconciles one cloud event with the matching local total by keeping the larger. A bigger
     * cloud value replaces the local one, while a bigger local value is sent up as an increment of
     * the difference. Example: cloud 10 games and local 14 give an increment of 4, so both then
     * read 14. Event values are cast from long to int, and IDs that match no branch are ignored.
     */
    private void mergeEventIntoStats(final EventsClient eventsClient, Event event) {

        // Check event ID and value of event to see if cloud has better (bigger) value
        if (event.getEventId().equals(EVENT_ID_GAMES_PLAYED)) {
            
            int cloudGamesPlayed = (int)event.getValue();
            Logger.d(LOGTAG, "cloudGamesPlayed = " + cloudGamesPlayed);
            if (cloudGamesPlayed > this.numGames) {
                Logger.d(LOGTAG, "--> cloud > local, updating local");
                this.numGames = cloudGamesPlayed;
            } else if (numGames > cloudGamesPlayed) {
                Logger.d(LOGTAG, "--> local > cloud, updating cloud");
                eventsClient.increment(EVENT_ID_GAMES_PLAYED, numGames - cloudGamesPlayed);
            }
            
        } else if (event.getEventId().equals(EVENT_ID_GUESSES)) {
            
            int cloudGuesses = (int)event.getValue();
            Logger.d(LOGTAG, "cloudGuesses = " + cloudGuesses);
            if (cloudGuesses > this.totalGuesses) {
                Logger.d(LOGTAG, "--> cloud > local, updating local");
                this.totalGuesses = cloudGuesses;
            } else if (totalGuesses > cloudGuesses) {
                Logger.d(LOGTAG, "--> local > cloud, updating cloud");
                eventsClient.increment(EVENT_ID_GUESSES, totalGuesses - cloudGuesses);
            }
            
        } else if (event.getEventId().equals(EVENT_ID_STARS_EARNED)) {
            
            int cloudStarsEarned = (int)event.getValue();
            Logger.d(LOGTAG, "cloudStarsEarned = " + cloudStarsEarned);
            if (cloudStarsEarned > this.numStars) {
                Logger.d(LOGTAG, "--> cloud > local, updating local");
                this.numStars = cloudStarsEarned;
            } else if (numStars > cloudStarsEarned) {
                Logger.d(LOGTAG, "--> local > cloud, updating cloud");
                eventsClient.increment(EVENT_ID_STARS_EARNED, numStars - cloudStarsEarned);
            }
            
        } else if (event.getEventId().equals(EVENT_ID_COINS_EARNED)) {
            
            int cloudCoinsEarned = (int)event.getValue();
            Logger.d(LOGTAG, "cloudCoinsEarned = " + cloudCoinsEarned);
            if (cloudCoinsEarned > this.numCoinsEarned) {
                Logger.d(LOGTAG, "--> cloud > local, updating local");
                this.numCoinsEarned = cloudCoinsEarned;
            } else if (numCoinsEarned > cloudCoinsEarned) {
                Logger.d(LOGTAG, "--> local > cloud, updating cloud");
                eventsClient.increment(EVENT_ID_COINS_EARNED, numCoinsEarned - cloudCoinsEarned);
            }
            
        } else if (event.getEventId().equals(EVENT_ID_COINS_SPENT)) {
            
            int cloudCoinsSpent = (int)event.getValue();
            Logger.d(LOGTAG, "cloudCoinsSpent = " + cloudCoinsSpent);
            if (cloudCoinsSpent > this.numCoinsSpent) {
                Logger.d(LOGTAG, "--> cloud > local, updating local");
                this.numCoinsSpent = cloudCoinsSpent;
            } else if (numCoinsSpent > cloudCoinsSpent) {
                Logger.d(LOGTAG, "--> local > cloud, updating cloud");
                eventsClient.increment(EVENT_ID_COINS_SPENT, numCoinsSpent - cloudCoinsSpent);
            }
            
        } else if (event.getEventId().equals(EVENT_ID_UNLOCK_FRIEND_MODE)) {
            // The unlock event counts unlocks, so any positive count turns the flag on; because of
            // the OR, a merge never turns it off.
            int cloudUnlockedFriend = (int)event.getValue();
            Logger.d(LOGTAG, "cloudUnlockedFriend = " + cloudUnlockedFriend);
            this.unlockedFriendMode = (cloudUnlockedFriend > 0) | this.unlockedFriendMode;
        }
    }

    private void onGooglePlayConnected(
            Context activity,
            GoogleSignInAccount googleSignInAccount,
            final GooglePlayListener listener
    ) {
        Logger.d(LOGTAG, "onGooglePlayConnected(): connected to Google APIs "
                + "from " + activity.getClass().getName());
        // Stored before the null check, so a null account also marks the player as signed out.
        this.signedInAccount = googleSignInAccount;

        // Load events from cloud
        Logger.d(LOGTAG, "Sign-in successful! Loading player stats from cloud.");

        if (signedInAccount == null) {
            Logger.d(LOGTAG, "NOT loading events from Google Play Games cloud (not signed in)");
            return;
        }

        final EventsClient eventsClient = Games.getEventsClient(activity, signedInAccount);
        // Loads asynchronously with a forced reload (true) so the merge sees current cloud values;
        // the callback runs later, after this method has returned.
        eventsClient.load(true)

                .addOnCompleteListener(new OnCompleteListener<AnnotatedData<EventBuffer>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<EventBuffer>> task) {
                        if (task.isSuccessful()) {
                            Logger.d(LOGTAG, "Load events task successful");
                            AnnotatedData<EventBuffer> events = task.getResult();
                            EventBuffer eventBuffer = events.get();
                            if (eventBuffer == null) {
                                Logger.d(LOGTAG, "No events returned from cloud");
                            } else {
                                // Each event is merged in turn; the buffer is released after the
                                // loop, and no event from it is used afterward.
                                int count = eventBuffer.getCount();
                                Logger.d(LOGTAG, "loaded " + count + " events from Google Play Games cloud");
                                for (int i = 0; i < count; i++) {
                                    Event event = eventBuffer.get(i);
                                    Logger.d(LOGTAG, "loaded event " + event.getName() + " = " + event.getValue());
                                    mergeEventIntoStats(eventsClient, event);
                                }
                                eventBuffer.release();
                            }

                            // Earned and spent were merged independently, so spent can exceed
                            // earned here; clamping restores a non-negative balance. The merged
                            // totals stay in memory until the next method that saves.
                            if (numCoinsSpent > numCoinsEarned) {
                                Log.w(LOGTAG, "More coins spent (" + numCoinsSpent + ") than earned (" + numCoinsEarned + ")");
                                numCoinsSpent = numCoinsEarned;
                            }

                            Logger.d(LOGTAG, "Finished loading events from cloud, calling onGooglePlayConnected()");
                            // The listener hears of the connection only after the merge, so it
                            // sees the merged stats.
                            if (listener != null) {
                                listener.onGooglePlayConnected();
                            }

                        } else {
                            // On a failed load only a log entry is written, the listener is not
                            // called, and the stats stay as loaded from preferences.
                            Exception e = task.getException();
                            int status = 10;
                            if (e instanceof ApiException) {
                                status = ((ApiException) e).getStatusCode();
                            }
                            Log.e(LOGTAG, "Failed to load events: statusCode=" + status + ": " + e);
                        }
                    }
                });
    }

    /**
     * Clears the account and tells the listener, if there is one; it runs both after a failed
     * silent sign-in and after a completed sign-out.
     */
    private void onGooglePlayDisconnected(GooglePlayListener listener) {
        Logger.d(LOGTAG, "onGooglePlayDisconnected()");
        this.signedInAccount = null;
        if (listener != null) {
            listener.onGooglePlayDisconnected();
        }
    }

    /**
     * The status is the API status code when the failure is an ApiException, and 0 otherwise; it
     * goes to the listener together with the exception.
     */
    private void onGooglePlayDisconnectException(GooglePlayListener listener, Exception e) {
        int status = 0;
        if (e instanceof ApiException) {
            status = ((ApiException)e).getStatusCode();
        }
        Log.w("onGooglePlayDisconnectException(): status=" + status, e);
        if (listener != null) {
            listener.onGooglePlayException("signOut() failed", status, e);
        }
    }

    /**
     * Saves the current object to preferences, overwriting any existing values.
     *  Saves the number of games played, guesses, stars, coins and settings.
     *  Does not save the recentPromotion value.
     * @param activity  The Activity that invoked this class.
     */
    private void saveToPreferences(Context activity) {
        Log.e(LOGTAG, "IN PlayerStats.saveToPreferences() " + this);
        // All values go through one editor and are committed with apply, which writes in the
        // background; recentPromotion is not written, so it does not survive a restart.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();

        editor.putInt(WordSpookPreferenceNames.NUM_GAMES, this.numGames);
        editor.putInt(WordSpookPreferenceNames.NUM_GUESSES, this.totalGuesses);
        editor.putInt(WordSpookPreferenceNames.NUM_STARS, this.numStars);
        
        editor.putInt(WordSpookPreferenceNames.NUM_COINS_EARNED, this.numCoinsEarned);
        editor.putInt(WordSpookPreferenceNames.NUM_COINS_SPENT, this.numCoinsSpent);

        editor.putBoolean(WordSpookPreferenceNames.UNLOCKED_FRIEND_MODE, this.unlockedFriendMode);
        editor.putBoolean(WordSpookPreferenceNames.AUTO_SIGN_IN, this.autoSignIn);

        editor.apply();
    }

    /**
     * Try to sign in without displaying dialogs to the user.
     *
     * If the user has already signed in previously, it will not show dialog.
     */
    void signInSilently(final Activity activity) {
        // After signOut this stays false, so no silent sign-in happens until the flag is set again
        // and saved.
        if (!autoSignIn) {
            Logger.d(LOGTAG, "Not signing in to Google Play Games automatically");
            return;
        }
        GooglePlayListener listener0 = null;
        // The Activity serves as the listener only if it implements GooglePlayListener; otherwise
        // the results are handled without notifying anyone.
        if (activity instanceof GooglePlayListener) {
            listener0 = (GooglePlayListener)activity;
        }
        Logger.d(LOGTAG, "signInSilently() from " + activity.getClass().getName());
        Logger.d(LOGTAG, "signInSilently() listener is " + listener0);
        final GooglePlayListener listener = listener0;

        // Passing the Activity to addOnCompleteListener scopes the callback to it, so the callback
        // is removed when that Activity stops.
        googleSignInClient.silentSignIn()
                .addOnCompleteListener(
                        activity,new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Logger.d(LOGTAG, "signInSilently(): success");
                            onGooglePlayConnected(activity, task.getResult(), listener);
                        } else {
                            Logger.d(LOGTAG, "signInSilently(): failure", task.getException());
                            onGooglePlayDisconnected(listener);
                        }
                    }
                });
    }

    /**
     * Sign out of Google Play Games.
     */
    void signOut(final Activity activity, final GooglePlayListener listener) {
        Logger.d(LOGTAG, "signOut()");
        // Saved at once, so a restart does not sign in silently again.
        this.autoSignIn = false;
        this.saveToPreferences(activity);
        // Sign-out completes asynchronously: success clears the account and notifies the listener,
        // while failure is reported only when a listener was given.
        googleSignInClient.signOut().addOnCompleteListener(
                activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            onGooglePlayDisconnected(listener);
                        } else {
                            if (listener != null) {
                                onGooglePlayDisconnectException(listener, task.getException());
                            }
                        }
                    }
                });
    }

    void startSignInIntent(Activity activity) {
        // check for the presence of the keys in the ids.xml resources
        if (!BaseGameUtils.verifySampleSetup(activity, R.string.app_id)) {
            Log.w(LOGTAG, "*** Warning: Setup problems detected. Sign in may not work!");
        }
        // The result comes back to the Activity's onActivityResult under the request code
        // RC_SIGN_IN.
        Intent intent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    public String toString() {
        String s;
        // Serialises the same fields as saveToPreferences, under the same keys, for log output;
        // recentPromotion and the account are left out. A JSONException becomes a
        // RuntimeException.
        JSONObject json = new JSONObject();
        try {
            json.put(WordSpookPreferenceNames.NUM_GAMES, this.numGames);
            json.put(WordSpookPreferenceNames.NUM_GUESSES, this.totalGuesses);
            json.put(WordSpookPreferenceNames.NUM_STARS, this.numStars);
            
            json.put(WordSpookPreferenceNames.NUM_COINS_EARNED, this.numCoinsEarned);
            json.put(WordSpookPreferenceNames.NUM_COINS_SPENT, this.numCoinsSpent);
            
            json.put(WordSpookPreferenceNames.UNLOCKED_FRIEND_MODE, this.unlockedFriendMode);

            json.put(WordSpookPreferenceNames.AUTO_SIGN_IN, this.autoSignIn);
            
            s = json.toString();

        } catch (JSONException e) {
            throw new RuntimeException("Error converting save data to JSON.", e);
        }
        return s;
    }

    void unlockFriendMode(Context context) {
        // The balance must cover COST_FRIEND; with too few coins nothing changes and nothing is
        // saved. On success the flag is set before useCoins runs, so the save inside useCoins
        // includes the unlock.
        if (this.numCoinsEarned - this.numCoinsSpent >= COST_FRIEND) {
            this.unlockedFriendMode = true;
            this.useCoins(context, PlayerStats.COST_FRIEND, EVENT_ID_UNLOCK_FRIEND_MODE);
        }
    }

    /**
     * Spends coins without recording any unlock event.
     */
    void useCoins(Context context, int numCoins) {
        this.useCoins(context, numCoins, null);
    }

    /**
     * Adds to numCoinsSpent, caps it at numCoinsEarned, saves, and then increments the cloud spent
     * event by the amount actually charged. Example: with 150 earned and 120 spent, spending 50
     * raises spent to 170, so numCoins drops by 20 to 30 and spent becomes 150.
     */
    void useCoins(Context context, int numCoins, String eventId) {
        this.numCoinsSpent += numCoins;
        if (this.numCoinsSpent > this.numCoinsEarned) {
            Log.e(LOGTAG, "Coins spent " + this.numCoinsSpent + " > earned " + this.numCoinsEarned);
            // Only count the coins that could actually be spent
            numCoins -= this.numCoinsSpent - this.numCoinsEarned;
            this.numCoinsSpent = numCoinsEarned;
        }
        saveToPreferences(context);
        
        // Save events to cloud
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(context);
        if (acct != null) {
            Logger.d(LOGTAG, "Saving " + numCoins + " coins spent event to the Google Play Games cloud");
            EventsClient eventsClient = Games.getEventsClient(context, acct);
            eventsClient.increment(EVENT_ID_COINS_SPENT, numCoins);
            // A non-null eventId also bumps that event by one, which is how the friend-mode unlock
            // reaches the cloud for later merges.
            if (eventId != null) {
                Logger.d(LOGTAG, "Unlocking feature with event ID:  " + eventId);
                eventsClient.increment(eventId, 1);
            }
        } else {
            Logger.d(LOGTAG, "NOT saving coins spent event to the cloud (not signed in)");
        }
    }

    /**
     * Container for details about one promotion. 
     *
     */
    static class Promotion implements PromotionDialogFragment.PromotionDetails {
        /** What rank the player was promoted to. */
        private String newRankName;
        
        /** How many coins the player earns while being promoted. */
        private int coinsAwarded;
        
        /**
         * The name and the bonus are fixed at construction from the new rank; the bonus comes from
         * calculatePromotionCoins and is added to the player's earnings by addGameResult.
         */
        Promotion(WordSpookRank newRank) {
            this.newRankName = newRank.getName();
            this.coinsAwarded = PlayerStats.calculatePromotionCoins(newRank);
        }

        @Override
        public String getNewRankName() {
            return this.newRankName;
        }

        @Override
        public int getCoinsAwarded() {
            return this.coinsAwarded;
        }

        @Override
        public String toString() {
            return "Promotion{newRankName=" + this.newRankName + ",coinsAwarded=" + this.coinsAwarded + "}";
        }
    }
}
