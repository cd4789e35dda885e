/*
 * Runs the update scan end to end on Robolectric, using fake installed packages, a stub store
 * server and a main looper clock moved by hand. A full scan must pass through ScanActivity,
 * AdsActivity, ListUpdateActivity and AppUpdateActivity to the store; two other tests cover a
 * store that cannot be reached and stopping the scan early. setUp pauses the Choreographer, so
 * only the test code decides how far animations and delayed posts go, while the scan itself runs
 * on ScanActivity's scanThread in real time.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.UpdateDbHelper;

@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {

    /**
     * Each package gets version "1.0" and a label made of the name after its first 12 characters,
     * so "com.example.older" shows as "older"; a name shorter than 12 characters would throw.
     */
    static void install(String... pkgs) {
        for (String pkg : pkgs) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            p.versionName = "1.0";
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = pkg;
            p.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads only rows laid out as children of the list, so it counts just visible rows, and each
     * row must be a TextView.
     */
    static List<String> rows(Activity list) {
        ListView view = list.findViewById(R.id.update_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            texts.add(((TextView) view.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * After setup the main looper clock moves 20 ms, so work posted during creation runs before
     * the test looks at the screen.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }

    // Frames run only as the clock moves; 1 ms per poll keeps the rudder far behind the real-time scan.
    private static void until(BooleanSupplier done) throws InterruptedException {
        // TestHost.await sleeps 20 ms of real time per poll and fails after 20 s; each poll here
        // also moves the looper clock by 1 ms.
        TestHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            return done.getAsBoolean();
        });
    }

    // A stand-in of this JVM's own: on the shared port 8090 a concurrent run's server can vanish mid-test.
    static void store(String base) {
        // commit writes the value at once, so the setting is in place before the next activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("store_url", base + "store/apps/details?id=").commit();
    }

    @Before
    public void setUp() throws Exception {
        // The scan screen animates without end, so idle() alone would never return.
        ShadowChoreographer.setPaused(true);
        // Passes port 0 to StubServer and points the store setting at the base address it returns.
        store(StubServer.start(0));
    }

    @Test
    public void scanListsTheOlderAppWhoseUpdateOpensTheStore() throws Exception {
        // The flow below expects only com.example.older to be reported for update, with "same" and
        // "unknown" both left off.
        install("com.example.older", "com.example.same", "com.example.unknown");
        ScanActivity scan = build(ScanActivity.class, null);
        // The app itself is a user app too and is checked first: 4 in all.
        until(() -> text(scan, R.id.namePk).equals("(4/4) unknown"));
        // One package is counted as waiting, yet nothing has been started: the next screen waits
        // for the clock to move.
        assertEquals("Update Wait : 1", text(scan, R.id.numUpdate));
        assertNull(shadowOf(scan).getNextStartedActivityForResult());

        // Robolectric steps view animations by one frame delay per frame, so the clock goes frame by frame.
        Duration frame = ShadowChoreographer.getFrameDelay();
        // The bound works out to 2000 * 2 * 3 = 12000 ms of looper time, stepped one frame delay
        // at a time.
        for (long t = 0; t <= 2000 * 2 * (4 / 2 + 1); t += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
        IntentForResult toAds = shadowOf(scan).getNextStartedActivityForResult();
        // The list goes forward through startActivityForResult with request code 1003 and a
        // PkListUpdate extra that holds only the older package.
        assertEquals(1003, toAds.requestCode);
        assertEquals(Arrays.asList("com.example.older"), toAds.intent.getStringArrayListExtra("PkListUpdate"));

        AdsActivity ads = build(AdsActivity.class, toAds.intent);
        // AdsActivity, given the same intent, sets result code 1003, and its next started intent
        // is the one that opens ListUpdateActivity.
        assertEquals(1003, shadowOf(ads).getResultCode());
        ListUpdateActivity list = build(ListUpdateActivity.class, shadowOf(ads).getNextStartedActivity());
        assertEquals(Arrays.asList("older"), rows(list));
        ListView view = list.findViewById(R.id.update_list);
        // Clicking row 0 is what starts AppUpdateActivity for that package.
        view.performItemClick(view.getChildAt(0), 0, 0);

        AppUpdateActivity detail = build(AppUpdateActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("com.example.older", text(detail, R.id.app_apk));
        // The update card's label changes to "Click to Update" only after the detail screen's
        // background work, so the test polls for it before clicking.
        until(() -> text(detail, R.id.updateMain).equals("Click to Update"));
        assertTrue(detail.findViewById(R.id.update_card).isEnabled());
        detail.findViewById(R.id.update_card).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.older", store.getDataString());
        // The detail flow must leave no records in UpdateDbHelper's table.
        assertTrue(new UpdateDbHelper(detail).getAllRecords().isEmpty());
    }

    @Test
    public void unreachableStoreLeavesForHomeWithToast() throws Exception {
        install("com.example.older", "com.example.same");
        // Replaces the setUp address with one the test expects to fail, so the first store query
        // gets an error.
        store("http://localhost:1/");
        ScanActivity scan = build(ScanActivity.class, null);
        // On the error the scan screen finishes, opens MainActivity and shows the "Network
        // Error!!!" toast.
        until(scan::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Network Error!!!", ShadowToast.getTextOfLatestToast());
        // The scan ends there: no later package's error opens home once more.
        until(() -> !scan.scanThread.isAlive());
        // Once the thread has died, 200 ms of real sleep and a full idle let any late post reach
        // the main looper; getNextStartedActivity already removed the MainActivity intent, so null
        // means nothing else was started.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void stopOrBackEndsTheScan() throws Exception {
        install("com.example.older", "com.example.same");
        // Each button is checked on its own fresh ScanActivity; the two installed packages plus
        // the app make 3 in all.
        for (int button : new int[] {R.id.btn_stop, R.id.ib_back}) {
            ScanActivity scan = build(ScanActivity.class, null);
            until(() -> text(scan, R.id.namePk).startsWith("(1/3)"));
            scan.findViewById(button).performClick();
            assertTrue(scan.isFinishing());
            // join caps the wait at 10 s; a scannedCount of 1 shows the scan stopped after the
            // first package instead of running to 3.
            scan.scanThread.join(10000);
            assertEquals(1, scan.scannedCount);
        }
    }
}
