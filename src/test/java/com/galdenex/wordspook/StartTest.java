/*
 * Starts the app the way a launcher does and records what a new player's home screen shows. The
 * launcher activity is found through the package manager and started with its own launch intent.
 * Each shown field is read into a label/value row and printed. The rows are then checked in order
 * against a fresh player's values.
 */
package com.galdenex.wordspook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher activity opens the home screen. README's start command runs
 * this test, which prints what the home screen shows.
 */
public class StartTest extends WordSpookTestCase {

    @Test
    public void launcherOpensHomeScreenWithNewPlayerStats() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galdenex.wordspook");
        // The class comes from the manifest's launch intent, so this fails if that entry stops
        // naming an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        View screen = home.getWindow().getDecorView();

        // Each row pairs a label with the shown value; drawables are given by resource entry name.
        String[][] shown = {
                {"Rank", text(screen, R.id.rankNameText)},
                {"Rank image", home.getResources().getResourceEntryName(drawableOf(screen, R.id.mainRankImage))},
                {"Stars", text(screen, R.id.mainStarsText)},
                {"Stars progress", ((ProgressBar) screen.findViewById(R.id.mainStarsProgressBar)).getProgress() + "%"},
                {"Games", text(screen, R.id.mainStatsYouGames)},
                {"Average guesses", text(screen, R.id.mainStatsYouGuesses)},
                {"Coins", text(screen, R.id.mainCoinsText)},
                {"Everyone's games", text(screen, R.id.mainStatsEveryoneGames)},
                {"Everyone's average", text(screen, R.id.mainStatsEveryoneGuesses)},
                {"Play button", home.getResources().getResourceEntryName(drawableOf(screen, R.id.buttonPlay))},
                {"Friend button", home.getResources().getResourceEntryName(drawableOf(screen, R.id.btn_friend))},
        };
        System.out.println(home.getTitle() + " home screen (" + launcher.getSimpleName() + ")");
        for (String[] row : shown) System.out.println("  " + row[0] + ": " + row[1]);

        // The launcher must be the home screen itself.
        assertEquals(MainActivity.class, launcher);
        // Entries line up with the rows of shown by index; "?" marks values the screen has not
        // filled in.
        String[] expected = {"Trainee", "rank_trainee", "0 / 15", "0%", "0", "?", "0", "?", "?", "play", "friend_locked"};
        // The row's label is the failure message, so a mismatch names the field.
        for (int i = 0; i < expected.length; i++) assertEquals(shown[i][0], expected[i], shown[i][1]);
    }
}
