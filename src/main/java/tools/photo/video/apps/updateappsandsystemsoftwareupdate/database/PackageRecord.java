/*
 * Plain record for one row of the package table: a database id, which stays 0 until setId is
 * called, and a package name string.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.database;

public class PackageRecord {
	int id;
	String pkName;

	public PackageRecord(String pkName) {
		this.pkName = pkName;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPkName(String pkName) {
		this.pkName = pkName;
	}

	public String getPkName() {
		return this.pkName;
	}
}
