/*
 * Wraps the app's default SharedPreferences with typed getters and setters over fixed keys. The
 * constructor creates one Editor, and every setter reuses it. Each setter writes one value and
 * commits synchronously, so the value is stored by the time the call returns. Getters read through
 * the same prefs object and return the default given in each call when a key is absent.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStore {
	Context context;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;

	public SettingsStore(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.editor = this.prefs.edit();
	}

	public int getSelected() {
		// Returns 1, not 0, when nothing has been stored.
		return this.prefs.getInt("key_selected", 1);
	}

	public void setSelected(int selected) {
		this.editor.putInt("key_selected", selected);
		this.editor.commit();
	}

	public void setNotification(long lastChecked) {
		this.editor.putLong("notification", lastChecked);
		this.editor.commit();
	}

	public void setAppName(String packageName) {
		this.editor.putString("_app_name", packageName);
		this.editor.commit();
	}

	public void setChecked(boolean checked) {
		this.editor.putBoolean("key_checked", checked);
		this.editor.commit();
	}

	public void setPosition(int position) {
		this.editor.putInt("position", position);
		this.editor.commit();
	}

	public void setTimeKey(long time) {
		this.editor.putLong("time_key", time);
		this.editor.commit();
	}

	public boolean isChecked() {
		return this.prefs.getBoolean("key_checked", false);
	}

	public long getNotification() {
		// Returns 0 when no notification time has been stored.
		return this.prefs.getLong("notification", 0);
	}

	public long getTimeKey() {
		// defaults to three days in milliseconds
		return this.prefs.getLong("time_key", 259200000L);
	}

	public int getPosition() {
		return this.prefs.getInt("position", 0);
	}

	/**
	 * No method in this class writes store_url, so the default prefix is returned unless the key
	 * is set elsewhere.
	 */
	public String getStoreUrl() {
		return this.prefs.getString("store_url", "https://play.google.com/store/apps/details?id=");
	}

}
