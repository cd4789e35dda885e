/*
 * Checks that when the splash ad does not fill, FirstSplashActivity waits exactly two seconds on
 * the looper clock and then starts SkipActivity and finishes.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity.FirstSplashActivity;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity.SkipActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstSplashActivityTest {

    @Test
    public void unfilledAdHandsOverToSkipAfterTwoSeconds() {
        FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // 1999 ms is one short of the hand-off, so nothing may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // One more millisecond reaches 2000 ms, where the splash must have started SkipActivity
        // and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(SkipActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
