/*
 * Builds a plain-text ACTION_SEND intent whose text is the Play Store details address for this
 * app's package name. The intent is wrapped in a chooser titled with the share_title string.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a share chooser with the app's store link.
 */
public class ShareHelper {

    public void show(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }
}
