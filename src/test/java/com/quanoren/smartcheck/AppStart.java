/*
 * Runs the app's start path under Robolectric. It starts PortalHubServer, builds the launcher
 * activity from the package's launch intent, and keeps launching whatever the shown activity
 * started for as long as the shown one is finishing, so a redirecting screen such as WelcomeScreen
 * gives way to the screen it opens. It then idles the main looper and prints the final activity's
 * class and its visible text.
 */
package com.quanoren.smartcheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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

import portalhub.PortalHubServer;

/**
 * The host's part of starting the app (README's start command, not a test): starts the PortalHub
 * stand-in, launches the manifest's launcher activity as Android would, follows the screens it
 * hands on to, and prints the one that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PortalHubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity shown = launch(intent);
        // Stops at the first activity that stays open or that finished without starting another;
        // because of the && order, the consuming getNextStartedActivity is only called on
        // finishing activities.
        while (shown.isFinishing() && (intent = shadowOf(shown).getNextStartedActivity()) != null) {
            shown = launch(intent);
        }
        // Runs tasks still queued on the main looper, so text they set appears in the printout.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent's explicit component names the class; asSubclass throws ClassCastException if
        // it is not an Activity, and setup drives it through create, start and resume.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(View view) {
        // Walks the view tree depth first; isShown skips text views that are hidden themselves or
        // sit inside a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
