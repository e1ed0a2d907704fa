/*
 * Launching this activity calls the inherited reboot() right after the base class's onCreate
 * setup.
 */
package io.github.garlato.android.tv.reboot;

import android.os.Bundle;

public class QuickRebootActivity extends RebootBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reboot();
    }

}
