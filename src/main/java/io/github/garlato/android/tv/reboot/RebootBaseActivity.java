/*
 * Base for the screens that reboot the device. The three protected entry points pass a reason
 * (null, "bootloader" or "recovery") to confirmReboot, which shows a confirmation dialog. Only its
 * positive button calls doReboot, which asks the PowerManager to reboot and turns a refusal into a
 * long toast.
 */
package io.github.garlato.android.tv.reboot;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.PowerManager;
import android.widget.Toast;

public abstract class RebootBaseActivity extends Activity {

     //================================================================================
     // Protected Methods
     //================================================================================

    protected void reboot() {
        // A null reason asks for a plain reboot.
        confirmReboot(null);
    }

    protected void rebootBootloader() {
        confirmReboot("bootloader");
    }

    protected void rebootRecovery() {
        confirmReboot("recovery");
    }

     //================================================================================
     // Private Methods
     //================================================================================

    /** Asks before rebooting with the given reason; the activity finishes whatever the answer. */
    private void confirmReboot(final String reason) {
        // Either button dismisses the dialog after its own handler runs, and so does Back. The
        // dismiss listener therefore finishes the activity after any reboot attempt.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_rebootVerification_msg)
                .setPositiveButton(R.string.dialog_rebootVerification_positiveButton,
                        (dialog, which) -> doReboot(reason))
                .setNegativeButton(R.string.dialog_rebootVerification_negativeButton, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    /**
     * PowerManager.reboot throws SecurityException when the app lacks the REBOOT permission; it is
     * caught so the user sees a message instead of a crash.
     */
    private void doReboot(String reason) {
        try {
            ((PowerManager) getSystemService(POWER_SERVICE)).reboot(reason);
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.errMsg_rebootError, Toast.LENGTH_LONG).show();
        }
    }

}
