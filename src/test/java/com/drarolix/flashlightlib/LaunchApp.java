/*
 * Opens the app the way a home screen would and prints the visible text of what ends up on top.
 * launch takes the package's launch intent, builds and resumes that activity in Robolectric and
 * runs pending main-thread work. It then walks the newest showing dialog, or the activity when no
 * dialog shows, printing each shown TextView's text.
 */
package com.drarolix.flashlightlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone's launcher would, in Robolectric, and prints what shows.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume before it is read.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + app.getClass().getSimpleName() + " started " + launcher.getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog raised during startup covers the activity, so its window is printed instead.
        View shown = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        print(shown);
    }

    private static void print(View view) {
        // Depth-first walk: shown text views print indented, groups recurse into their children in
        // order, and other views are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
