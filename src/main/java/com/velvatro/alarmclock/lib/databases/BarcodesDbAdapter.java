/*
 * Keeps barcode entries in one SQLite table behind a shared adapter that opens a writable database
 * when first built. Each row stores a code, a description, an enabled flag and an order_key used
 * to sort entries for display. The helper creates the schema on a fresh install or, from version
 * 1, adds order_key and seeds it from the row ids. Reads and writes address rows by id or by exact
 * code or description, and the count helpers compile a count(*) statement over a where clause.
 */
package com.velvatro.alarmclock.lib.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvatro.logger.Logger;

public class BarcodesDbAdapter
	
{
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_CODE = "code";
	public static final String KEY_DESC = "desc";
	public static final String KEY_ENABLED = "enabled";
    public static final String KEY_ORDER = "order_key";
    
	
	private static final String DATABASE_TABLE = "codes";
	private static final String DATABASE_NAME="code_database";
	private static final int DATABASE_VERSION=2;
	private static final String DATABASE_CREATE="create table "+DATABASE_TABLE+"(_id integer primary key autoincrement, code text not null,"
			+"desc text not null,"
			+"enabled boolean not null,"
			+"order_key integer not null"
			+");";
	
	private final Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	
	private static BarcodesDbAdapter mInstance;
	
	//get instance of that class
	public static BarcodesDbAdapter getInstance(Context ctx){
		// Lazily builds the adapter on the application context; the first call opens the database
		// and may run onUpgrade.
		if(mInstance==null){
			mInstance=new BarcodesDbAdapter(ctx.getApplicationContext());
		}
		return mInstance;		
	}
	
	
	private static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db){
			
			db.execSQL(DATABASE_CREATE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion){
			if(oldVersion<2){
				String alterQuery="alter table "+DATABASE_TABLE+" add column "+
						KEY_ORDER+" integer not null default 0;";
				db.execSQL(alterQuery);
				
				// Seeds order_key from _id so that existing rows keep their insertion order when
				// sorted by order_key, instead of all tying at the column default of 0.
				alterQuery="update "+DATABASE_TABLE+" set "+KEY_ORDER+"="+KEY_ROWID+";";
				db.execSQL(alterQuery);
			}
			
		}
	}
	
	
	private BarcodesDbAdapter(Context ctx){
		mContext=ctx;

		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
	}
	
	
	public long createBarcode(String code,String desc,boolean enabled){
		ContentValues initialValues=new ContentValues();
		initialValues.put(KEY_CODE, code);
		initialValues.put(KEY_DESC, desc);
		initialValues.put(KEY_ENABLED, enabled);
		// New rows get order 0, so in ordered queries they sort before any row that already has a
		// positive order value until setBarcodeOrderValue assigns one.
		initialValues.put(KEY_ORDER, 0);
		
		return createBarcode(initialValues);
	}
	
	
	public long createBarcode(ContentValues initialValues){
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	
	public boolean deleteBarcode(long rowId){
		return mDb.delete(DATABASE_TABLE,KEY_ROWID+"="+rowId,null)>0;
	}
	
	public Cursor fetchAllBarcodes(){
		return fetchAllBarcodes(null);
	}
	public Cursor fetchAllBarcodesOrdered(){
		return fetchAllBarcodesOrdered(null);
	}

	public Cursor fetchAllBarcodes(String[] columns){
		return mDb.query(DATABASE_TABLE, columns, null, null, null, null, null);
	}
	public Cursor fetchAllBarcodesOrdered(String[] columns){
		return mDb.query(DATABASE_TABLE, columns, null, null, null, null, KEY_ORDER);
	}
	
	public Cursor fetchBarcode(long rowId) throws SQLException{
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_ROWID+"="+rowId, 
				null, null, null, null, null);
		
		if(mCursor !=null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Changes only code and desc. An exception or an unknown id gives false.
	 */
	public boolean updateBarcode(long rowId, String code, String desc){
		boolean result = false;
		try{
			ContentValues args = new ContentValues();
			args.put(KEY_CODE, code);
			args.put(KEY_DESC, desc);
			if(mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+rowId, null) > 0){
				result=true;
			}
		} 
		catch(Exception e){
		}
		return result;
	}
	
	
	public boolean updateIsBarcodeChecked(long rowId, boolean newValue){
		ContentValues args = new ContentValues();
		args.put(KEY_ENABLED, newValue);
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+rowId, null)>0;
	}

	public boolean updateBarcodesValue(long rowId,String KEY,String value){
		ContentValues args=new ContentValues();
		args.put(KEY, value);
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+rowId, null)>0;
	}

	
	public boolean updateBarcodesValues(long rowId,String[] KEYs,String[] values){
		boolean result=false;
		// Returns false without writing when the arrays differ in length, and also when no row
		// matched.
		if(KEYs.length==values.length){
			ContentValues args=new ContentValues();
			for(int i=0;i<KEYs.length;i++){
				args.put(KEYs[i], values[i]);
			}
			if(mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+rowId, null)>0){
				result=true;
			}
			return result;
		}
		return result;
	}
	
	
	public boolean setBarcodeEnabled(long rowId, boolean enable){
		ContentValues args = new ContentValues();
		args.put(KEY_ENABLED, enable);
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+rowId, null)>0;
	}
	
	public boolean isBarcodeEnabled(long rowId){
		boolean result = true;
		Cursor c = mDb.query(true,DATABASE_TABLE, new String[]{KEY_ENABLED},KEY_ROWID+"="+rowId 
					, null, null, null, null, null);
		if(c!=null){
			// Unlike isAlarmEnabled, a missing row leaves the result true; only a null cursor or a
			// stored 0 gives false.
			if(c.moveToFirst() && c.getInt(0)==0){
				result= false;
			}
			
			c.close();
		}
		else{
			result=false;
		}
		return result;
	}
	
	public Cursor getBarcode(long rowId){
		return mDb.query(DATABASE_TABLE, null, KEY_ROWID + "=" + rowId, null, null, null, null);
	}
	
	public Cursor getBarcodesEnabledCodesAndDesc(boolean orderBy){
		// "=1" matches rows stored as true, since ContentValues writes booleans as 1. Without
		// orderBy the row order is left to SQLite.
		if(orderBy){
			return mDb.query(DATABASE_TABLE, new String[]{KEY_CODE, KEY_DESC}, 
					KEY_ENABLED + "=1", null,null,null,KEY_ORDER);
		}
		else{
			return mDb.query(DATABASE_TABLE, new String[]{KEY_CODE, KEY_DESC}, 
							KEY_ENABLED + "=1", null,null,null,null);
		}

	}

	
	
	public Cursor getBarcodesWithCode(String code){
		// Exact match with quotes doubled. String.valueOf turns a null code into the text "null"
		// rather than throwing.
		Cursor c = mDb.query(DATABASE_TABLE, null, KEY_CODE + "='" + String.valueOf(code).replace("'","''") + "'",
                                      null, null, null, null);
		return c;
	}
	
