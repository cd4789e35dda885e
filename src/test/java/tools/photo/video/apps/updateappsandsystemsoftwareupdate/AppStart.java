/*
 * Runs the app inside Robolectric without a device. A single test walks from the launcher activity
 * through each in-app screen the app starts, on a simulated clock, and logs what each screen
 * shows. The shared state is the application and the start intents it records. show builds each
 * screen, and print and collect turn its view tree into one line of text.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the app's host here. It launches the launcher activity, runs the main
 * looper's clock, builds each activity the app starts from the intent it recorded, prints each
 * screen's name and visible texts, and saves target/start.png of the last one. Run with
 * {@code -Dstart.seconds=N} for a longer run (default 8).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone always has the sticky connectivity broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = show(launch);
        // Run length in simulated milliseconds. With the default of 8 seconds this is 8000, so the
        // loop takes 80 steps of 100 ms.
        long end = Long.getLong("start.seconds", 8) * 1000;
        for (long t = 0; t < end; t += 100) {
            // Gives real time to work on other threads between clock steps, because advancing the
            // looper clock does not run that work.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes at most one recorded start per step, and later ones wait for the following
            // steps. Intents for other packages, or with no component, are only logged.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                current = show(next);
            } else if (next != null) {
                System.out.println("[start] intent for another app: " + next);
            }
        }
        print("last screen", current);
        View root = current.getWindow().getDecorView();
        // Captures the decor view at its laid-out size. The target directory must already exist
        // for the file to open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved target/start.png of " + current.getClass().getSimpleName());
    }

    /**
     * Builds the named activity with the recorded intent, runs it through setup (create, start,
     * resume, visible) and drains posted main-thread work before printing.
     */
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        print("screen", controller.get());
        return controller.get();
    }

    private void print(String what, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[start] " + what + " " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private void collect(View view, StringBuilder texts) {
        // A hidden view and all its descendants are skipped, so only text that is on screen gets
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
