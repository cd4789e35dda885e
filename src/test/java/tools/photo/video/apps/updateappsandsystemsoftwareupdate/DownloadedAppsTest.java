/*
 * Robolectric tests for the downloaded-apps flow: the UpdateForDownLoadedApp list, its search, and
 * the DownLoadAppDetails screen with its store check, permissions and uninstall. setUp starts the
 * shared test server and installs two user apps backed by real temp files. The byte sizes and the
 * fixed modification time of those files drive the size and date columns. The helpers read rows as
 * space-joined texts, open details and wait until their background loads settle.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.junit.Assert.*;
import static android.app.Activity.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadedAppsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // 1536 bytes shows as 1.5 KB and 2048 bytes as 2 KB, as the list test asserts.
        install("com.example.same", "Same", 1536);
        install("com.example.older", "Older", 2048);
        // Two permissions of one group, one of a group whose label has a dot, one unknown (p.X).
        for (String p : new String[] {"p.CAM g.cam Camera", "p.FLASH g.cam Camera", "p.DOT g.dot a.b"}) {
            // Each entry is a permission name, a group name and a group label separated by spaces.
            // p.X is requested below but never registered.
            String[] f = p.split(" ");
            PermissionInfo info = new PermissionInfo();
            info.name = f[0];
            info.group = f[1];
            pm.addPermissionInfo(info);
            PermissionGroupInfo group = new PermissionGroupInfo();
            group.name = f[1];
            group.nonLocalizedLabel = f[2];
            pm.addPermissionGroupInfo(group);
        }
    }

    private void install(String pkg, String label, int bytes) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[bytes]);
        // A fixed modification time gives the same install-date column, which is read from the
        // file, on every run.
        apk.setLastModified(1614859200000L); // 04/03/2021 12:00 UTC
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.requestedPermissions = new String[] {"p.CAM", "p.FLASH", "p.DOT", "p.X"};
        ApplicationInfo ai = info.applicationInfo = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        // sourceDir feeds the install date and publicSourceDir feeds the size, so both point at
        // the temp file.
        ai.sourceDir = ai.publicSourceDir = apk.getPath();
        pm.installPackage(info);
    }

    private static List<String> rows(ListView list, int... ids) {
        // Idles the main looper first so adapter changes and posted filter results are laid out
        // before the children are read. Only rows that already have child views are seen.
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = "";
            // Joins the texts of the given ids with single spaces; for example, Same and 1.5 KB
            // become one string.
            for (int id : ids) row += ((TextView) list.getChildAt(i).findViewById(id)).getText() + " ";
            rows.add(row.trim());
        }
        return rows;
    }

    private static List<String> apps(Activity list) {
        return rows(list.findViewById(R.id.downloaded_app_list), R.id.listViewAppDisplay, R.id.listViewApkSize, R.id.listViewInstallationDate);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static UpdateForDownLoadedApp list() {
        return buildActivity(UpdateForDownLoadedApp.class).setup().get();
    }

    private static IntentForResult tap(Activity screen, String label) {
        ListView list = screen.findViewById(R.id.downloaded_app_list);
        // The label must be on screen, because its index among the rows picks the child view to
        // click. Returns the next started-for-result intent, or null when nothing was started.
        list.getChildAt(rows(list, R.id.listViewAppDisplay).indexOf(label)).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private DownLoadAppDetails details(Intent intent) throws Exception {
        DownLoadAppDetails details = buildActivity(DownLoadAppDetails.class, intent).setup().get();
        ListView perms = details.findViewById(R.id.listViewPerimssion);
        // Details count as ready once the permission list has an adapter and the status text has
        // moved past the checking string.
        TestHost.await(() -> perms.getAdapter() != null && !text(details, R.id.textStatus).equals(app.getString(R.string.checking)));
        return details;
    }

    @Test
    public void listsUserAppsAndSearchNarrowsThem() throws Exception {
        UpdateForDownLoadedApp screen = list();
        List<String> all = apps(screen), same = List.of("Same 1.5 KB 04/03/2021");
        assertTrue(all.containsAll(List.of(same.get(0), "Older 2 KB 04/03/2021")));
        EditText search = screen.findViewById(R.id.downloaded_app_search);
        // A search of sA keeps only Same, so matching ignores case. Clearing the box brings back
        // the full list in its first order.
        search.setText("sA");
        TestHost.await(() -> apps(screen).size() == 1);
        assertEquals(same, apps(screen));
        search.setText("");
        TestHost.await(() -> apps(screen).equals(all));
    }

    @Test
    public void tapOpensDetailsOrOfflineOnlyToasts() throws Exception {
        UpdateForDownLoadedApp screen = list();
        // The tap starts details for a result with request code 74 and the package in the
        // PackageName extra.
        IntentForResult open = tap(screen, "Same");
        assertEquals(List.of(74, DownLoadAppDetails.class.getName(), "com.example.same"), List.of(open.requestCode,
                open.intent.getComponent().getClassName(), open.intent.getStringExtra("PackageName")));
        DownLoadAppDetails d = details(open.intent);
        assertEquals(List.of("Same", "1.0", "04/03/2021", "1.5 KB", "No Update"), List.of(text(d, R.id.appName),
                text(d, R.id.appCurrentVersion), text(d, R.id.installationDate), text(d, R.id.apksize), text(d, R.id.updateLunchButton)));
        // Opening the permissions section shows one row, g.cam, because both camera permissions
        // share that group. The dotted-label group and the unknown p.X add no row.
        d.findViewById(R.id.relativeLayout).performClick();
        assertEquals(List.of("g.cam"), rows(d.findViewById(R.id.listViewPerimssion), R.id.ExpandableListView));

        // With no active network, a tap starts nothing and only shows the internetConnetion toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(tap(screen, "Same"));
        assertEquals(app.getString(R.string.internetConnetion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeVersionDiffersOrCannotBeRead() throws Exception {
        Intent intent = new Intent(app, DownLoadAppDetails.class).putExtra("PackageName", "com.example.older");
        // For older the store version differs, so the button offers Download APK. A null local
        // versionName gives the same result.
        assertEquals("Download APK", text(details(intent), R.id.updateLunchButton));
        PackageInfo noVersion = app.getPackageManager().getPackageInfo("com.example.older", 0);
        noVersion.versionName = null;
        pm.installPackage(noVersion);
        assertEquals("Download APK", text(details(intent), R.id.updateLunchButton));
        // With store_url sent where no store answer comes back, the status shows the findversion
        // text instead.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("store_url", "http://localhost:1/").commit();
        assertEquals(app.getString(R.string.findversion), text(details(intent), R.id.textStatus));
    }

    @Test
    public void permissionsTappedWhileLoadingOpenWithoutCrash() {
        // Async tasks are swallowed, so the permission list is tapped before its data arrives and
        // must still become visible.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the loads never finish
        DownLoadAppDetails d = buildActivity(DownLoadAppDetails.class,
                new Intent(app, DownLoadAppDetails.class).putExtra("PackageName", "com.example.same")).setup().get();
        d.findViewById(R.id.relativeLayout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, d.findViewById(R.id.listViewPerimssion).getVisibility());
    }

    @Test
    public void uninstallClosesDetailsAndListDropsTheApp() throws Exception {
        UpdateForDownLoadedApp screen = list();
        int before = apps(screen).size();
        IntentForResult open = tap(screen, "Older");
        DownLoadAppDetails details = details(open.intent);
        details.findViewById(R.id.buttonUninstall).performClick();
        IntentForResult delete = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(List.of(Intent.ACTION_DELETE, "package:com.example.older", 75),
                List.of(delete.intent.getAction(), delete.intent.getDataString(), delete.requestCode));
        // Cancelling keeps details open. Only after the package is deleted does RESULT_OK finish
        // the screen with RESULT_OK and data set to true.
        shadowOf(details).receiveResult(delete.intent, RESULT_CANCELED, null);
        assertFalse(details.isFinishing());

        pm.deletePackage("com.example.older");
        shadowOf(details).receiveResult(delete.intent, RESULT_OK, null);
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(List.of(true, RESULT_OK, true),
                List.of(details.isFinishing(), shadowOf(details).getResultCode(), result.getBooleanExtra("data", false)));
        // That result is fed to the list under request code 74, and the rebuilt list is one row
        // shorter.
        shadowOf(screen).receiveResult(open.intent, RESULT_OK, result);
        assertEquals(before - 1, apps(screen).size());
    }
}
