/*
 * Checks that each of the four topic buttons on HintActivity starts ReadActivity, and that the
 * started screen shows the matching title and body text.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HintActivityTest {

    @Test
    public void eachHintOpensItsTopic() {
        HintActivity hints = Robolectric.buildActivity(HintActivity.class).setup().get();
        // buttons, titles and texts are parallel arrays: index pos pairs a button with the title
        // and the read_texts entry its ReadActivity must show, so the three must stay in the same
        // order.
        int[] buttons = {R.id.button_easy_tips, R.id.button_download_and_install,
                R.id.button_check_software_updates, R.id.button_upgrade_your_smartphone};
        String[] titles = {"Easy Tips", "Steps to download and install the update",
                "Check software Updates", "Upgrade your Smartphone"};
        String[] texts = hints.getResources().getStringArray(R.array.read_texts);
        for (int pos = 0; pos < 4; pos++) {
            hints.findViewById(buttons[pos]).performClick();
            // Each click's intent is taken off the shadow's started queue and handed to a freshly
            // built ReadActivity, so the extras the button puts on it are what fill the title and
            // text views.
            Intent intent = shadowOf(hints).getNextStartedActivity();
            assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
            ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
            assertEquals(titles[pos], ((TextView) read.findViewById(R.id.read_title)).getText().toString());
            assertEquals(texts[pos], ((TextView) read.findViewById(R.id.read_text)).getText().toString());
        }
    }
}