public Cursor getBarcodesWithDescription(String description) {
		
		Cursor c =mDb.query(true, DATABASE_TABLE, null, KEY_DESC+ "='" + String.valueOf(description).replace("'","''") + "'", 
                null, null, null,null, null);
		
		return c;
	}


public long getNoBarcodesWithWhere(String where){
    // The where text goes into the statement as given. The finally block closes the statement even
    // when the query throws.
    android.database.sqlite.SQLiteStatement state = mDb.compileStatement("select count(*) from " + DATABASE_TABLE + " where " + where);
    try { return state.simpleQueryForLong(); } finally { state.close(); }
}

public long getNoBarcodesWithCode(String code){
	return getNoBarcodesWithWhere(KEY_CODE+"='"+String.valueOf(code).replace("'","''")+"'");
}
public long getNoBarcodesWithDescription(String description){
	// This calls replace directly without String.valueOf, so a null description throws
	// NullPointerException.
	return getNoBarcodesWithWhere(KEY_DESC+"='"+description.replace("'","''")+"'");
}
	
	/**
	 * Returns -1 when the query yields a null cursor or no row matches.
	 */
	public int getBarcodeOrderValue(long rowId){
        int result;
        Cursor c= mDb.query(true, DATABASE_TABLE, new String[]{KEY_ORDER},KEY_ROWID+"="+rowId 
                , null, null, null, null, null);
        if(c!=null){
            if(!c.moveToFirst()){
                c.close();
                return -1;
            }
            result= c.getInt(0);            
            c.close();
        }
        else{
            result=-1;
        }
        return result;
    }   
	
	public boolean setBarcodeOrderValue(long rowId,int order){
        ContentValues args = new ContentValues();
        args.put(KEY_ORDER, order);
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID+"="+rowId, null)>0;
    }
    
	public int clearAllBarcodes(){
		// The where clause "1" matches every row, so the return value is the number of barcodes
		// removed.
		return mDb.delete(DATABASE_TABLE, "1", null);
	}
	
	public void printAllBarcodesToLog(){
		Logger.log("printing all barcodes info");
		Cursor c = fetchAllBarcodes();
		if(c==null)
			Logger.log("c == null, cant print");
		else{
			int size = c.getCount();
			Logger.log("noBarcodes: " + size);
			if (c.moveToFirst()) {
				do {
					String info="";
					// Each row is logged as its column values joined by semicolons.
					for (int i = 0; i < c.getColumnCount(); i++) {
						info+=""+c.getString(i)+";";
					}

					Logger.log("id=" + info);
				} while (c.moveToNext());
			}
			c.close();
		}
		Logger.log("all barcodes printed");
	}
}
