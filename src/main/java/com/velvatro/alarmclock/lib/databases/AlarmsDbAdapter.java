/*
 * Keeps alarm settings in one SQLite table behind a single shared adapter, which opens a writable
 * database when it is built and reuses it for every later call. A nested open-helper creates the
 * full schema on a fresh install. On an older stored version it instead adds the columns
 * introduced since that version. Callers insert, update, delete and read rows by their
 * autoincrement id, using typed helpers for single columns or generic key/value and where-clause
 * methods, all against the same table. Cursors returned by the fetch and query methods stay open
 * until the caller closes them.
 */
package com.velvatro.alarmclock.lib.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.logger.Logger;

public class AlarmsDbAdapter {

	/**
	 * Several column strings differ from their constant names (KEY_SNOOZE_LENGTH is "sleeper",
	 * KEY_SMOOTH_WAKE_UP is "dim", KEY_SNOOZE_TIME is "sleepertime"), so SQL written by hand must
	 * use the strings, not the constant names.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_TIME = "time";
	public static final String KEY_DESC = "desc";
	public static final String KEY_MOTIV = "motiv";
	public static final String KEY_ENABLED = "enabled";
	public static final String KEY_DAYS = "days";
	public static final String KEY_MUSIC_ALARM = "sound";
	public static final String KEY_MUSIC_SNOOZE = "snooze";
	public static final String KEY_METHODS = "methods";
	public static final String KEY_APP = "app";
	public static final String KEY_SNOOZE_LENGTH = "sleeper";
	public static final String KEY_DEFS = "defaults";
	public static final String KEY_VIBR = "vibrate";
	public static final String KEY_SMOOTH_WAKE_UP = "dim";
	public static final String KEY_AWAKE = "awake";
	public static final String KEY_SNOOZE_TIME = "sleepertime";
	public static final String KEY_VOL = "volume";
	public static final String KEY_FREE_SNOOZE_USED = "fsnooze_u";
	public static final String KEY_FREE_SNOOZE_SET = "fsnooze_s";
	public static final String KEY_SKIPS = "skips";
	public static final String KEY_RANDOM_WUMS = "r_wums";
	
	private static final String DATABASE_TABLE = "alarms";
	private static final String DATABASE_NAME = "data";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, so a new column
	 * needs both an entry in DATABASE_CREATE and a new oldVersion block in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 7;
	
	/**
	 * Only fresh installs run this, and onUpgrade is skipped for them, so it must already contain
	 * every column the upgrade steps add. No column here has a default, so an insert that omits
	 * any not-null column fails.
	 */
	private static final String DATABASE_CREATE ="create table "+DATABASE_TABLE+"(_id integer primary key autoincrement, time text not null,"
				+"desc text not null,"
				+"motiv text not null,"
				+"enabled boolean not null,"
				+"days text not null,"
				+"sound text not null,"
				+"snooze text not null,"
				+"methods text not null,"
				+"app text not null,"
				+"sleeper integer not null,"
				+"defaults boolean not null,"
				+"vibrate boolean not null,"
				+"dim boolean not null,"
				+"awake boolean not null,"
				+"volume integer not null,"
				+"fsnooze_u integer not null,"
				+"fsnooze_s integer not null,"
				+"skips integer not null,"
				+"r_wums integer not null,"
				+"sleepertime text not null"
				+");";

	/**
	 * Lazily set by getInstance and then shared for the life of the process.
	 */
	private static AlarmsDbAdapter mInstance;
	
	private final Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Synchronized so two threads cannot both see null and build two adapters with two open
	 * helpers. Only the application context is kept, so the static instance does not hold the
	 * caller's context.
	 */
	public static synchronized AlarmsDbAdapter getInstance(Context ctx) {
		if(mInstance==null){
			mInstance=new AlarmsDbAdapter(ctx.getApplicationContext());
		}
		return mInstance;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			// Kept so onUpgrade can read the localized default snooze sound when it adds that
			// column.
			mContext=context;
		}

