package com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;

/**
 * The magnifier's options screen: keep the screen on, show the rotate button.
 */
public class PreferenceActivi extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built from R.xml.preferences. The framework stores the values in the
        // default shared preferences.
        addPreferencesFromResource(R.xml.preferences);
    }
}
