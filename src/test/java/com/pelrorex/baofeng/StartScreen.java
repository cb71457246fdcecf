/*
 * Robolectric only records the activities the app starts, so the loop builds each next one itself
 * from the recorded intent. It idles the main looper between steps so the app's delayed tasks run.
 * Native graphics mode and the fixed 360×720 dp qualifier let draw produce real pixels at a known
 * size. The view dump walks only shown views, depth first.
 */
package com.pelrorex.baofeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.backend.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not part of the test run): brings up the stand-in backend, starts
 * the app from its launcher as Android would, follows it to the main screen, prints what that
 * screen shows and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartScreen {

    /** The backend is up before Android creates the app, whose start-up asks it for the events and configuration. */
    @BeforeClass
    public static void backend() {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start and resume, as a launch would.
        Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // follow the started screens (logo, then the guide on a first run) to the main screen
        for (int step = 0; step < 5 && !screen.getClass().getSimpleName().equals("MainActivity"); step++) {
            // Runs posted tasks, and delayed ones that fall due within 2 seconds of looper time,
            // such as the logo's timer.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                // With nothing started, a visible skip button is pressed and the next step picks
                // up the activity it starts.
                View skip = screen.findViewById(R.id.btn_login_skip);
                if (skip != null && skip.isShown()) {
                    skip.performClick();
                    continue;
                }
                // The screen is still open and nothing has started yet, so the loop waits another
                // step.
                if (!screen.isFinishing()) {
                    // still showing (the logo's opening ad)
                    continue;
                }
                break;
            }
            // The next activity is built from the intent's class name, with the intent passed
            // along so its extras arrive.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // let the tabs load their first pages from the backend
        for (int i = 0; i < 20; i++) {
            // Real sleeps let background network threads finish. Each idle then runs the results
            // they posted to the main thread, over about five seconds in all.
            Thread.sleep(250);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root, "");
        File png = new File("target/start-screen.png");
        png.getAbsoluteFile().getParentFile().mkdirs();
        // Falls back to a fixed size when the window was never laid out.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // isShown is false for a hidden view or one under a hidden ancestor, so the whole subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws a Resources.NotFoundException, which is a
                // RuntimeException, for ids with no resource name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
