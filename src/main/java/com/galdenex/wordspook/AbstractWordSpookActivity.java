package com.galdenex.wordspook;

import android.content.Intent;
import android.net.Uri;

import com.galdenex.wordgameslib.AbstractWordGamesActivity;

/**
 * Base of Word Spook's activities: the ways to the online help, the settings and the About screen.
 */
public abstract class AbstractWordSpookActivity extends AbstractWordGamesActivity {

    private static final String HELP_URL = "http://appmaker.example/WordSpookHelp";

    protected void showHelpActivity() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HELP_URL)));
    }

    protected void showPreferencesActivity() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    protected void showAboutActivity() {
        startActivity(new Intent(this, AboutActivity.class));
    }
}
