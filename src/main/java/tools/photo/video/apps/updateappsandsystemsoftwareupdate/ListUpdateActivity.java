/*
 * Reads every stored PackageRecord once in onCreate and turns each one into a display label
 * through PackageManager. The labels go to a StringListAdapter. Labels are added in record order,
 * one per record, so a row's position indexes straight into records. The click handler relies on
 * that match to pass the right package name as DetailAPK.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.PackageRecord;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.UpdateDbHelper;

/**
 * Lists the stored update records by app label. Tapping one opens AppUpdateActivity for its
 * package.
 */
public class ListUpdateActivity extends Activity {

    ListView updateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_update);

        // The list is final so the click listener can reach it, and it is not reloaded while this
        // screen is alive.
        final List<PackageRecord> records = new UpdateDbHelper(this).getAllRecords();
        PackageManager packageManager = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (PackageRecord record : records) {
            try {
                // Flag 0 asks for no extra package data, because only the label is needed.
                labels.add(packageManager.getApplicationLabel(packageManager.getApplicationInfo(record.getPkName(), 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                // Keeps rows in step with records when the app is gone.
                labels.add(record.getPkName());
            }
        }

        updateList = findViewById(R.id.update_list);
        updateList.setAdapter(new StringListAdapter(this, labels));
        updateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListUpdateActivity.this, AppUpdateActivity.class);
                intent.putExtra("DetailAPK", records.get(position).getPkName());
                startActivity(intent);
                // AppUpdateActivity opens a fresh list when it returns.
                finish();
                // The transition override comes after finish so it applies to the switch to
                // AppUpdateActivity.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }
}
