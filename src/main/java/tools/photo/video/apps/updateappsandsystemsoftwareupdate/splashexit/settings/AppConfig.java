/*
 * Process-wide static settings. It holds server addresses derived from the backend.url system
 * property, app lists shared between screens, and a flag. It also provides thin helpers over the
 * default SharedPreferences and a connectivity check.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.model.AppItem;

public class AppConfig {
    /**
     * The property is read once when the class loads, so setting it later has no effect.
     */
    public static String baseUrl = System.getProperty("backend.url", "http://localhost:8090/");
    public static String endpoint = "register";
    /**
     * Each derived address is fixed when the class initialises, so assigning baseUrl afterwards
     * leaves appsUrl and the others unchanged. DataLoader compares against these exact strings to
     * choose a cache key.
     */
    public static String appsUrl = baseUrl + "apps";
    public static String exitAppsUrl = baseUrl + "exit_apps";
    public static String adsUrl = baseUrl + "ads";
    public static String privacyPolicyUrl = baseUrl + "privacy";
    public static String appId = "tools.photo.video.apps.updateappsandsystemsoftwareupdate";

    public static ArrayList<AppItem> firstAppList = new ArrayList<>();
    public static ArrayList<AppItem> secondAppList = new ArrayList<>();
    public static ArrayList<AppItem> thirdAppList = new ArrayList<>();
    public static ArrayList<AppItem> fourthAppList = new ArrayList<>();
    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();

    public static boolean rateDialogShown;

    /**
     * A missing key reads as false here and as the empty string in getPrefString, never as null.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, and the new value is visible to readers at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return info != null && info.isConnected();
    }
}
