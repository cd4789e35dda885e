/*
 * Holds one listed app's icon, label, package name, version name, install date, size text and id.
 * Each value is set on its own through a setter and read back by the list adapter, which also
 * builds "demo" entries and filtered copies of this type.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.graphics.drawable.Drawable;

public class AppItem {


    private Drawable icon;

    private CharSequence name;
    private String  packageName;
    private String versionName;
    /**
     * Date and size are kept as strings ready to show, so the adapter puts them straight into text
     * views.
     */
    private String  installDate;
    private  String apkSize;
    /**
     * The adapter gives every "demo" entry the id 1.
     */
    private long id;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public CharSequence getName() {
        return this.name;
    }

    public void setInstallDate(String installDate) {
        this.installDate = installDate;
    }

    public String getInstallDate() {
        return this.installDate;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkSize() {
        return this.apkSize;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }


    public Drawable getIcon() {
        return this.icon;
    }
}
