/*
 * Runs RegistrationIntentService against the stub server and checks the "token" preference: it is
 * set after a post the server accepts and stays false when the post is refused or fails.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.TestHost;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.AppConfig;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.token.RegistrationIntentService;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @Before
    public void server() throws Exception {
        TestHost.startServer();
    }

    /**
     * Builds the service with an explicit intent, then create and handleIntent run its intent
     * handling on the test thread; the post's answer still arrives later, so callers wait for it.
     */
    static RegistrationIntentService post() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationIntentService.class);
        return Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent().get();
    }

    static boolean token() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("token", false);
    }

    @Test
    public void postedTokenIsRemembered() throws Exception {
        post();
        // The "token" flag turns true only once the answer is handled, and await fails after 20 s.
        TestHost.await(RegistrationIntentServiceTest::token);
    }

    @Test
    public void refusedOrFailedPostLeavesTokenUnsent() throws Exception {
        // appId and baseUrl are static, so they are saved here and restored in finally whatever
        // the asserts do, keeping other tests on the real values.
        String appId = AppConfig.appId, base = AppConfig.baseUrl;
        try {
            AppConfig.appId = "";
            // With an empty appId the server still answers but the flag must stay false; a log
            // under the "token" tag shows that the answer was handled.
            post();
            TestHost.await(() -> !ShadowLog.getLogsForTag("token").isEmpty()); // the answer arrived
            assertFalse(token());
            AppConfig.appId = appId;
            AppConfig.baseUrl = "http://localhost:1/";
            RegistrationIntentService failed = post();
            // With the base address pointing where the test expects the connection to fail, the
            // service stops itself and the flag stays false.
            TestHost.await(() -> shadowOf(failed).isStoppedBySelf());
            assertFalse(token());
        } finally {
            AppConfig.appId = appId;
            AppConfig.baseUrl = base;
        }
    }
}
