/*
 * Stores package name strings in a single SQLite table whose ids autoincrement. The table is
 * created on first open and dropped and recreated on a version upgrade; clearTable empties it the
 * same way. Inserts and deletes open the writable database and close it afterwards. getAllRecords
 * returns every row, in reverse of the cursor's order.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UpdateDbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String KEY_ID = "id";
	private static final String KEY_PKNAME = "pkName";
	private static final String TABLE_NAME = "thana_update_table";
	private static final String DATABASE_NAME = "thana_update_db";


	public UpdateDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE thana_update_table(id INTEGER PRIMARY KEY AUTOINCREMENT,pkName TEXT)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS thana_update_table");
		onCreate(db);
	}

	public void clearTable() {
		SQLiteDatabase db = getWritableDatabase();
		// Dropping the table also removes its AUTOINCREMENT counter, so ids start again from 1
		// after recreation.
		db.execSQL("DROP TABLE IF EXISTS thana_update_table");
		onCreate(db);
	}

	public void deleteById(int id) {
		SQLiteDatabase db = getWritableDatabase();
		// The id is concatenated into the where clause; being an int, it can only form a number.
		db.delete(TABLE_NAME, KEY_ID + "=" + id, null);
		db.close();
	}

	public void insertRecord(PackageRecord record) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PKNAME, record.getPkName());
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public List<PackageRecord> getAllRecords() {
		List<PackageRecord> allRecords = new ArrayList();
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM thana_update_table", null);
		// Walking backwards from the last row reverses the query order, so with ascending ids the
		// newest insert comes first; an empty table skips the loop and yields an empty list.
		if (cursor.moveToLast()) {
			do {
				// The name passed here is replaced by setPkName below.
				PackageRecord record = new PackageRecord(TABLE_NAME);
				// Column 0 is id and column 1 is pkName, following the CREATE TABLE order.
				record.setId(Integer.parseInt(cursor.getString(0)));
				record.setPkName(cursor.getString(1));
				allRecords.add(record);
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		return allRecords;
	}
}
