/*
 * Builds the about screen, whose version line is a string resource formatted with the package's
 * versionName, which getVersionName reads from the PackageManager. viewLicense takes the clicked
 * View, the form a layout's onClick attribute calls by name, and opens LicenseActivity.
 */
package io.github.garlato.android.tv.reboot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {

     //================================================================================
     // Lifecycle Override Methods
     //================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup returns null and setText
        // throws.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version))
                .setText(getString(R.string.activity_about_version, getVersionName()));
    }

     //================================================================================
     // Public Methods
     //================================================================================

    public void viewLicense(View button) {
        // AboutActivity is not finished, so Back returns here from the license page.
        startActivity(new Intent(this, LicenseActivity.class));
    }

     //================================================================================
     // Private Methods
     //================================================================================

    private String getVersionName() {
        try {
            // Flags 0 ask for no extra package details. A manifest with no versionName yields
            // null, which the format then prints as "null".
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

}
