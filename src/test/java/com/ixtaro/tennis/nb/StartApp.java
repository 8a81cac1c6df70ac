package com.ixtaro.tennis.nb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the replacement server with its seed, then the app started
 * from the manifest's launcher as Android would; prints what the screen shows once the splash
 * has closed. Not a test: Surefire runs it only when asked for by name.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Store.loadSeed();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent splash = shadowOf(main).getNextStartedActivity();
        Activity load = Robolectric.buildActivity(
                Class.forName(splash.getComponent().getClassName()).asSubclass(Activity.class), splash).setup().get();
        System.out.println("== " + load.getLocalClassName() + " ==");
        print(load.getWindow().getDecorView());
        await(load::isFinishing);
        System.out.println("== " + main.getLocalClassName() + " ==");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
