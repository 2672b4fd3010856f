/*
 * Thin wrapper over the SQLite logger table used by Logger. open has to be called first, because
 * every other method uses the database it sets, and insertEntry prefixes each stored description
 * with a tag holding the app's version code.
 */
package com.velvatro.logger;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class LoggerDbAdapter
{
	private final Context context;
	private LoggerDbAdapter$DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	private String versionTag;

	public LoggerDbAdapter(Context ct)
	{
		this.context = ct;
		// get version code
		this.versionTag = null;
		try
		{
			this.versionTag = "v" + ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0).versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{}

		// Falls back to v?? when the package lookup fails, so insertEntry still has a tag to
		// prefix.
		if(this.versionTag == null)
		{
			this.versionTag = "v??";
		}
	}

	public LoggerDbAdapter open()
	{
		this.dbHelper = new LoggerDbAdapter$DatabaseHelper(this.context);
		this.database = this.dbHelper.getWritableDatabase();

		return this;
	}

	public long insertEntry(long time, String desc)
	{
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("desc", this.versionTag + ": " + desc);

		return this.database.insert("logger", null, values);
	}

	public Cursor queryEntries()
	{
		return this.database.query("logger", new String[] {"time", "desc"}, null, null, null, null, null);
	}

	public SQLiteStatement compileCountStatement()
	{
		return this.database.compileStatement("select count(*) from logger");
	}

	public void deleteFirstEntry()
	{
		// Removes the single row with the smallest _id.
		this.database.execSQL("delete from logger where _id= " + "(select min(_id) from logger)");
	}

	/**
	 * An offset of entriesCount - 1 with limit 1 picks the entriesCount-th smallest id, e.g. 3
	 * over ids 5 to 8 picks 7, and the delete removes 5, 6 and 7; the table needs at least
	 * entriesCount rows.
	 */
	public int deleteOldEntries(int entriesCount)
	{
		// Get id of entry to delete all before that
		Cursor c = this.database.query("logger", new String[] {"_id"}, null, null, null, null, "_id", (entriesCount - 1) + ",1");
		c.moveToFirst();

		long id = c.getLong(0);
		c.close();

		// Delete all entries with id less or equal than received one
		return this.database.delete("logger", "_id" + "<=" + id, null);
	}

	public int clearEntries()
	{
		// The always-true clause "1" deletes every row and makes the return value the number of
		// rows removed.
		return this.database.delete("logger", "1", null);
	}
}
