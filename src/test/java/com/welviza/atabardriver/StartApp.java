/*
 * Launches the app from its launcher intent and waits until either a next screen is requested or
 * the reload button appears. It opens the requested screen if there is one, then prints that
 * screen's class name followed by every visible non-empty text in it, depth first.
 */
package com.welviza.atabardriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the server stand-in is up (AppTestSupport), the app is launched
 * from its launcher intent under Robolectric, and the screen it reaches is printed. Not part of
 * the test run; `-Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity screen = launch(launch);
        // The wait has two possible ends: the launch screen forwards to another activity, or it
        // stays and shows reload when offline.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null || screen.findViewById(R.id.bt_reload).getVisibility() == View.VISIBLE);
        Intent next = shadowOf(app()).getNextStartedActivity();
        Activity reached = screen;
        if (next != null) {
            // Robolectric only records the forward, so the recorded intent is opened here to
            // create that activity.
            reached = open(activityClass(next), next);
            settle();
        }
        StringBuilder out = new StringBuilder("Screen: " + reached.getClass().getSimpleName() + "\n");
        texts(reached.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private Activity launch(Intent launch) {
        return open(activityClass(launch), launch);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the view tree depth first. Any view that is not VISIBLE is skipped along with its
     * children, and text views with empty text are not printed.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
