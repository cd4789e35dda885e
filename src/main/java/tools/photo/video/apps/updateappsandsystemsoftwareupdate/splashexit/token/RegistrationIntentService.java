package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.token;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Acts as the RegistrationListener for TokenRegistrar, which casts this service's context back to
 * that interface to report the outcome.
 */
public class RegistrationIntentService extends IntentService implements TokenRegistrar.RegistrationListener {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void sendTokenToServer(String token) {
        new TokenRegistrar().registerDevice(this, token);
    }

    @Override
    public void onRegistrationFinished(boolean success) {
        stopSelf();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // The package name is what gets posted as device_token.
            String packageName = getPackageName();
            sendTokenToServer(packageName);
            Log.e("hr", "onHandleIntent: " + packageName);

        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
