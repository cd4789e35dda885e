/*
 * Takes the package names passed in the PkListUpdate extra and writes one PackageRecord per name
 * into the update table. It then opens the update list and reports result code 1003 to the caller.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.PackageRecord;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.UpdateDbHelper;

/**
 * Stores the packages found by ScanActivity ("PkListUpdate") as the update records, opens
 * ListUpdateActivity and reports result code 1003.
 */
public class AdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpdateDbHelper dbHelper = new UpdateDbHelper(this);
        // Clearing first means the table holds only the packages from this run, with none left
        // from earlier runs.
        dbHelper.clearTable();
        for (String pkg : getIntent().getStringArrayListExtra("PkListUpdate")) {
            dbHelper.insertRecord(new PackageRecord(pkg));
        }

        startActivity(new Intent(AdsActivity.this, ListUpdateActivity.class));
        // The result is set before finish, because the caller receives it when this activity
        // finishes.
        setResult(1003);
        finish();
    }
}
