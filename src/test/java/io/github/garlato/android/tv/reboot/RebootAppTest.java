/*
 * Drives the app under Robolectric as a TV launcher would. Activities are started through their
 * leanback banners, dialogs are answered by clicking the latest one's button, and reboots are read
 * from the reasons the PowerManager shadow records. Robolectric resets that state and the latest
 * dialog between tests, which is why each test can assert from empty.
 */
package io.github.garlato.android.tv.reboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RebootAppTest {

    /**
     * JUnit makes a new instance for each test, so this context belongs to that test's
     * environment.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A PowerManager that refuses, as it does for an app that lacks the REBOOT permission. */
    @Implements(PowerManager.class)
    public static class RefusingPowerManager extends ShadowPowerManager {
        /**
         * Replaces PowerManager.reboot only in the test that names this class in its Config.
         * Because it throws without calling the parent shadow, no reason is recorded.
         */
        @Implementation
        @Override
        protected void reboot(String reason) {
            throw new SecurityException("Neither user nor current process has android.permission.REBOOT.");
        }
    }

    @Test
    public void mainMenuShowsSixFocusableItemsAndRunsTheClickedOne() {
        // The label comes from the launcher entry, so this also checks that the main banner
        // exists.
        assertEquals(app.getString(R.string.app_name), launcherLabel(RebootActivity.class));
        RebootActivity activity = launch(RebootActivity.class);
        int[] items = {R.id.main_actionItem_reboot, R.id.main_actionItem_rebootBootloader,
                R.id.main_actionItem_rebootRecovery, R.id.main_actionItem_cancel,
                R.id.main_actionItem_settings, R.id.main_actionItem_about};
        int[] texts = {R.string.activity_reboot_actionItem_reboot_text,
                R.string.activity_reboot_actionItem_rebootBootloader_text,
                R.string.activity_reboot_actionItem_rebootRecovery_text,
                R.string.activity_reboot_actionItem_cancel_text,
                R.string.activity_reboot_actionItem_settings_text,
                R.string.activity_reboot_actionItem_about_text};
        // items and texts are parallel arrays: position i of one matches position i of the other.
        for (int i = 0; i < items.length; i++) {
            TextView item = activity.findViewById(items[i]);
            assertEquals(app.getString(texts[i]), item.getText().toString());
            assertTrue(item.isFocusable());
            // colorWhen sets the state on the item's own background, so the focused check must
            // come before the empty-state call resets it.
            assertEquals(app.getColor(R.color.actionItem_background_selected),
                    colorWhen(item.getBackground(), android.R.attr.state_focused));
            assertEquals(app.getColor(R.color.actionItem_background_notSelected),
                    colorWhen(item.getBackground()));
        }

        // Only the dialog's appearance is checked; it is left unanswered, so nothing reboots.
        activity.findViewById(R.id.main_actionItem_reboot).performClick();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void eachRebootKindRebootsWithItsReasonOnceConfirmed() {
        int[] items = {R.id.main_actionItem_reboot, R.id.main_actionItem_rebootBootloader,
                R.id.main_actionItem_rebootRecovery};
        // Each confirmed kind finishes its activity, so a fresh one is launched per loop. The
        // reasons pile up in the one PowerManager shadow.
        for (int item : items) {
            RebootActivity activity = launch(RebootActivity.class);
            activity.findViewById(item).performClick();
            answer(AlertDialog.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
        }

        // Arrays.asList accepts the null, and the order follows the loop: plain reboot, then
        // bootloader, then recovery.
        assertEquals(Arrays.asList(null, "bootloader", "recovery"), rebootReasons());
    }

    @Test
    public void declineRebootsNothingAndFinishes() {
        RebootActivity activity = launch(RebootActivity.class);
        activity.findViewById(R.id.main_actionItem_reboot).performClick();

        // The negative button has no handler, but its dismissal still runs finish.
        answer(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(Collections.emptyList(), rebootReasons());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = RefusingPowerManager.class)
    public void refusedRebootShowsTheErrorAndFinishes() {
        RebootActivity activity = launch(RebootActivity.class);
        activity.findViewById(R.id.main_actionItem_rebootRecovery).performClick();

        answer(AlertDialog.BUTTON_POSITIVE);

        // The shadow's SecurityException reaches doReboot's catch, which shows this toast.
        assertEquals(app.getString(R.string.errMsg_rebootError), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickRebootAsksAtOnceThenReboots() {
        // No click is needed; the quick screen opens its dialog on launch, so it is already the
        // latest one.
        QuickRebootActivity activity = launch(QuickRebootActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_rebootVerification_msg),
                shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.activity_quickReboot_title), launcherLabel(QuickRebootActivity.class));

        answer(AlertDialog.BUTTON_POSITIVE);

        // The quick screen asks for a plain reboot, recorded as a single null reason.
        assertEquals(Collections.singletonList(null), rebootReasons());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishesWithoutAsking() {
        RebootActivity activity = launch(RebootActivity.class);

        activity.findViewById(R.id.main_actionItem_cancel).performClick();

        assertTrue(activity.isFinishing());
        // Cancel must not go through confirmReboot, so no dialog was ever built in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        RebootActivity menu = launch(RebootActivity.class);
        menu.findViewById(R.id.main_actionItem_about).performClick();
        // Robolectric records started intents instead of launching them, so the test pops the
        // intent and builds AboutActivity from it itself.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(menu.isFinishing());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();

        // The version is read just as getVersionName reads it, so the next check compares the
        // whole formatted line.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.activity_about_version, versionName),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // This pins the build's versionName; a version bump must update this value.
        assertEquals("1.0", versionName);
    }

    @Test
    public void settingsShowOrHideEachLauncherBanner() {
        RebootActivity menu = launch(RebootActivity.class);
        menu.findViewById(R.id.main_actionItem_settings).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), started.getComponent().getClassName());
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, started).setup().get();

        // The boxes start checked, so the first click turns the quick alias off: entries go from 2
        // to 1, leaving only RebootActivity. The second click brings them back to 2.
        toggle(prefs, R.string.prefs_key_enableQuickRebootBanner);
        assertEquals(Collections.singletonList(RebootActivity.class.getName()), launcherTargets());
        toggle(prefs, R.string.prefs_key_enableQuickRebootBanner);
        assertEquals(2, launcherTargets().size());

        toggle(prefs, R.string.prefs_key_enableMainRebootBanner);
        assertEquals(Collections.singletonList(QuickRebootActivity.class.getName()), launcherTargets());
        toggle(prefs, R.string.prefs_key_enableMainRebootBanner);
        assertEquals(2, launcherTargets().size());
    }

    @Test
    public void aboutViewLicenseOpensTheLicensePage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case. get(0)
        // throws if none matches.
        about.getWindow().getDecorView().findViewsWithText(buttons,
                app.getString(R.string.activity_about_viewLicense), View.FIND_VIEWS_WITH_TEXT);

        buttons.get(0).performClick();

        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), started.getComponent().getClassName());
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, started).setup().get();
        WebView webView = license.findViewById(R.id.license_webView);
        // The WebView shadow only records the URL it was given; no page is fetched.
        assertEquals(app.getString(R.string.activity_license_url), shadowOf(webView).getLastLoadedUrl());
    }

     //================================================================================
     // Helpers
     //================================================================================

    private List<ResolveInfo> launcherEntries() {
        // A disabled alias no longer resolves here, which is how the settings test sees a banner
        // go away.
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        return app.getPackageManager().queryIntentActivities(launcher, 0);
    }

    private List<String> launcherTargets() {
        List<String> targets = new ArrayList<>();
        for (ResolveInfo entry : launcherEntries()) {
            // For an alias entry, targetActivity holds the real class; an entry that is not an
            // alias would add null.
            targets.add(entry.activityInfo.targetActivity);
        }
        return targets;
    }

    private ResolveInfo launcherEntry(Class<? extends Activity> target) {
        for (ResolveInfo entry : launcherEntries()) {
            if (target.getName().equals(entry.activityInfo.targetActivity)) {
                return entry;
            }
        }
        // Fails with a readable message rather than a NullPointerException later on.
        throw new AssertionError("No launcher banner opens " + target.getName());
    }

    private String launcherLabel(Class<? extends Activity> target) {
        return launcherEntry(target).loadLabel(app.getPackageManager()).toString();
    }

    /** Starts the activity through its launcher banner, as the TV launcher would. */
    private <T extends Activity> T launch(Class<T> target) {
        ResolveInfo entry = launcherEntry(target);
        // The intent names the alias, and the class passed to buildActivity is the one that gets
        // created.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** Clicks the settings' box with the given key, as the remote's OK button would. */
    private void toggle(PrefsActivity prefs, int keyId) {
        ListView list = prefs.getListView();
        // Every list item is cast to Preference. performItemClick with the item's position as its
        // id makes the screen flip that box, which fires bindBanner's listener.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            if (app.getString(keyId).equals(((Preference) item).getKey())) {
                list.performItemClick(null, position, position);
                return;
            }
        }
        throw new AssertionError("No setting " + app.getString(keyId));
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Dialog dismissal and its listeners are posted to the main looper; idling runs them
        // before the test's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rebootReasons() {
        return shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getRebootReasons();
    }

    /**
     * With no state arguments, the state is empty and the not-selected color is chosen. Passing
     * state_focused selects the focused color. getCurrent must be a ColorDrawable, or the cast
     * throws.
     */
    private static int colorWhen(Drawable background, int... state) {
        background.setState(state);
        return ((ColorDrawable) background.getCurrent()).getColor();
    }

}
