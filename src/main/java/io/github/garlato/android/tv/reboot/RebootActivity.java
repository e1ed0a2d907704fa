/*
 * Shows the activity_reboot layout and sends each tapped item to an action chosen by the item's
 * view id. The action is an inherited reboot variant, or the settings or about screen. execAction
 * has the public void (View) signature that an android:onClick layout attribute needs.
 */
package io.github.garlato.android.tv.reboot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class RebootActivity extends RebootBaseActivity {

     //================================================================================
     // Lifecycle Override Methods
     //================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reboot);
    }

     //================================================================================
     // Public Methods
     //================================================================================

    public void execAction(View selectedView) {
        // Only the view's id decides the action, so any view with one of these ids triggers the
        // same case.
        switch (selectedView.getId()) {
            case R.id.main_actionItem_reboot:
                reboot();
                break;
            case R.id.main_actionItem_rebootBootloader:
                rebootBootloader();
                break;
            case R.id.main_actionItem_rebootRecovery:
                rebootRecovery();
                break;
            case R.id.main_actionItem_settings:
                openSettings();
                break;
            case R.id.main_actionItem_about:
                openAbout();
                break;
            default:
                // Any other id closes this screen instead of being ignored.
                finish();
        }
    }

     //================================================================================
     // Private Methods
     //================================================================================

    private void openSettings() {
        // This activity is not finished here, so pressing back from the preferences screen returns
        // to this menu.
        startActivity(new Intent(this, PrefsActivity.class));
    }

    private void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

}
