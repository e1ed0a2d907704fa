/*
 * Builds the settings screen from R.xml.preferences and ties two of its boxes to launcher banners.
 * Each box change turns the matching activity-alias on or off through the PackageManager, and the
 * box's saved value is kept apart from the component state.
 */
package io.github.garlato.android.tv.reboot;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PrefsActivity extends PreferenceActivity {

     //================================================================================
     // Lifecycle Override Methods
     //================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindBanner looks the boxes up by key, so they must be loaded first or findPreference
        // returns null.
        addPreferencesFromResource(R.xml.preferences);
        bindBanner(R.string.prefs_key_enableMainRebootBanner, "MainRebootBanner");
        bindBanner(R.string.prefs_key_enableQuickRebootBanner, "QuickRebootBanner");
    }

     //================================================================================
     // Private Methods
     //================================================================================

    /** Shows or hides the launcher banner (an activity-alias of the manifest) as its box changes. */
    private void bindBanner(int keyId, String alias) {
        // The alias is named by the package name, a dot and the given suffix, for example the
        // package name followed by ".MainRebootBanner".
        final ComponentName banner = new ComponentName(this, getPackageName() + "." + alias);
        findPreference(getString(keyId)).setOnPreferenceChangeListener((preference, enabled) -> {
            // The new value of a two-state box arrives as a Boolean. DONT_KILL_APP keeps this
            // process alive while the component's state changes.
            getPackageManager().setComponentEnabledSetting(banner, (Boolean) enabled
                            ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            // Returning true accepts the change so the box saves it; false would leave the box as
            // it was.
            return true;
        });
    }

}
