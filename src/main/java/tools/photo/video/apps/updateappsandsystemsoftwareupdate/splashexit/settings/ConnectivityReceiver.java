/*
 * Reloads content in the activity it was built with whenever a broadcast reaches it. SkipActivity
 * reloads through initContent and ExitActivity through refreshApps; any other activity is left
 * alone.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity.ExitActivity;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity.SkipActivity;

public class ConnectivityReceiver extends BroadcastReceiver {
    private Activity activity;

    public ConnectivityReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so a lost connection triggers the reload just like a
        // restored one.
        if (activity instanceof SkipActivity) {
            ((SkipActivity) activity).initContent();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).refreshApps();
        }
    }
}
