package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the tests need of the host: the stub server at the app's default backend address, the
 * store setting pointed at it, and a wait that runs the main looper while background work ends.
 */
public final class TestHost {
    public static final String BASE = "http://localhost:8090/";

    public static void startServer() throws IOException {
        try {
            StubServer.start(8090);
        } catch (BindException alreadyRunning) {
            // Another sandbox or the start command serves it already.
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("store_url", BASE + "store/apps/details?id=").commit();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
