/*
 * Shows details of one installed app, named by the "PackageName" intent extra, and compares its
 * installed version with a version read from a store web page. onCreate binds the views and fills
 * in icon, label, version, date and APK size. PackageManager helpers do this work synchronously
 * and return null when the package is missing. It then starts two background tasks.
 * LoadPermissionsTask collects the app's requested permission groups into shared fields and builds
 * the list on the UI thread. FetchStoreVersionTask fetches the store version and relabels the
 * update buttons, whose click behaviour depends on that label. Uninstalling returns through
 * onActivityResult with request code 75.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

public class DownLoadAppDetails extends android.support.v7.app.AppCompatActivity{

    Toolbar toolbar;


    TextView appName, currentVersion, installDate, appSize, launchingText;

    Button uninstallButton,launchButton,updateButton,checkUpdateButton;

    ExpandableListView expandableList;
    TextView statusText;
    private String packageName;

    private ListView permissionList;
    private StringListAdapter permissionAdapter;
    /**
     * Keyed by permission group name so that each group is added once; permissionNames keeps the
     * same group names in first-seen order and is the list the adapter displays.
     */
    Map<String,PermissionGroupInfo> permissionGroups = new HashMap<>();
    List<String> permissionNames = new ArrayList<>();
    /**
     * Whether the permission list is expanded; it starts false and only the permissionsLayout
     * click handler toggles it.
     */
    private boolean permissionsVisible;
    private RelativeLayout permissionsLayout;
    private ScrollView scrollView;
    ImageView appIcon;

    private SettingsStore settingsStore;


    /**
     * Assigned in onCreate before loadPermissions runs, because fetchPermissions reads this field
     * rather than getting its own PackageManager.
     */
    private PackageManager packageManager;
    /**
     * Holds the last result of getPackageInfo with GET_PERMISSIONS; fetchPermissions is the only
     * writer.
     */
    private PackageInfo packageInfo = null;

    /**
     * Scales a byte count into the largest 1024-based unit. The unit index is
     * floor(log1024(size)), and the value divided by 1024^index is printed with at most one
     * decimal. Example: 1536 gives index 1 and "1.5 KB", while 1000 gives index 0 and "1,000 B".
     * Zero or negative sizes return "0" with no unit.
     */
    public static String formatSize(long size) {
        if(size <= 0) {
            return "0";
        }
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns the user-visible label of the named package, or null when PackageManager reports it
     * is not found.
     */
    private String getAppLabel(String name){
        String s = null;

        PackageManager packageManager = getApplicationContext().getPackageManager();


        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(name, PackageManager.GET_META_DATA);
            s = (String) packageManager.getApplicationLabel(applicationInfo);
            System.out.println("this is package name "+s);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }


        return s;
    }

    /**
     * Same lookup as getAppLabel but returns the icon drawable, or null when the package is not
     * found, which leaves the ImageView without an image.
     */
    private Drawable getAppIcon(String name){
        Drawable d = null;

        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(name, PackageManager.GET_META_DATA);
            d = packageManager.getApplicationIcon(applicationInfo);
            System.out.println("this is package name "+d);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }

        return d;
    }

    /**
     * Reads versionName from the package's PackageInfo, or null when the package is missing;
     * FetchStoreVersionTask calls it again to compare with the store version.
     */
    private String getVersionName(String name){
        String versionName = null;

        try {
            versionName = getPackageManager().getPackageInfo(name,0).versionName;
            System.out.println("this is package version "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }


        return versionName;
    }

    /**
     * Reports the last-modified time of the installed APK file at sourceDir, formatted as
     * day/month/year, or null when the package is not found.
     */
    private String getInstallDate(String name) {

        String s = null;

        try {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("dd/MM/yyyy");

            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(name, 0);

            File file = new File(appInfo.sourceDir);
            Date c = new Date(file.lastModified());

            s = timeStampFormat.format(c);

            System.out.println("this is package name "+s);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }

        return s;
    }

    /**
     * Formats the length of the APK at publicSourceDir with formatSize; File.length gives 0 for a
     * file it cannot read, which formatSize turns into "0".
     */
    private String getApkSize(String name){

        String s = null;

        try {

            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(name, 0);

            File file = new File(appInfo.publicSourceDir);
            long length = file.length();

            s = formatSize(length);

            System.out.println("this is package name "+s);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }

        return s;
    }


    /**
     * The lookup in the try block only prints a stack trace for a missing package. The task it
     * starts reads the packageName field, not this argument.
     */
    private void loadPermissions(String name){
        try {
            ApplicationInfo applicationInfo = getApplicationContext().getPackageManager()
                    .getApplicationInfo(name, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        new LoadPermissionsTask().execute();
    }

    /**
     * Runs fetchPermissions off the UI thread, then creates the adapter and sizes the list in
     * onPostExecute on the UI thread, after permissionNames has been filled.
     */
    private class LoadPermissionsTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {

            fetchPermissions(packageName);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Until this line runs, permissionAdapter stays null; each run wraps the shared
            // permissionNames list in a new adapter.
            permissionAdapter = new StringListAdapter(DownLoadAppDetails.this,permissionNames);

            permissionList.setAdapter(permissionAdapter);
            // Called after setAdapter because setListViewHeight measures the adapter's rows and
            // returns early when there is no adapter.
            setListViewHeight(permissionList);
        }
    }

    /**
     * Rebuilds the group collections from scratch: both are cleared first, then each requested
     * permission is mapped to its group. A group is kept only the first time it is seen. It
     * returns early with empty lists when packageInfo or its requestedPermissions is null.
     */
    private void fetchPermissions(String name) {
        System.out.println("size of array refresh " + name);

        permissionGroups.clear();
        permissionNames.clear();

        try {
            packageInfo = packageManager.getPackageInfo(name, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null || packageInfo.requestedPermissions == null) {
            return;
        }

        // A permission whose lookup throws NameNotFoundException is skipped and the loop goes on
        // with the next one.
        for (String permission: packageInfo.requestedPermissions) {
            try {
                PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(permissionInfo.group, PackageManager.GET_META_DATA);
                // The containsKey check prevents duplicate rows when several permissions belong to
                // the same group.
                if (permissionGroupInfo != null && !permissionGroups.containsKey(permissionInfo.group)) {
                    String s = permissionGroupInfo.loadLabel(packageManager).toString();

                    // skip groups whose label contains a dot
                    if(!s.contains("."))
                    {
                        permissionGroups.put(permissionInfo.group, permissionGroupInfo);
                        permissionNames.add(permissionInfo.group);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        System.out.println("size of arrayList refresh " + permissionNames.size());
    }

    /**
     * Gives a ListView an explicit height equal to its content so that it does not need to scroll
     * inside the enclosing ScrollView. Each row is built through the adapter, measured with
     * unspecified specs (0, 0) and summed, and one divider is added between each pair of rows.
     * Example: three 50 px rows with a 2 px divider give 150 + 2 * 2 = 154.
     */
    public void setListViewHeight(ListView listView) {
        ViewGroup.LayoutParams params;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int listviewElementsheight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            listviewElementsheight = listviewElementsheight + listItem.getMeasuredHeight();
        }

        params = listView.getLayoutParams();
        params.height = listviewElementsheight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    /**
     * True when PackageManager can resolve the package, false when it throws
     * NameNotFoundException.
     */
    public boolean isInstalled(String packageName, Context context){
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }



    @Override
    public void onBackPressed() {

        super.onBackPressed();

        System.out.println("here is backpressed 123 ");


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Request code 75 matches the uninstall intent started from uninstallButton.
            case 75:
                // The uninstall dialog can be cancelled, so the package is checked again; while it
                // is still installed, this screen stays open.
                if (isInstalled(packageName,this)) {

                    System.out.println("chcking inside if");

                }
                else{
                    System.out.println("chcking inside else");
                    // The package is gone: the caller receives RESULT_OK with the extra "data" set
                    // to true, and this screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("data",true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadedappdetails);
        toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);


        this.settingsStore = new SettingsStore(this);


        scrollView = findViewById(R.id.scrollView);

        this.permissionList = findViewById(R.id.listViewPerimssion);
        this.permissionsLayout = findViewById(R.id.relativeLayout);
        // Each tap switches the permission list between GONE and VISIBLE.
        this.permissionsLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                System.out.println("here is the click");
                if (permissionsVisible){
                    permissionList.setVisibility(View.GONE);
                    permissionsVisible = false;
                }
                else{
                    permissionList.setVisibility(View.VISIBLE);
                    permissionsVisible = true;

                    // Posting defers the scroll until after the layout pass that shows the list,
                    // so fullScroll works with the new content height.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            // The permissions may still be loading, with no adapter yet.
                            if (permissionAdapter == null) {
                                return;
                            }
                            System.out.println("here is adapter check out "+(permissionAdapter.getCount()-1));
                            // Targets the last row; with an empty adapter the position passed is
                            // -1.
                            permissionList.smoothScrollToPosition(permissionAdapter.getCount()-1);

                        }
                    });

                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        expandableList = findViewById(R.id.ExpandableList);

        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {


                // Adds up the measured height of the children currently attached to the list, plus
                // one divider per child, and writes the total into the existing layout params.
                int totalHeight = 0;

                for (int i = 0; i < expandableList.getChildCount(); i++) {
                    View listItem = expandableList.getChildAt(i);
                    totalHeight += listItem.getMeasuredHeight();
                    totalHeight += expandableList.getDividerHeight();

                }
                ViewGroup.LayoutParams params = expandableList.getLayoutParams();
                params.height = totalHeight;

            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ViewGroup.LayoutParams params = expandableList.getLayoutParams();
                // Collapsing sets a fixed height of 61 pixels, whatever the number of groups.
                params.height = 61;
            }
        });

        appIcon = findViewById(R.id.appImageIcon1);
        appName = findViewById(R.id.appName);
        currentVersion = findViewById(R.id.appCurrentVersion);
        installDate = findViewById(R.id.installationDate);
        appSize = findViewById(R.id.apksize);
        launchingText = findViewById(R.id.checklunchingtext);
        this.updateButton = findViewById(R.id.updateLunchButton);
        this.checkUpdateButton = findViewById(R.id.checkupdateBtn);
        this.uninstallButton = findViewById(R.id.buttonUninstall);
        this.launchButton = findViewById(R.id.buttonLaunch);
        statusText = findViewById(R.id.textStatus);

        // Must be assigned before loadPermissions below, since the background fetch uses this
        // field.
        packageManager = getApplicationContext().getPackageManager();


        Intent intent = getIntent();
        // Both background tasks and the click handlers read packageName, so it is set before any
        // of them start.
        packageName = intent.getStringExtra("PackageName");
        System.out.println("this is package "+packageName);
        // Each helper queries PackageManager on the UI thread; a missing package yields null text
        // or icon rather than an exception.
        appIcon.setImageDrawable(getAppIcon(packageName));
        appName.setText(getAppLabel(packageName));
        currentVersion.setText(getVersionName(packageName));
        installDate.setText(getInstallDate(packageName));
        appSize.setText(getApkSize(packageName));
        loadPermissions(packageName);

        // Started after the local details are shown; its result later relabels updateButton and
        // checkUpdateButton and sets statusText.
        new FetchStoreVersionTask().execute();

        this.uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package name is stored in SettingsStore before the system uninstall screen
                // opens; request code 75 routes the result to onActivityResult.
                settingsStore.setAppName(packageName);

                System.out.println("here is uninstall  "+packageName);
                Intent uninstall = new Intent(Intent.ACTION_DELETE);
                uninstall.setData(Uri.parse("package:"+packageName));
                startActivityForResult(uninstall, 75);
            }
        });

        this.launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent launchIntent = null;
                try {
                    // getLaunchIntentForPackage returns null for a package with no launchable
                    // activity. That case is turned into NameNotFoundException, so the catch below
                    // absorbs it and nothing starts.
                    launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent == null) {
                        throw new PackageManager.NameNotFoundException();
                    }
                    startActivity( launchIntent );

                    System.out.println("Button ready to lunch");

                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        });

        this.updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.e("s1", "" +updateButton.getText().toString());

                // The branch depends on the label FetchStoreVersionTask wrote. "No Update" closes
                // this screen, and the "null" and "Download APK" labels run no action here.
                if (updateButton.getText().equals("No Update"))
                {
                    finish();
                }

                else if(updateButton.getText().equals("null")){

                }else if (updateButton.getText().equals("Download APK")){

                }

            }


        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate simply finishes this activity.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the page at getStoreUrl() + packageName with a 30 second timeout and returns the text
     * of the first div[itemprop=softwareVersion] element. Any exception makes it return null,
     * including the null dereference from a page without that element.
     */
    private class FetchStoreVersionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                System.out.println("Button package name "+packageName);
                String storeVersion = Jsoup.connect(settingsStore.getStoreUrl() + packageName)
                        .timeout(30 * 1000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]").first().text();

                return storeVersion;
            } catch (Exception e) {
                System.out.println("Button Exception "+e);
                return null;
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(String version) {
            super.onPostExecute(version);
            System.out.println("Button online "+version);
            // There are three outcomes. Null or empty means the store version could not be read.
            // An exact string match with the installed versionName means up to date. Anything else
            // counts as an update: "3.0" from the store against an installed "3.0.0" fails equals,
            // so the button shows "Download APK".
            if(version!=null && !version.isEmpty()){
                System.out.println("Button old version "+getVersionName(packageName));

                System.out.println("Button new Version "+version);
                if(version.equals(getVersionName(packageName))){
                    // "No Update" is the exact text the update button's click handler tests before
                    // finishing the activity.
                    updateButton.setText("No Update");
                    checkUpdateButton.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                    statusText.setText(version);
                    updateButton.setClickable(true);

                    updateButton.setBackground(getResources().getDrawable(R.drawable.round_button_change));
                    checkUpdateButton.setBackground(getResources().getDrawable(R.drawable.round_button_change));

                    launchingText.setText(getApplicationContext().getResources().getString(R.string.updateversionText));
                    launchingText.setTextColor(getResources().getColor(R.color.black));

                    System.out.println("Button lunch .....");
                }
                else{


                    updateButton.setText("Download APK");
                    checkUpdateButton.setText(getApplicationContext().getResources().getString(R.string.buttonUpdate));
                    statusText.setText(version);

                    launchingText.setText(getApplicationContext().getResources().getString(R.string.updateversionText));
                    launchingText.setTextColor(getResources().getColor(R.color.black));

                    System.out.println("Button update  .....");


                }

            }
            else {

                // When no version was read, both buttons get the same buttonUpdatechange label as
                // in the up-to-date case, and statusText shows the findversion string instead of a
                // version.
                updateButton.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                checkUpdateButton.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                statusText.setText(getApplicationContext().getResources().getString(R.string.findversion));
                launchingText.setText(getApplicationContext().getResources().getString(R.string.updateversionText));
                launchingText.setTextColor(getResources().getColor(R.color.black));
                updateButton.setBackground(getResources().getDrawable(R.drawable.round_button_change));
                checkUpdateButton.setBackground(getResources().getDrawable(R.drawable.round_button_change));

                updateButton.setClickable(true);

            }
            Log.d("update", "Current version " + packageName + "playstore version " + version);
        }
    }
}
