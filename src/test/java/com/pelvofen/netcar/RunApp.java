/*
 * Runs the Start class through JUnitCore from a plain main method, so that the Robolectric runner
 * supplies the Android environment. It prints each failure's stack trace and exits with 1 if any
 * test failed, 0 otherwise. Start resolves the manifest's launcher activity and opens it. It then
 * follows to the screen that activity starts, prints the texts of both screens, and draws the
 * second screen into a PNG.
 */
package com.pelvofen.netcar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start (not a test): Robolectric is the app's host. Starts the backend stand-in, points the app at it,
 * launches the manifest's LAUNCHER activity, prints each screen it reaches and saves a screenshot.
 */
public class RunApp {
    public static void main(String[] args) {
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        // The exit code lets a script tell success from failure.
        System.exit(failures == 0 ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            System.out.println("backend stand-in at " + AppHost.backend().baseUrl());
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Only the first match is used; get(0) throws if the manifest declares no launcher
            // activity for the package.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // setClassName turns the implicit launcher intent into an explicit one that
            // AppHost.open can start.
            Activity screen = AppHost.open(main.setClassName(main.getPackage(), found.get(0).activityInfo.name));
            show(screen);
            // Replaces screen with the activity the first screen starts, so the screenshot shows
            // that second screen.
            screen = AppHost.next(screen);
            show(screen);
            View root = screen.getWindow().getDecorView();
            // Sized from the laid-out decor view; createBitmap throws if either size is still 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or the stream fails to open.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        }

        private static void show(Activity screen) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            for (String text : AppHost.texts(screen)) {
                System.out.println("  " + text);
            }
        }
    }
}
