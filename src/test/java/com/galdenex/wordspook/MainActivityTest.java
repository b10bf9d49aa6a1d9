/*
 * Checks the ways out of the home screen and the game menu: buying and starting friend mode, the
 * rank display, the settings screen and its defaults, the help page, sharing, and the About screen
 * with its links. Each test reaches a screen through clicks and reads the intent it starts.
 */
package com.galdenex.wordspook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.galdenex.wordgameslib.GameKeyboard;
import com.galdenex.wordgameslib.Words;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen's and the game menu's ways out: friend mode, settings, help, share and About.
 */
public class MainActivityTest extends WordSpookTestCase {

    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * With no coins, buying friend mode at 100 coins shows a toast, keeps the buy dialog open and
     * leaves friend mode locked.
     */
    @Test
    public void friendModeStaysLockedWithoutCoins() {
        MainActivity home = home();
        home.findViewById(R.id.btn_friend).performClick();
        View buy = dialog(home, "buy");
        assertEquals("100", text(buy, R.id.buyButton));
        click(buy, R.id.buyButton);
        assertEquals("Not enough coins!", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(home, "buy"));
        assertFalse(PlayerStats.getInstance(home).isUnlockedFriendMode());
    }

    /**
     * With 150 coins, buying friend mode leaves 150 - 100 = 50, stores the unlock and changes the
     * button's picture. Once unlocked, the button starts a friend game. A saved friend game makes
     * a fresh home screen show the friend resume picture.
     */
    @Test
    public void buyingUnlocksFriendModeForItsCost() {
        prefs().edit().putInt("wordspook.numCoinsEarned", 150).commit();
        MainActivity home = home();
        home.findViewById(R.id.btn_friend).performClick();
        click(dialog(home, "buy"), R.id.buyButton);
        assertEquals(50, PlayerStats.getInstance(home).getNumCoins());
        assertTrue(prefs().getBoolean("wordspook.unlockedFriendMode", false));
        assertEquals(R.drawable.friend, drawableOf(home.getWindow().getDecorView(), R.id.btn_friend));

        home.findViewById(R.id.btn_friend).performClick();
        assertTrue(next(home).getBooleanExtra(GameActivity.EXTRA_IS_FRIEND_GAME, false));

        prefs().edit().putString("wordspook.game.secretWord", "CART").putBoolean("wordspook.game.isFriend", true).commit();
        assertEquals(R.drawable.friend_resume, drawableOf(home().getWindow().getDecorView(), R.id.btn_friend));
    }

    /**
     * 400 games with 2500 stars reach the top rank, Hero, and the star count is shown with a
     * grouping separator.
     */
    @Test
    public void theTopRankShowsOnlyTheStarCount() {
        prefs().edit().putInt("wordspook.numGames", 400).putInt("wordspook.numStars", 2500).commit();
        MainActivity home = home();
        assertEquals("Hero", text(home, R.id.rankNameText));
        assertEquals("2,500", text(home, R.id.mainStarsText));
    }

    /**
     * Settings opens from the home screen, from the game's button and from game menu item 3. The
     * four check boxes start at their defaults, and unchecking one writes the change straight to
     * the preferences.
     */
    @Test
    public void settingsOpenFromHomeGameButtonAndMenu() {
        MainActivity home = home();
        clickText(home, "Settings");
        assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());
        GameActivity game = startGame("CART");
        clickText(game, "Settings");
        assertEquals(SettingsActivity.class.getName(), next(game).getComponent().getClassName());
        shadowOf(game).clickMenuItem(3);
        Intent settings = next(game);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        String[] keys = {"wordspook.winningSound", "wordspook.keyboardClick", "wordspook.obscureWords", "wordspook.revealOnQuit"};
        boolean[] defaults = {false, true, false, true};
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference preference = (CheckBoxPreference) screen.findPreference(keys[i]);
            assertEquals(keys[i], defaults[i], preference.isChecked());
        }
        ((CheckBoxPreference) screen.findPreference("wordspook.revealOnQuit")).setChecked(false);
        assertFalse(prefs().getBoolean("wordspook.revealOnQuit", true));
    }

    /**
     * Settings stored before a game starts apply to it: keyboard clicks are off, obscure secret
     * words are allowed, and the secret word is hidden as "????" on quit.
     */
    @Test
    public void settingsTakeEffectInTheNextGame() {
        prefs().edit().putBoolean("wordspook.keyboardClick", false).putBoolean("wordspook.obscureWords", true)
                .putBoolean("wordspook.revealOnQuit", false).commit();
        GameActivity game = startGame("CART");
        GameKeyboard keyboard = game.findViewById(R.id.keyboard);
        assertFalse(ReflectionHelpers.<Boolean>getField(keyboard, "soundEnabled"));
        // Read by reflection because Words offers no getter for this flag.
        assertTrue(ReflectionHelpers.<Boolean>getField(Words.getInstance(), "randomWordCanBeObscure"));
        type(game, "MOLE\n");
        clickText(game, "Quit");
        click(dialog(game, "yesno"), R.id.yesButton);
        assertEquals("The secret word was ????.", text(dialog(game, "quit"), R.id.messageText));
    }

    /**
     * Help opens the same page from the home screen and from game menu item 2.
     */
    @Test
    public void helpOpensTheOnlineHelpPage() {
        MainActivity home = home();
        clickText(home, "Help");
        Intent help = next(home);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://appmaker.example/WordSpookHelp", help.getDataString());
        GameActivity game = startGame("CART");
        shadowOf(game).clickMenuItem(2);
        assertEquals(help.getDataString(), next(game).getDataString());
    }

    /**
     * Share puts a send intent, carrying the app's share body and subject strings, inside a
     * chooser.
     */
    @Test
    public void shareOpensAChooser() {
        MainActivity home = home();
        clickText(home, "Share");
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.shareBody), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(home.getString(R.string.shareSubject), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * About is opened from game menu item 1. It shows the version, the sign-in bar while signed
     * out and a custom action bar view. Each link opens its page, and Feedback starts a mail
     * intent.
     */
    @Test
    public void aboutShowsVersionSignInBarAndLinks() {
        GameActivity game = startGame("CART");
        shadowOf(game).clickMenuItem(1);
        Intent intent = next(game);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("1.0", text(about, R.id.aboutVersionText));
        assertEquals(View.VISIBLE, about.findViewById(R.id.sign_in_bar).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.sign_out_bar).getVisibility());
        assertNotNull(about.getActionBar().getCustomView());

        String[][] links = {
                {"Word Spook", "http://appmaker.example/"},
                {"Privacy", "http://appmaker.example/TermsOfUse#privacy"},
                {"Terms", "http://appmaker.example/TermsOfUse"},
        };
        for (String[] link : links) {
            clickText(about, link[0]);
            assertEquals(link[1], next(about).getDataString());
        }
        clickText(about, "Feedback");
        Intent mail = next(about);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@appmaker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
