package com.galdenex.wordspook;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; its preferences are stored under the keys of WordSpookPreferenceNames.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
