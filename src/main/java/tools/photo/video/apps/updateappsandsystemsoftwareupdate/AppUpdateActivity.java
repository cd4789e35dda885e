/*
 * Shows one installed app, named by the "DetailAPK" intent extra, with its icon, label,
 * versionName and package name, plus four actions: open its store page, launch it, update it
 * through the store, or uninstall it. onCreate first loads every stored record from UpdateDbHelper
 * and finds the record id whose package name matches, then reads the PackageInfo, returning to
 * ListUpdateActivity if the package is not installed. The installed versionName and package name
 * go to UpdateChecker, whose UpdateListener callbacks set the update card's texts, image and
 * enabled state. The matched id is shared by the update click and the uninstall result, and both
 * delete that record.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.appupdate.checker.UpdateChecker;
import com.appupdate.checker.UpdateListener;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.PackageRecord;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.database.UpdateDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUpdateActivity extends Activity implements UpdateListener {

    /**
     * Request code for the uninstall activity; onActivityResult ignores any result that does not
     * carry this same value.
     */
    private int requestCode = 1;
    TextView versionView, apkNameView, appNameView, updateMainView, updateSubView;
    CardView idCard, startCard, uninstallCard;
    ImageButton backButton;
    ImageView updateCard, appIconView;
    String currentYear, packageName;
    PackageManager packageManager;
    PackageInfo packageInfo;
    /**
     * Size of the record list, used to bound the matching loop; installedIds and installedNames
     * are filled in the same order, so index i in both refers to the same record.
     */
    int dbRecordCount = 0;
    ArrayList<Integer> installedIds = new ArrayList<>();
    ArrayList<String> installedNames = new ArrayList<>();
    /**
     * Stays 0 when no stored record matches packageName, and that 0 is the id later passed to
     * deleteById.
     */
    int matchedId = 0;

    UpdateDbHelper dbHelper;

    UpdateChecker updateChecker;

    @Override
    public void showUpdateAvailable(String storeVersion, String installedVersion) {
        updateMainView.setText("Click to Update");
        updateSubView.setText("Click Update Now");
        updateCard.setEnabled(true);
        updateSubView.setTextColor(Color.WHITE);
        updateCard.setImageResource(R.drawable.btn_update);
    }

    @Override
    public void showUpdateReady(String storeVersion, String installedVersion) {
        updateMainView.setText("Click to Update");
        updateSubView.setText("Click Update Now");
        updateCard.setEnabled(true);
        updateSubView.setTextColor(Color.WHITE);
        updateCard.setImageResource(R.drawable.btn_update);
    }

    @Override
    public void showUpdateError() {
        updateMainView.setText("No Update");
        updateSubView.setText("Error");
        updateCard.setEnabled(false);
        updateCard.setImageResource(R.drawable.btn_no_update);
    }

    @Override
    public void showNoUpdate(String storeVersion, String installedVersion) {
        updateMainView.setText("No Update");
        // Shows the store version passed in by the checker, not the installed versionName.
        updateSubView.setText("Last Version: " + storeVersion);
        updateCard.setEnabled(false);
        updateCard.setImageResource(R.drawable.btn_no_update);
    }

    @Override
    public void showNetworkError() {
        updateMainView.setText("No Update");
        updateSubView.setText("Network Error");
        updateCard.setEnabled(false);
        updateCard.setImageResource(R.drawable.btn_no_update);
    }

    @Override
    public void showAppUnpublished() {
        updateMainView.setText("No Update");
        updateSubView.setText("App unpublished");
        updateCard.setEnabled(false);
        updateCard.setImageResource(R.drawable.btn_no_update);
    }

    @Override
    public void showStoreError() {
        updateMainView.setText("No Update");
        updateSubView.setText("Store Error");
        updateCard.setEnabled(false);
        updateCard.setImageResource(R.drawable.btn_no_update);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != this.requestCode) {
            return;
        }

        if (resultCode == RESULT_OK) {
            Log.i("App", "OK");
            dbHelper.deleteById(matchedId);
            startActivity(new Intent(AppUpdateActivity.this, ListUpdateActivity.class));
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

        } else if (resultCode == RESULT_CANCELED) {
            Log.i("App", "CANCEL");
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK for the caller before finishing and uses the same slide-out animation as
        // the other exits.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        appIconView = findViewById(R.id.app_icon);
        appNameView = findViewById(R.id.app_name);
        versionView = findViewById(R.id.app_version);
        apkNameView = findViewById(R.id.app_apk);
        updateMainView = findViewById(R.id.updateMain);
        updateSubView = findViewById(R.id.updateSubMain);

        idCard = findViewById(R.id.id_card);
        idCard.setEnabled(true);
        startCard = findViewById(R.id.start_card);
        updateCard = findViewById(R.id.update_card);
        uninstallCard = findViewById(R.id.uninstall_card);

        backButton = findViewById(R.id.ib_back);

        backButton.setOnClickListener(new BackClickListener());


        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy");
        Date myDate = new Date();
        currentYear = (timeStampFormat.format(myDate));


        // Package whose details are shown; every listener and the update check read this field.
        packageName = getIntent().getStringExtra("DetailAPK");

        dbHelper = new UpdateDbHelper(this);

        if (dbHelper != null) {
            // Loads every record; the log inside the loop prints the whole lists on each pass, so
            // n records produce n growing log lines.
            List<PackageRecord> records = dbHelper.getAllRecords();
            dbRecordCount = records.size();
            for (PackageRecord rec : records) {
                installedIds.add(rec.getId());
                installedNames.add(rec.getPkName());
                Log.e("dbList", "ID : " + installedIds + "\n:: Name : " + installedNames);
            }

            if (installedNames != null) {

                // find the stored record id for the package shown here
                for (int i = 0; i < dbRecordCount; i++) {

                    // The loop has no break, so with duplicate names the last match wins: records
                    // with ids 3 and 7 both holding packageName leave matchedId at 7.
                    if (installedNames.get(i).equals(packageName)) {
                        matchedId = installedIds.get(i);
                        Log.e("dbList", matchedId + "");
                    }
                }
            }
        }

        packageManager = this.getPackageManager();
        try {
            // Flags of 0 request only the basic package data, which supplies versionName and
            // applicationInfo below.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The app is no longer installed: back to the list, as the back button does.
            startActivity(new Intent(AppUpdateActivity.this, ListUpdateActivity.class));
            finish();
            return;
        }

        Drawable icon = null;

        // If this lookup fails the icon stays null, and setImageDrawable(null) leaves the icon
        // view empty rather than failing.
        try {
            icon = getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appIconView.setImageDrawable(icon);
        // The label comes from the package manager rather than from the stored record, so it
        // reflects what is installed now.
        appNameView.setText(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
        versionView.setText("Version: " + packageInfo.versionName);
        apkNameView.setText(packageName);

        idCard.setOnClickListener(new StoreClickListener());
        startCard.setOnClickListener(new LaunchClickListener());
        updateCard.setOnClickListener(new UpdateClickListener());
        uninstallCard.setOnClickListener(new UninstallClickListener());

        // The activity serves as both the context and the listener; the mode is set before the
        // check starts, and the result arrives through one of the show callbacks above.
        updateChecker = new UpdateChecker(this, this);
        UpdateChecker.setCheckMode(2);

        UpdateChecker.checkForUpdate(packageInfo.versionName, packageName);

    }

    /**
     * Tries the store app's market URI first; if no activity handles it, it falls back to the web
     * store page for the same package id.
     */
    class StoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * Unlike onBackPressed, this starts a new ListUpdateActivity instead of returning a result to
     * the caller.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            startActivity(new Intent(AppUpdateActivity.this, ListUpdateActivity.class));
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    class LaunchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            try {
                // getLaunchIntentForPackage returns null for packages with no launcher entry; a
                // NullPointerException on that path is printed instead of ending the activity.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(launchIntent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    class UpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The record is deleted before the store opens, whether or not the user goes on to
            // update, so the app leaves the stored list as soon as the card is tapped.
            dbHelper.deleteById(matchedId);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    class UninstallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The package: URI selects the app to remove, and EXTRA_RETURN_RESULT makes the system
            // report the outcome back through onActivityResult with requestCode.
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + packageName));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, requestCode);
        }
    }

}
