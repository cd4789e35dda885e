/*
 * Robolectric tests for the per-app update screen. Each test builds AppUpdateActivity with a
 * package name in the DetailAPK extra, against a stub store server that is started fresh for every
 * test. The tests then check the texts and card states it shows and where it navigates.
 * ScanFlowTest helpers install fake packages, receive the server and read view texts.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.PackageRecord;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.UpdateDbHelper;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {

    /**
     * Installs pkg first, so the screen finds the app and does not bounce back to the list.
     */
    private static AppUpdateActivity open(String pkg) {
        ScanFlowTest.install(pkg);
        return Robolectric.buildActivity(AppUpdateActivity.class, new Intent().putExtra("DetailAPK", pkg)).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        ScanFlowTest.store(StubServer.start(0));
    }

    @Test
    public void storeAnswersWithoutUpdateDisableTheCard() throws Exception {
        // Each pair is a package and the sub-text its store answer should produce. In all three
        // cases the main text reads No Update and the update card is disabled.
        String[][] cases = {{"com.example.same", "Last Version: 1.0"},
                {"com.example.unknown", "App unpublished"}, {"com.example.noversion", "Store Error"}};
        for (String[] c : cases) {
            AppUpdateActivity detail = open(c[0]);
            TestHost.await(() -> ScanFlowTest.text(detail, R.id.updateSubMain).equals(c[1]));
            assertEquals("No Update", ScanFlowTest.text(detail, R.id.updateMain));
            assertFalse(detail.findViewById(R.id.update_card).isEnabled());
        }
    }

    @Test
    public void appNoLongerInstalledLeadsBackToTheList() {
        // com.example.gone is never installed, so setup alone finishes the screen and starts
        // ListUpdateActivity.
        AppUpdateActivity detail = Robolectric.buildActivity(AppUpdateActivity.class, new Intent().putExtra("DetailAPK", "com.example.gone")).setup().get();
        assertTrue(detail.isFinishing());
        assertEquals(ListUpdateActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uninstallAnswerDecidesWhetherTheRecordGoes() throws Exception {
        UpdateDbHelper db = new UpdateDbHelper(RuntimeEnvironment.getApplication());
        db.insertRecord(new PackageRecord("com.example.same"));
        db.insertRecord(new PackageRecord("com.example.older"));
        ScanFlowTest.install("com.example.same");
        AppUpdateActivity detail = open("com.example.older");
        detail.findViewById(R.id.uninstall_card).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, ask.getAction());
        assertEquals("package:com.example.older", ask.getDataString());

        // A cancelled uninstall keeps both records and leaves the screen open.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(2, db.getAllRecords().size());
        assertFalse(detail.isFinishing());

        // The record is dropped only once the package is really gone and RESULT_OK arrives. The
        // list rebuilt from the intent this screen starts then shows just the row same.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.older");
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, null);
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(Arrays.asList("same"), ScanFlowTest.rows(Robolectric.buildActivity(ListUpdateActivity.class, back).setup().get()));
    }
}
