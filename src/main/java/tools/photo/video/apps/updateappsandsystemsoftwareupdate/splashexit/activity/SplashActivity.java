/*
 * Has no layout of its own: onCreate starts MainActivity and finishes at once.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.MainActivity;

/**
 * Opened by SkipActivity's Skip. Hands over to MainActivity and closes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing right away keeps this screen off the back stack.
        finish();
    }
}
