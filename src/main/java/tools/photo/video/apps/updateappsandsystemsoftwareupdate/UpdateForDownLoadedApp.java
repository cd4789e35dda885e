/*
 * Builds an AppItem for each installed package that lacks the system flag, shows the items through
 * AppListAdapter and filters them as the search text changes. showApps is the only place the list
 * is built. It runs once in onCreate and again when DownLoadAppDetails reports an uninstall. Each
 * run replaces the adapter field that the search watcher reads.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the user-installed apps with a name search. Each row opens DownLoadAppDetails (request
 * 74), and the list is built again once an app has been uninstalled there.
 */
public class UpdateForDownLoadedApp extends Activity {

    ListView appList;
    EditText searchText;
    AppListAdapter adapter;

    private void showApps() {
        PackageManager packageManager = getPackageManager();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        List<AppItem> items = new ArrayList<>();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Keeps only packages whose FLAG_SYSTEM bit is clear, which excludes apps installed as
            // part of the system image.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                AppItem item = new AppItem();
                item.setIcon(applicationInfo.loadIcon(packageManager));
                item.setName(applicationInfo.loadLabel(packageManager));
                item.setPackageName(packageInfo.packageName);
                item.setVersionName(packageInfo.versionName);
                // The install date is the last-modified time of the APK file at sourceDir,
                // formatted as dd/MM/yyyy.
                item.setInstallDate(dateFormat.format(new Date(new File(applicationInfo.sourceDir).lastModified())));
                // The size is the byte length of the APK at publicSourceDir, formatted by
                // DownLoadAppDetails.formatSize. For example, 1536 bytes shows as 1.5 KB and 2048
                // bytes as 2 KB.
                item.setApkSize(DownLoadAppDetails.formatSize(new File(applicationInfo.publicSourceDir).length()));
                items.add(item);
            }
        }
        // A new adapter is made on each run, so the rows match the packages installed right now.
        adapter = new AppListAdapter(this, items, "");
        appList.setAdapter(adapter);
    }

    /**
     * Called by AppListAdapter right after it opens DownLoadAppDetails.
     */
    public void onDetailsOpened() {
        // This must run just after startActivity so the slide animation applies to that
        // transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DownLoadAppDetails returns RESULT_OK with "data" true once the app is uninstalled.
        if (requestCode == 74 && resultCode == RESULT_OK && data.getBooleanExtra("data", false)) {
            showApps();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_downloaded);

        appList = findViewById(R.id.downloaded_app_list);
        searchText = findViewById(R.id.downloaded_app_search);
        // showApps must run before the watcher is added, because onTextChanged uses the adapter
        // field.
        showApps();

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read on each change, so after showApps the new adapter is the one
                // filtered. The Filter works off the main thread and posts its result, so the rows
                // update a moment later.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
