/*
 * Saves and reads boolean flags in a private SharedPreferences file named after the app's package.
 * Both methods open that same file, so a key saved by one is read by the other.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static boolean loadBoolean(Context context, String key) {
        String packageName = context.getPackageName();
        SharedPreferences shared = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
        // A key that was never saved reads as false.
        return shared.getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        String packageName = context.getPackageName();
        SharedPreferences shared = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background, but loadBoolean sees the new value at once.
        editor.apply();
    }
}
