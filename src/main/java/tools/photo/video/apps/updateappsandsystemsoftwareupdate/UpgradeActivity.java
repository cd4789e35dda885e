/*
 * Shows the upgrade screen: a toolbar with a white title and an up arrow, plus a button. Tapping
 * the button passes this activity to a new ShareHelper's show method, and the up arrow closes the
 * screen.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class UpgradeActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    Button upgradeButton;

    @Override
    public void onClick(View view) {
         new ShareHelper().show(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_activity);
        toolbar = findViewById(R.id.toolbar_upgrade);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.upgrade_nam));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here, because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.upgradeButton = findViewById(R.id.upgrade_button);
        this.upgradeButton.setOnClickListener(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
