/*
 * Covers ExitActivity: the grid of exit apps loaded from the stub server, the one-time rate dialog
 * shown 1500 ms in, the exit panel with its No, Yes and Home buttons, and the privacy link. Before
 * each test, reset() puts the AppConfig exit list and rate-dialog flag back to empty and false,
 * because both are static fields this class changes, and sends a connectivity broadcast.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.*;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity.*;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        TestHost.startServer();
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.rateDialogShown = false;
        // A sticky CONNECTIVITY_ACTION broadcast reaches receivers the screen registers later, as
        // soon as they register.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    ExitActivity exit() {
        ExitActivity e = Robolectric.buildActivity(ExitActivity.class, new Intent(app, ExitActivity.class)).setup().get();
        // Idling runs work posted during creation before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return e;
    }

    static RecyclerView grid(ExitActivity e) {
        return e.findViewById(R.id.ad_inter_recycle_view);
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void gridShowsExitAppsOpensLinksAndOfflineTheCachedOnes() throws Exception {
        ExitActivity e = exit();
        // The adapter is set only once the list load completes, so the test polls for it with
        // TestHost.await.
        TestHost.await(() -> grid(e).getAdapter() != null);
        assertEquals(8, grid(e).getAdapter().getItemCount());
        View cell = grid(e).findViewHolderForAdapterPosition(1).itemView;
        cell.findViewById(R.id.cardview_cardall).performClick();
        // The expected address is SkipActivityTest.link applied to the app name shown in the
        // clicked cell.
        assertEquals(SkipActivityTest.link(SkipActivityTest.text(cell, R.id.appname)), shadowOf(e).getNextStartedActivity().getDataString());

        // With the active network cleared, a second ExitActivity must still show 8 apps, taken
        // from what the first load kept.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(8, grid(exit()).getAdapter().getItemCount());
    }

    @Test
    public void rateDialogShowsOnceAfter1500ms() {
        ShadowChoreographer.setPaused(true); // frames would move the clock
        ExitActivity e = exit();
        idleFor(1499);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(100); // it shows at 1500, after the next frame lifts the layout barrier
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.tv_rateNow).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(e).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        exit();
        idleFor(3000);
        // No later dialog has replaced the rate dialog after 3000 ms on a second screen, so it
        // showed once across both screens.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitPanelNoHidesItYesThanksHomeRelaunchesApp() {
        ExitActivity e = exit();
        View panel = e.findViewById(R.id.exit_dialog);
        // Back shows the panel in place instead of leaving the screen.
        e.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        e.findViewById(R.id.btnNo).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        e.onBackPressed();
        e.findViewById(R.id.btnYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertNotNull(thanks.findViewById(R.id.ll_done));
        // Home relaunches the app from FirstSplashActivity with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes this screen.
        e.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(e).getNextStartedActivity();
        assertEquals(FirstSplashActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(e.isFinishing());
        idleFor(3000); // Home came before the rate dialog's time: none shows
        assertSame(thanks, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyLinkOpensPolicy() {
        ExitActivity e = exit();
        e.findViewById(R.id.ll_privacypolicy).performClick();
        // The link starts an intent whose data is AppConfig.privacyPolicyUrl.
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(e).getNextStartedActivity().getDataString());
    }
}
