/*
 * Builds each screen with Robolectric, runs the main looper, and prints a flat list of its visible
 * texts and clickable views. From the launcher entry it follows at most three screens: the launch
 * screen, the screen the launch screen started after two seconds, and, if that screen has a
 * go_btn, the screen its click starts. Nothing is asserted beyond the launch intent existing.
 */
package com.lanlevan.quanjingpai;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the program from its launcher entry, as a user does, and prints what each screen shows
 * (its visible texts and buttons) while it walks the splash, the first-run guide and the main
 * screen. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreens {

    @Test
    public void startTheProgram() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so the app's storage permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Resolved from the manifest's launcher activity; null means none is declared, which fails
        // the assert.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity screen = show(launch);
        // Advances the main looper's clock by two seconds so delayed posts from the first screen
        // run and it starts the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        screen = show(shadowOf(screen).getNextStartedActivity());
        View go = screen.findViewById(R.id.go_btn);
        // Only a screen with go_btn gets clicked. On any other screen the walk ends with that
        // screen printed.
        if (go != null) {
            go.performClick();
            screen = show(shadowOf(screen).getNextStartedActivity());
        }
    }

    private static Activity show(Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible before
        // it is printed.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Runs work the screen posted while starting, so texts set that way are printed too.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, since its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A TextView is marked as a button when it is a Button or is clickable.
            String kind = view instanceof Button || view.isClickable() ? "[button] " : "";
            System.out.println(indent + kind + ((TextView) view).getText());
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println(indent + "[button] " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is flat rather than nested.
                print(group.getChildAt(i), indent);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named by the intent's component. An unknown class fails the run as
            // an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
