package com.galdenex.wordspook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdenex.wordgameslib.BuyDialogFragment;
import com.galdenex.wordgameslib.GameKeyboard;
import com.galdenex.wordgameslib.GooglePlayListener;
import com.galdenex.wordgameslib.Logger;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * The "home screen" of WordSpook. It presents to the user stats about themself and all users,
 * as well as selected menu options: play a regular game, set up a friend game, get help with the
 * rules of the game, change settings for their game, and share the game.
 *
 */
public class MainActivity
    extends AbstractWordSpookActivity
    implements AllStatsListener, WordSpookPreferenceNames, GooglePlayListener
{
    private static final String LOGTAG = "MainActivity";

    private GameType currentGameType = GameType.NONE;
    private int allNumGames = 0;            // number of games ever played, by anybody, in the whole world, ever!
    private double allAvgGuesses = 0.0;     // average number of guesses needed to win game, by everybody, in whole world, ever!

    private enum GameType {
        NONE,    // no game in progress
        REGULAR,
        FRIEND
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        GameKeyboard.inEditMode = false;

        // Main screen is always portrait mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registered here and removed in onDestroy(); keep the two paired so the server singleton
        // drops this activity when the activity goes away.
        WordSpookServerAPI.getInstance().addAllStatsListener(this);
    }

    @Override
    public void onDestroy() {
        WordSpookServerAPI.getInstance().removeAllStatsListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until a server reply arrives through handleAllStats(), this shows the fields' current
        // values, which start at 0 and so display "?".
        updateAllStatsUI();

        // The logic for the play button's image is:
        // - If a game is saved as in progress, show "Resume"
        // - Otherwise show "Play"
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A game counts as in progress just when this key is present; its value is not read here.
        String serializedGame = preferences.getString(GAME_SECRET_WORD, null);
        boolean gameInProgress = (serializedGame != null);
        boolean isFriendGame = preferences.getBoolean(GAME_IS_FRIEND, false);
        Logger.d(LOGTAG, "IN MainActivity.onResume(): isFriendGame=" + isFriendGame);
        if (gameInProgress) {
            // Friend-game state comes from the saved flag, which defaults to false, so a saved
            // game without it is treated as REGULAR.
            currentGameType = isFriendGame ? GameType.FRIEND : GameType.REGULAR;
        }
        else {
            currentGameType = GameType.NONE;
        }
        // After the game type, which picks the friend button's image.
        updatePlayerStatsUI();
        int resourceId = gameInProgress ? R.drawable.resume : R.drawable.play;
        Drawable playImage = ResourcesCompat.getDrawable(getResources(), resourceId, null);
        ImageButton playButton = findViewById(R.id.buttonPlay);
        playButton.setImageDrawable(playImage);

        // Request all-time stats from server (NOTE: returned stats update ui via handleAllStats)
        WordSpookServerAPI.getInstance().getAllWordsStats();

        // Sign in silently; connection status is reported via the GooglePlayListener methods
        PlayerStats playerStats = PlayerStats.getInstance(this);
        playerStats.signInSilently(MainActivity.this);

        Logger.d(LOGTAG, "Checking for promotion: " + playerStats.hasRecentPromotion());
        // Inform player of any recent promotion
        if (playerStats.hasRecentPromotion()) {
            // Cleared right after showing so the same promotion is not shown again on the next
            // resume.
            showPromotionDialog(playerStats.getRecentPromotion());
            playerStats.clearRecentPromotion();
            Logger.d(LOGTAG, "Cleared recent promotion");
        }
    }

    private void confirmUnlockFriendMode() {
        PlayerStats playerStats = PlayerStats.getInstance(this);
        // Check to see if player can afford to unlock friend mode...
        if (playerStats.getNumCoins() < PlayerStats.COST_FRIEND) {
            BuyDialogFragment.confirmBuy(
                    this,
                    "Unlock Friend Mode?",
                    "This feature allows you to choose a secret word for your friend to guess!",
                    PlayerStats.COST_FRIEND,
                    BuyDialogFragment.SHOW_NEED_MORE_COINS
            );
        }
        else {
            BuyDialogFragment.confirmBuy(
                    this,
                    "Unlock Friend Mode?",
                    "This feature allows you to choose a secret word for your friend to guess!",
                    PlayerStats.COST_FRIEND,
                    new Runnable() {
                        @Override
                        public void run() {
                            unlockFriendMode();
                        }
                    }
            );
        }
    }

    @Override
    public void handleAllStats(int numGames, float avgGuesses) {
        allNumGames = numGames;
        // The server's float average is widened to double here.
        allAvgGuesses = avgGuesses;
        updateAllStatsUI();
    }

    @Override
    public void onGooglePlayConnected() {
        // We're connected to the Google APIs, update player stats
        Logger.d(LOGTAG, "onGooglePlayConnected(): connected to Google APIs: " + PlayerStats.getInstance(this));
        updatePlayerStatsUI();
    }

    @Override
    public void onGooglePlayDisconnected() {
        Logger.d(LOGTAG, "onGooglePlayDisconnected(): no longer connected to Google APIs");
    }

    @Override
    public void onGooglePlayException(String action, int result, Exception ex) {
        String msg = getString(R.string.statusExceptionError, action, result, ex);
        Log.e(LOGTAG, "Google API exception: " + msg);
        showMessageDialog("Google Play Error", msg);
    }

    public void onFriendTap(View view) {
        PlayerStats stats = PlayerStats.getInstance(this);
        if (!stats.isUnlockedFriendMode()) {
            confirmUnlockFriendMode();
        }
        else {
            // Only a saved REGULAR game blocks this; with a saved FRIEND game the same intent
            // opens GameActivity with friendGame true.
            if (currentGameType == GameType.REGULAR) {
                showMessageDialog("Game In Progress", "You can't start a new friend game until you finish the game in progress!");
            }
            else {
                // Start the game activity in friend mode
                Intent gameIntent = new Intent(this, GameActivity.class);
                gameIntent.putExtra("friendGame", true);
                startActivity(gameIntent);
            }
        }
    }

    public void onHelpTap(View view) {
        showHelpActivity();
    }

    public void onPlayTap(View view) {
        // Bumps the cached world count by one for this game; the next handleAllStats() reply
        // replaces it.
        allNumGames++;

        // Start GameActivity
        Intent gameIntent = new Intent(this, GameActivity.class);
        gameIntent.putExtra("friendGame", false);
        startActivity(gameIntent);
    }

    public void onSettingsTap(View view) {
        showPreferencesActivity();
    }

    public void onShareTap(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareBody));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubject));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.shareTitle)));
    }

    /**
     * Player has confirmed unlocking Friend Mode, so...
     * (1) Unlock Friend Mode in player stats
     * (2) Update the friend button image
     */
    private void unlockFriendMode() {
        PlayerStats playerStats = PlayerStats.getInstance(MainActivity.this);
        // Reached only from the Runnable passed to confirmBuy(), after the player has enough coins
        // and confirms.
        playerStats.unlockFriendMode(this);
        Drawable friendImage = ResourcesCompat.getDrawable(getResources(), R.drawable.friend, null);
        ImageButton friendButton = findViewById(R.id.btn_friend);
        friendButton.setImageDrawable(friendImage);
    }

    private void updateAllStatsUI() {
        DecimalFormat nf = new DecimalFormat("#,###");
        TextView statsLine2 = findViewById(R.id.mainStatsEveryoneGames);
        TextView statsLine3 = findViewById(R.id.mainStatsEveryoneGuesses);
        // Numbers show only above 1000 games, so exactly 1000 still shows "?". E.g. 12345 games
        // and 4.5 average display as "12,345" and "4.50"; Locale.ENGLISH keeps the decimal point a
        // dot.
        if (allNumGames > 1000) {       // Display "?" if not enough games played by everyone
            statsLine2.setText(nf.format(allNumGames));
            statsLine3.setText(String.format(Locale.ENGLISH, "%.2f", allAvgGuesses));
        }
        else {
            statsLine2.setText("?");
            statsLine3.setText("?");
        }
    }

    private void updatePlayerStatsUI() {
        DecimalFormat nf = new DecimalFormat("#,###");
        PlayerStats playerStats = PlayerStats.getInstance(MainActivity.this);
        WordSpookRank playerRank = playerStats.getRank();
        int playerStars = playerStats.getNumStars();
        int numStarsForPlayerRank = playerRank.getNumStars();
        int numStarsForNextHigherRank = playerRank.getNextRankingStars();
        // Update rank, stars, avg guesses, and coins
        ImageView rankImage = findViewById(R.id.mainRankImage);
        Drawable rankDrawable = ResourcesCompat.getDrawable(getResources(), playerRank.getImageId(), null);
        rankImage.setImageDrawable(rankDrawable);
        TextView rankText = findViewById(R.id.rankNameText);
        rankText.setText(playerRank.getName());
        TextView statsLine2 = findViewById(R.id.mainStatsYouGames);
        statsLine2.setText(String.valueOf(playerStats.getNumGames()));
        TextView statsLine3 = findViewById(R.id.mainStatsYouGuesses);
        statsLine3.setText(playerStats.getAvgGuessesString());
        TextView coinsText = findViewById(R.id.mainCoinsText);
        coinsText.setText(String.valueOf(playerStats.getNumCoins()));
        TextView starsText = findViewById(R.id.mainStarsText);
        if (playerRank.isHighestRank()) {
            starsText.setText(nf.format(playerStars));
        }
        else {
            // E.g. 1250 stars toward a 2000-star rank displays "1,250 / 2,000"; the highest rank
            // shows only the star count.
            starsText.setText(String.format("%s / %s", nf.format(playerStars), nf.format(numStarsForNextHigherRank)));
        }
        // Percent of the way from the current rank's stars to the next rank's. E.g. current rank
        // at 1000, next at 2000, player at 1250: 250 * 100 / 1000 = 25.
        int progressPercent = (int) ((playerStars - numStarsForPlayerRank) * 100.0 / (numStarsForNextHigherRank - numStarsForPlayerRank));
        ProgressBar starsBar = findViewById(R.id.mainStarsProgressBar);
        starsBar.setProgress(progressPercent);
        Logger.d(LOGTAG, "Stats: " + playerStats);
        // Update friend image
        Drawable buttonImage;
        // Three images: locked until bought, "resume" while a friend game is saved, otherwise the
        // plain friend image.
        if (!playerStats.isUnlockedFriendMode()) {
            buttonImage = ResourcesCompat.getDrawable(getResources(), R.drawable.friend_locked, null);
        }
        else {
            if (currentGameType == GameType.FRIEND) {
                buttonImage = ResourcesCompat.getDrawable(getResources(), R.drawable.friend_resume, null);
            }
            else {
                buttonImage = ResourcesCompat.getDrawable(getResources(), R.drawable.friend, null);
            }
        }
        ImageButton button = findViewById(R.id.btn_friend);
        button.setImageDrawable(buttonImage);
    }

}
