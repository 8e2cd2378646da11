/*
 * Runs the app's start-up under Robolectric. It sets a device id, builds the launcher activity
 * from the manifest's launch intent, and waits for it to finish. It then builds the activity it
 * started and gives it five seconds of main-looper runs. Each screen is printed with its class
 * name and the texts it shows, then drawn into a PNG under target/screenshots. A failure while
 * starting the main screen is printed instead of thrown, so the second screen is still captured.
 */
package com.calletro.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.calletro.genericapp.activities.GenericIntroActivityTest;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the API server stand-in and the app under Robolectric from its manifest, through the
 * launcher (intro) to the main activity; prints each screen's activity and shown texts, saves target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + TestServer.url());
        // A fixed Android ID is written to secure settings before any activity starts, so code
        // that reads it gets one stable value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        // Resolving the package's launch intent picks the launcher activity from the manifest, so
        // no activity class is named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity intro = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show(intro, 1);
        // The intro must finish itself; await idles the main looper meanwhile and fails after 60
        // seconds.
        TestServer.await(() -> intro.isFinishing());
        // The activity the intro started is built with that same intent, so it receives the
        // intro's extras.
        Intent next = shadowOf(intro).getNextStartedActivity();
        ActivityController<? extends Activity> main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next);
        try {
            main.setup();
            // There is no end condition to watch for, so the main screen simply gets five seconds
            // of looper runs for its background loads to post results.
            long end = System.currentTimeMillis() + 5000;
            TestServer.await(() -> System.currentTimeMillis() > end);
        } catch (RuntimeException e) {
            System.out.println("main screen failed: " + e);
        }
        show(main.get(), 2);
    }

    private static void show(Activity activity, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen " + n + ": " + activity.getClass().getName());
        System.out.println("  texts: " + GenericIntroActivityTest.texts(decor, new ArrayList<>()));
        // Each side is raised to at least 1 because createBitmap rejects a zero width or height,
        // which a decor view that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + n + "_" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screenshots on the first run; PNG is lossless, so the quality 100 below
        // is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
