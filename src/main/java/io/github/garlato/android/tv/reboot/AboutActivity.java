package io.github.garlato.android.tv.reboot;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {

     //================================================================================
     // Lifecycle Override Methods
     //================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version))
                .setText(getString(R.string.activity_about_version, getVersionName()));
    }

     //================================================================================
     // Private Methods
     //================================================================================

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

}
