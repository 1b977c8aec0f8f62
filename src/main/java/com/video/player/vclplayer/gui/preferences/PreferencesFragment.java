package com.video.player.vclplayer.gui.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.video.player.vclplayer.R;

/**
 * The settings screen's list: the app's preferences from res/xml/preferences.xml, kept in the
 * default shared preferences that the rest of the app reads.
 */
public class PreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