		Context mContext;

		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			Logger.log("updating alarms DB from "+oldVersion+" to "+newVersion);
			if(oldVersion<3){
				// The resource string is wrapped in single quotes to form a SQL literal, and it
				// becomes the snooze sound of every existing row.
				String def="'" +mContext.getString(R.string.musicdialog_defaultvalue_snooze)+ "'";
				String alter = "alter table "+DATABASE_TABLE+" add column "+KEY_MUSIC_SNOOZE+" text not null default "+def+";";
				db.execSQL(alter);
			}
			if(oldVersion<4){
				String alter = "alter table "+DATABASE_TABLE+" add column "+KEY_AWAKE+" boolean not null default 0;";
				db.execSQL(alter);
			}
			if(oldVersion<5){
				String alter = "alter table "+DATABASE_TABLE+" add column "+KEY_APP+" text not null default 0;";
				db.execSQL(alter);
				//add motivation column to database
				alter = "alter table "+DATABASE_TABLE+" add column "+KEY_MOTIV+" text not null default '' ;";
				db.execSQL(alter);
			}
			if(oldVersion<6){
				String alter = "alter table "+DATABASE_TABLE+" add column "+KEY_FREE_SNOOZE_USED+" integer not null default 0";
				db.execSQL(alter);
				alter = "alter table "+DATABASE_TABLE+" add column "+KEY_FREE_SNOOZE_SET+" integer not null default 0";
				db.execSQL(alter);
			}
			if(oldVersion<7){
				String alter = "alter table "+DATABASE_TABLE+" add column "+KEY_SKIPS+" integer not null default 0";
				db.execSQL(alter);
				alter = "alter table "+DATABASE_TABLE+" add column "+KEY_RANDOM_WUMS+" integer not null default 0";
				db.execSQL(alter);
			}
		}
	}


	/**
	 * Private, so instances come only from getInstance. getWritableDatabase here is what triggers
	 * onCreate or onUpgrade, so the first getInstance call may run a schema migration.
	 */
	private AlarmsDbAdapter(Context ctx){
		mContext=ctx;

		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
	}


	public long createAlarm(String time,String desc,String motiv,String days,int skip, String music_alarm,String music_snooze,String methods,String app,int sleeper,
			boolean def,boolean vibr,boolean dim, boolean awake,int free_used,int r_wums){
		// Short form for new alarms: they start disabled and with an empty snooze time.
		return createAlarm(time, desc, motiv, days, skip, music_alarm, music_snooze, methods, app, sleeper, def, vibr, dim, awake, false, "",free_used,r_wums);
	}

	/**
	 * Fills every column that has no default in DATABASE_CREATE. Volume is fixed at -1, fsnooze_u
	 * starts at 0, and the free_used argument is written to the fsnooze_s column.
	 */
	public long createAlarm(String time,String desc,String motiv,String days,int skip, String music_alarm,String music_snooze,
			String methods,String app,int sleeper,boolean def,boolean vibr,boolean dim, boolean awake,boolean enabled,String sleeper_time, int free_used, int r_wums){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TIME, time);
		initialValues.put(KEY_DESC, desc);
		initialValues.put(KEY_MOTIV, motiv);
		initialValues.put(KEY_ENABLED, enabled);
		initialValues.put(KEY_DAYS, days);
		initialValues.put(KEY_SKIPS, skip);
		initialValues.put(KEY_MUSIC_ALARM, music_alarm);
		initialValues.put(KEY_MUSIC_SNOOZE, music_snooze);
		initialValues.put(KEY_METHODS, methods);
		initialValues.put(KEY_APP, app);
		initialValues.put(KEY_SNOOZE_LENGTH, sleeper);
		initialValues.put(KEY_DEFS, def);
		initialValues.put(KEY_VIBR, vibr);
		initialValues.put(KEY_SMOOTH_WAKE_UP, dim);
		initialValues.put(KEY_AWAKE, awake);
		initialValues.put(KEY_SNOOZE_TIME, sleeper_time);
		initialValues.put(KEY_VOL, -1);
		initialValues.put(KEY_FREE_SNOOZE_USED, 0);
		initialValues.put(KEY_FREE_SNOOZE_SET, free_used);
		initialValues.put(KEY_RANDOM_WUMS, r_wums);
		//TODO add all new extra columns here


		return createAlarm(initialValues);
	}


	public long createAlarm(ContentValues initialValues){
		// Returns the new row id, or -1 when the insert fails, for example when a not-null column
		// is missing from the values.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteAlarm(long rowId){
		// True only when at least one row was removed, so an unknown id gives false.
		return mDb.delete(DATABASE_TABLE,KEY_ROWID+"="+rowId,null)>0;
	}

	public Cursor fetchAllAlarms(){
		return fetchAllAlarms(null);
	}
	public Cursor fetchAllAlarmsOrderedByTime(){
		// Sorts on the time column as text, so the order follows the stored string.
		return mDb.query(DATABASE_TABLE, null, null, null, null, null, KEY_TIME);
	}
	public Cursor fetchAllAlarms(String[] columns){
		return mDb.query(DATABASE_TABLE, columns, null, null, null, null, null);
	}

	public Cursor fetchAllAlarmsWhere(String[] columns, String where){
		return mDb.query(DATABASE_TABLE, columns, where, null, null, null, null);	
	}

	public Cursor fetchAlarm(long rowId) throws SQLException{
		// The cursor is moved to its first row, but for an unknown id it is empty and moveToFirst
		// is false, so callers must check before reading and close it themselves.
		Cursor mCursor=mDb.query(true, DATABASE_TABLE, null, KEY_ROWID+"="+rowId, null, null, null, null, null);
		if(mCursor!=null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateAlarm(long rowId,String time,String desc,String motiv,String days,int skips, String music_alarm,String music_snooze,
			String methods,String app,int sleeper,boolean def,boolean vibr,boolean smooth_wake,boolean awake, int free_used,int r_wums){
		// Leaves enabled, volume, fsnooze_u and sleepertime untouched. Any exception, or no
		// matching row, yields false.
		boolean result=false;
		try{
			ContentValues args=new ContentValues();
			args.put(KEY_TIME, time);
			args.put(KEY_DESC, desc);
			args.put(KEY_MOTIV, motiv);
			args.put(KEY_DAYS, days);
			args.put(KEY_SKIPS, skips);
			args.put(KEY_MUSIC_ALARM, music_alarm);
			args.put(KEY_MUSIC_SNOOZE, music_snooze);
			args.put(KEY_METHODS, methods);
			args.put(KEY_APP, app);
			args.put(KEY_SNOOZE_LENGTH, sleeper);
			args.put(KEY_DEFS, def);
			args.put(KEY_VIBR, vibr);
			args.put(KEY_SMOOTH_WAKE_UP, smooth_wake);
			args.put(KEY_AWAKE, awake);
			args.put(KEY_FREE_SNOOZE_SET, free_used);
			args.put(KEY_RANDOM_WUMS, r_wums);
			
			//TODO update all new extra columns here

			result = mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+rowId, null)>0;
		}catch(Exception e){
		}
		return result;
	}

	public boolean updateIsAlarmChecked(long alarm_id,boolean enabled_now){
		ContentValues args=null;
		boolean result=false;
		try{
			args=new ContentValues();
			args.put(KEY_ENABLED, enabled_now);
			result = mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+alarm_id, null)>0;
		}catch(Exception e){
			Logger.log("ERROR alarm enabled: "+enabled_now);
			Logger.log("alarm id= "+alarm_id);
			Logger.log("db is "+( (mDb==null) ? "null":"not null") );
			Logger.log("args is "+( (args==null) ? "null":"not null") );
			Logger.logExceptionBugsense(e);
		}
		return result;
	}

	public boolean updateAlarmsValue(long alarm_id,String KEY,String value){
		ContentValues args=new ContentValues();
		args.put(KEY, value);
		boolean result = mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+alarm_id, null)>0;
		return result;
	}

	public int updateAlarmsValues(long alarm_id,String[] KEYs,String[] values){
		return updateAlarmsValues(KEY_ROWID+"="+alarm_id, KEYs, values);
	}
	public int updateAlarmsValues(String where,String[] KEYs,String[] values){
		// Returns the number of rows changed, or -1 without writing when the arrays differ in
		// length. For example, keys {time, desc} with values {"07:00"} gives -1.
		if(KEYs.length==values.length){
			ContentValues args=new ContentValues();
			for(int i=0;i<KEYs.length;i++){
				args.put(KEYs[i], values[i]);
			}
			return mDb.update(DATABASE_TABLE, args, where, null);
		}
		return -1;
	}

	public boolean updateAlarmsTime(long alarm_id,String time){
		ContentValues args=new ContentValues();
		args.put(KEY_TIME, time);
		boolean result = mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+alarm_id, null)>0;
		return result;
	}

	public boolean updateAlarmsSleeperTime(long alarm_id,String time){
		ContentValues args=new ContentValues();
		args.put(KEY_SNOOZE_TIME, time);
		boolean result = mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+alarm_id, null)>0;
		return result;
	}

	public boolean updateAlarmsDescription(long alarm_id,String desc){
		ContentValues args=new ContentValues();
		args.put(KEY_DESC, desc);
		boolean result = mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+alarm_id, null)>0;
		return result;
	}

	/**
	 * Starts as true and becomes false only when the cursor is null, no row has this id or the stored
	 * flag equals 0.
	 */
	public boolean isAlarmEnabled(long alarm_id){
		boolean result=true;
		Cursor c = mDb.query(true, DATABASE_TABLE, new String[]{KEY_ENABLED}, KEY_ROWID+"="+alarm_id, null, null,null,null,null);
		if(c!=null){
			try{
				// Only one column is projected, so this index is always 0. The finally block
				// closes the cursor even if reading throws.
				int ind=c.getColumnIndex(KEY_ENABLED);
				if(!c.moveToFirst() || c.getInt(ind)==0)
					result=false;
			}finally{
				c.close();
			}
		}
		else
			result=false;
		return result;
	}

	public String getAlarmsString(long alarm_id,String key){
		// Projects only the requested column, so its value is at index 0. Returns null when no row
		// has this id.
		String result=null;
		Cursor c = mDb.query(true, DATABASE_TABLE, new String[]{key}, KEY_ROWID+"="+alarm_id, null, null,null,null,null);
		if(c!=null){
			if(c.moveToFirst()){
				result= c.getString(0);				
			}
			c.close();
		}
		return result;
	}

	public String getAlarmTime(long alarm_id){
		return getAlarmsString(alarm_id, KEY_TIME);
	}

	public String getAlarmDescription(long alarm_id){
		return getAlarmsString(alarm_id, KEY_DESC);
	}

	public String getAlarmMusicAlarm(long alarm_id){
		return getAlarmsString(alarm_id, KEY_MUSIC_ALARM);
	}

	public String getAlarmMusicSnooze(long alarm_id){
		return getAlarmsString(alarm_id, KEY_MUSIC_SNOOZE);
	}

	public int getAlarmSkips(long alarm_id){
		// Returns 0 when no row has this id, the same as an alarm with zero skips.
		int result=0;
		Cursor c = mDb.query(true, DATABASE_TABLE, new String[]{KEY_SKIPS}, KEY_ROWID+"="+alarm_id, null, null,null,null,null);
		if(c!=null){
			if(c.moveToFirst()){
				result= c.getInt(0);				
			}
			c.close();
		}
		return result;
	}


	public void increaseAlarmsSkip(long alarm_id){
		// The increment happens inside SQL, so no read is needed first, and an unknown id changes
		// nothing.
		String q="update "+DATABASE_TABLE+" set "+KEY_SKIPS+"="+KEY_SKIPS+"+1 where "+KEY_ROWID+"="+alarm_id;
		mDb.execSQL(q);
	}


	public int getNoRecordsWithTextsLike(String key,String value){
		// Uses LIKE, so % and _ in value act as wildcards. Single quotes are doubled so the value
		// stays one literal, e.g. it's becomes 'it''s'.
		String query = "select count(*) from " + DATABASE_TABLE + " where " + key
				+ " like " + "'"+ String.valueOf(value).replace("'", "''") + "'";
		SQLiteStatement state = mDb.compileStatement(query);
		int val = (int) state.simpleQueryForLong();
		state.close();
		return val;
	}

	public Cursor getRecordsWithTextLike(String key,String value){
		return mDb.query(DATABASE_TABLE, null, key+" like "+"'"+String.valueOf(value).replace("'", "''")+"'", null, null,null,null);
	}

	public int clearAllAlarms(){
		// The where clause "1" matches every row, and delete returns how many rows were removed.
		return mDb.delete(DATABASE_TABLE, "1", null);
	}

	public void printAllAlarmsToLog(){
		Logger.log("printing all alarms info");
		Cursor c = fetchAllAlarms();
		if(c==null)
			Logger.log("c == null, cant print");
		else{
			// Each row is logged as its column values joined by semicolons, read with getString in
			// schema order.
			int size = c.getCount();
			Logger.log("noAlarm: " + size);
			if (c.moveToFirst()) {
				do {
					String info="";
					for (int i = 0; i < c.getColumnCount(); i++) {
						info+=""+c.getString(i)+";";
					}

					Logger.log("id=" + info);
				} while (c.moveToNext());
			}
			c.close();
		}
		Logger.log("all alarms printed");
	}

	public boolean checkIfHasTheColumn(String column){
		boolean result = true;
		try {  
			// Probes by selecting the column. An unknown column throws SQLiteException, which maps
			// to false.
			Cursor c = mDb.query(DATABASE_TABLE, new String[] { column }, null, null, null, null, null);   
			c.close();  
		} catch (SQLiteException e) {  
			result = false;
		}  
		return result;
	}

	public void alterDatabase(String alterTextAfterAddColumn){
		try{
			// The caller's text is appended after "add column", so it must hold the column name,
			// type and, for NOT NULL, a default. Failures such as an existing column are logged
			// and not rethrown.
			mDb.execSQL("alter table "+DATABASE_TABLE+" add column "+
					alterTextAfterAddColumn);	
		}catch(Exception e){
			Logger.log("ERROR alterDatabase");
			Logger.logExceptionBugsense(e);
		}

	}

	public Cursor query(String[] projection,String selection, String[] selectionArgs,String sortOrder)
    {
       // Plain passthrough with no grouping; the caller owns and closes the cursor.
       return  mDb.query(DATABASE_TABLE, projection,selection,selectionArgs,null,null,sortOrder);
    }

}
