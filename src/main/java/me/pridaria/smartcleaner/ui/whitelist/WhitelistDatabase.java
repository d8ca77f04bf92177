/*
 * Keeps whitelist entries, a package name with an int description, in a local SQLite table that
 * the constructor opens or creates. loadEntries reads every row into WhitelistEntry objects and
 * addEntry inserts one, both through the one connection opened at construction, which finalize
 * closes. SQLite errors are printed and swallowed, so callers see an empty or partial list or an
 * insert that silently did nothing.
 */
package me.pridaria.smartcleaner.ui.whitelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhitelistDatabase {
	
	public WhitelistDatabase(Context context) {
		this.context = context;
		// Field initializers run before this body, so databaseName is already set when the path
		// inside the app's database directory is resolved.
		this.databaseFile = this.context.getDatabasePath(this.databaseName);
		this.database = null;
		
		try {
			this.database = SQLiteDatabase.openOrCreateDatabase(this.databaseFile.getAbsolutePath(), null);
			// IF NOT EXISTS lets every construction run this safely; the table has no key or
			// unique rule, so the same entry can be stored twice.
			final String createDatabase = "CREATE TABLE IF NOT EXISTS " + tableName
					+ " (" + packageColumn + " varchar(100) not null, " + descriptionColumn + " int not null )"; 
			this.database.execSQL(createDatabase);		
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	public List<WhitelistEntry> loadEntries() {
		List<WhitelistEntry> entries = new ArrayList<WhitelistEntry>();
		try {
			final Cursor cursor = this.database.rawQuery("select * from " + tableName, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Columns are found by name, so the column order that select * returns does
					// not matter.
					final String packageNameString = cursor.getString(cursor.getColumnIndex(packageColumn));
					final int descriptionInt = cursor.getInt(cursor.getColumnIndex(descriptionColumn));
					entries.add(new WhitelistEntry(packageNameString, descriptionInt));
				}
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}	
		return entries;
	}
	
	public void addEntry(WhitelistEntry entry) {
		final ContentValues values = new ContentValues();
		try {
			values.put(packageColumn, entry.getPackageName());
			values.put(descriptionColumn, entry.getDescription());
			 
			// insert signals failure through a return value that is not checked here.
			this.database.insert(tableName, null, values);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.database.close();
	}
	
	private Context context;
	private final String databaseName = "uesrwhitelistdb";
	private File databaseFile;
	private SQLiteDatabase database = null;
	private final String tableName = "userwhitelist";
	private final String packageColumn = "packagename";
	private final String descriptionColumn = "description";
}
