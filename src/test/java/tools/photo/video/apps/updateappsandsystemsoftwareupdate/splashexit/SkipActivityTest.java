package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.*;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity.*;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.adapter.SkipAdapter;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.model.AppItem;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.AppConfig;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.token.RegistrationIntentService;

@RunWith(RobolectricTestRunner.class)
public class SkipActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        TestHost.startServer();
        AppConfig.appList = new ArrayList<>();
        PublisherInterstitial.adItems = new ArrayList<>();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    SkipActivity skip() {
        SkipActivity s = Robolectric.buildActivity(SkipActivity.class, new Intent(app, SkipActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    SkipActivity online() throws Exception {
        SkipActivity s = skip();
        TestHost.await(() -> row(s, 3).getChildCount() == 2 && PublisherInterstitial.adItems.size() == 2);
        return s;
    }

    static ViewGroup row(SkipActivity s, int n) {
        return s.findViewById(new int[] {R.id.rvAppList1, R.id.rvAppList2, R.id.rvAppList3}[n - 1]);
    }

    static String link(String name) {
        return "https://play.google.com/store/apps/details?id=com.example." + name.replace(" ", "").toLowerCase();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void assertRows(SkipActivity s) {
        assertEquals("5 5 2 " + View.GONE, row(s, 1).getChildCount() + " " + row(s, 2).getChildCount() + " "
                + row(s, 3).getChildCount() + " " + s.findViewById(R.id.llList4).getVisibility());
    }

    @Test
    public void onlineShowsRowsOpensLinksRegistersTokenAndSkipsToMain() throws Exception {
        SkipActivity s = online();
        assertRows(s);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        for (int n = 1; n <= 3; n++) {
            View cell = row(s, n).getChildAt(row(s, n).getChildCount() - 1);
            cell.performClick();
            Intent view = shadowOf(s).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + link(text(cell, R.id.txtName)), view.getAction() + view.getDataString());
        }
        s.findViewById(R.id.tvSkip).performClick();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyedScreenStopsItsCrossfadeAndTakesNoLateApps() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<SkipActivity> screen = Robolectric.buildActivity(SkipActivity.class).setup();
        View skip = screen.get().findViewById(R.id.tvSkip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Drawable first = skip.getBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotSame(first, skip.getBackground());
        screen.pause().stop().destroy();
        Drawable last = skip.getBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertSame(last, skip.getBackground());
        screen.get().onAppsLoaded(new ArrayList<>(List.of(new AppItem("Notes", "", link("Notes")))), true, true);
        assertEquals(0, row(screen.get(), 1).getChildCount());
    }

    @Test
    public void rowsAdapterInflatesItsRows() {
        ArrayList<AppItem> apps = new ArrayList<>(List.of(new AppItem("Notes", "", link("Notes"))));
        View cell = new SkipAdapter(skip(), apps, false, true).getView(0, null, new FrameLayout(app));
        assertEquals("Notes", text(cell, R.id.txtName));
    }

    @Test
    public void sentTokenIsNotRegisteredAgain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("token", true).commit();
        online();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineRebuildsRowsAndAdsFromLastOnlineAnswer() throws Exception {
        online();
        PublisherInterstitial.adItems = new ArrayList<>();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertRows(skip());
        assertEquals(2, PublisherInterstitial.adItems.size());
    }

    @Test
    public void unreachableBackendHidesAds() throws Exception {
        String apps = AppConfig.appsUrl;
        AppConfig.appsUrl = "http://localhost:1/apps";
        try {
            SkipActivity s = skip();
            TestHost.await(() -> s.findViewById(R.id.llads).getVisibility() == View.GONE);
        } finally {
            AppConfig.appsUrl = apps;
        }
    }

    @Test
    public void scanResultShowsOneHouseAdInItsDialog() throws Exception {
        online();
        ShadowChoreographer.setPaused(true); // the scan screen animates endlessly
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        shadowOf(scan).getNextStartedActivityForResult(); // SkipActivity's permission request
        for (int f = 0; f < 1000 && shadowOf(scan).peekNextStartedActivityForResult() == null; f++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, 1003, null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.btnHouseAdInstall).performClick();
        assertEquals(link(text(ad.getWindow().getDecorView(), R.id.tvHouseAdName)), shadowOf(scan).getNextStartedActivity().getDataString());
        ad.findViewById(R.id.ivHouseAdClose).performClick();
        assertFalse(ad.isShowing());
    }
}
