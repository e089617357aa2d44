/*
 * Walks through the app under Robolectric, starting from the package's launch intent. For each
 * screen it builds the activity, advances the main looper in 100 ms steps, prints the visible
 * non-empty TextViews and draws the decor view into a PNG. It then follows the next activity that
 * screen started. The loop stops after 10 screens or when a screen starts nothing. main() runs the
 * same test outside Maven and turns the result into the exit code.
 */
package com.ws.areon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * Starts the app as a program: the backend stand-in on 127.0.0.1, then the launcher activity of the
 * merged manifest; follows each screen the app opens (up to 10), printing its visible texts and saving
 * a screenshot to target/screenshots/. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Each screen gets seconds*10 looper steps of 100 ms. The default of 5 gives 50 steps
            // and 5 s of simulated time, and the 20 ms real sleep between steps lets other threads
            // run in wall-clock time.
            long seconds = Long.getLong("launch.seconds", 5);
            File dir = new File("target/screenshots");
            dir.mkdirs();
            for (int n = 1; intent != null && n <= 10; n++) {
                // The class name is read from the intent's component, so only explicit intents are
                // followed.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                for (int i = 0; i < seconds * 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                }
                System.out.println("== screen " + n + ": " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
                View root = activity.getWindow().getDecorView();
                printTexts(root);
                File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
                // Width and height are clamped to at least 1 because createBitmap rejects zero
                // sizes, which a view that was never laid out reports.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  screenshot: " + png);
                // This is null when the screen started nothing, which ends the loop. "(finishing)"
                // above marks screens that finish after handing off.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with its whole subtree, so hidden text is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print no #name, and the others print their resource entry name.
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    public static void main(String[] args) {
        // Exit status 1 means the launch test failed.
        System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }
}
