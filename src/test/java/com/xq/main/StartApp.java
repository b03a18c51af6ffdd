/*
 * The custom Runner sets the system properties the app reads before Robolectric creates the
 * application, and the one test then follows the app by hand. Each started intent is built into a
 * new activity, the last one opened is the screen reported, and at the end the decor view is
 * walked for visible texts and drawn into a bitmap.
 */
package com.xq.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xq.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): runs the app in Robolectric from the manifest's launcher activity,
 * or from the activity named by -Dactivity=..., with the stub server of stubs/ started on a free port and the
 * location stand-in reporting -Dxq.location.city (default 北京), follows the screens it opens while the main looper
 * runs for -Dseconds (default 6), prints the texts of the screen that is showing (and of a dialog in front of
 * it) and saves target/screen.png. Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the app's server before Robolectric creates the app. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        public void run(RunNotifier notifier) {
            // the app's server: the stand-in in stubs/, on a free local port; the location device reports a city
            System.setProperty("xq.server", StubServer.start(0).getUrl());
            // Setting the property to its own value or 北京 lets a -D value win while the app always
            // finds one.
            System.setProperty("xq.location.city", System.getProperty("xq.location.city", "北京"));
            // The properties have to be set before super.run, which is where the application gets
            // created.
            super.run(notifier);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("activity", "");
        // An empty activity property means none was given, so the launcher intent is kept.
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name);
        }
        Activity current = open(intent);
        // open returns null when the class is not on the classpath, and then there is no screen to
        // report.
        if (current == null) {
            return;
        }
        long seconds = Long.parseLong(System.getProperty("seconds", "6"));
        // Ten 100 ms steps per second, so the default of 6 gives 60 steps.
        for (long s = 0; s < seconds * 10; s++) {
            // the app's timers run on the main looper and on threads that sleep in real time
            Thread.sleep(100);
            // Each step sleeps 100 ms of real time and then moves the looper clock by the same 100
            // ms, so both kinds of timer keep pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity opened = open(next);
                // If a started class cannot be found, the previous screen stays the one reported.
                current = opened != null ? opened : current;
            }
        }
        // A last idle runs whatever is already due on the looper before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== showing: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // a dialog in front of the screen: its texts, and drawn over the screen's middle
            View window = dialog.getWindow().getDecorView();
            System.out.println("== dialog:");
            printTexts(window);
            // The offset is half the size difference, so a 1080-wide screen and an 800-wide dialog
            // shift the drawing by 140.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File("target/screen.png");
        // The stream is closed by try-with-resources, and the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getPath());
    }

    private static Activity open(Intent intent) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            // Only a missing class is caught, so a class that is not an Activity fails with
            // asSubclass's ClassCastException.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + name + " doesn't compile yet: it is not in the build.");
            return null;
        }
        System.out.println("== opening " + name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor, so a hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
