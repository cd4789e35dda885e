/*
 * Drives the home screen: each of the first four cards in home_card_list must start its own
 * screen, back must start ExitActivity and finish home, and UpgradeActivity's button must share a
 * Play Store link through a chooser.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity.ExitActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachCardOpensItsScreenAndBackOpensExit() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.home_card_list);
        // screens[i] is the activity that the card at adapter position i must start, so reordering
        // the cards means reordering this array.
        Class<?>[] screens = {ScanActivity.class, UpdateForDownLoadedApp.class, HintActivity.class, UpgradeActivity.class};
        for (int i = 0; i < 4; i++) {
            cards.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Back opens ExitActivity rather than simply closing, and home must be finishing
        // afterwards.
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void upgradeSharesStoreLink() {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        upgrade.findViewById(R.id.upgrade_button).performClick();
        Intent chooser = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; the shared text is the Play
        // Store details address followed by the app's own package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + upgrade.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
