/*
 * Finds this package's leanback launcher entries, prints each label with the activity it opens,
 * and keeps the one that opens RebootActivity. That activity is started through the entry's alias
 * name, and its view tree is walked depth-first to print every visible text.
 */
package io.github.garlato.android.tv.reboot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: runs it as the TV launcher would, under Robolectric, and prints the texts
 * that its main screen shows. Not a test; surefire's default includes skip it, and the README's
 * start command runs it with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // setPackage limits the query to this app's entries, the ones a TV launcher would list for
        // it.
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        // This stays null when no entry opens RebootActivity, and reading main.packageName below
        // then throws NullPointerException.
        ActivityInfo main = null;
        for (ResolveInfo entry : packageManager.queryIntentActivities(launcher, 0)) {
            System.out.println("Launcher banner: " + entry.loadLabel(packageManager)
                    + " -> " + entry.activityInfo.targetActivity);
            // Entries are activity-aliases, so targetActivity holds the real class's full name to
            // compare against.
            if (RebootActivity.class.getName().equals(entry.activityInfo.targetActivity)) {
                main = entry.activityInfo;
            }
        }
        // The launcher intent is reused, now addressed to the alias. setup drives the activity
        // through create, start and resume, so its views are laid out and visible.
        Activity activity = Robolectric.buildActivity(RebootActivity.class,
                launcher.setClassName(main.packageName, main.name)).setup().get();
        System.out.println("Started " + main.name + "; its screen shows:");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown also needs every ancestor to be visible, so texts under a hidden parent are
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

}
