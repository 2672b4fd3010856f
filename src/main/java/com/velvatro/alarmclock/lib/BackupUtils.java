/*
 * Copies the app's alarms, barcodes and default shared preferences to files in an app folder on
 * external storage, and reads them back. backupData and restoreData each check that storage is
 * mounted, then handle the three kinds in turn. Each kind has its own try block, so one failure
 * only adds an error line to the returned status text. Alarm and barcode rows are stored as text:
 * one row per line, with fields escaped and joined by a separator. Preferences are stored as one
 * serialized map. The key arrays fix the field order that saving and loading share.
 */
package com.velvatro.alarmclock.lib;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.communication.InfoSender;
import com.velvatro.alarmclock.lib.activities.BarcodeManager;
import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;
import com.velvatro.alarmclock.lib.databases.BarcodesDbAdapter;
import com.velvatro.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BackupUtils {
	
	//--REGION SEPERATOR-- Very important since it seperates columns. Also must be platform independant
	
	private static String SEPERATOR_PART = ";"; 	//WARNING DO NOT CHANGE
	/**
	 * readLine splits rows on line ends. A raw newline inside a field would therefore break a row,
	 * which is why codeSpecials escapes it.
	 */
	private static String SEPERATOR_WHOLE = "\n"; 	//WARNING DO NOT CHANGE 
	
	//--REGION SPECIAL-- To be used instead of the above characters
	
	//Special character marks
	private static String SPECIAL = "+";		//WARNING DO NOT CHANGE (Marks where special characters are encoded

	/**
	 * Index i of SPECIAL_ORIGINAL pairs with index i of SPECIAL_CODED. The marker comes first so
	 * that encoding escapes existing '+' before the other escapes add new ones.
	 */
	private static final String SPECIAL_ORIGINAL[] =  { SPECIAL   , SEPERATOR_PART   , SEPERATOR_WHOLE    }; 
	private static final String SPECIAL_CODED[]    =  { SPECIAL+"S", SPECIAL+"P"      , SPECIAL+"N"         };
	
	//--REGION KEYS-- Keys of database columns
	
	private static String KEYS_ALARMS[] = new String[] { "time", "desc", "motiv", "enabled", "days", "sound", "snooze"
																					   , "methods"
																					   , "sleeper"
																					   , "defaults"
																					   , "vibrate"
																					   , "dim"
																					   , "volume"
																					   , "awake"
																					   , "sleepertime"
																					   , "app"
																					   , "fsnooze_u"
																					   , "fsnooze_s"};
	
	/**
	 * As with KEYS_ALARMS, array order is the field position in the file, so reordering or
	 * inserting keys makes existing backups load into the wrong columns. loadBarcodesFromFile
	 * relies on index 0 being the code and index 1 the description.
	 */
	private static String KEYS_BARCODES[] = new String[] {"code", "desc", "enabled" };
	
	//--REGION EXCLUDED--
	
	private static final String EXCLUDED_PREFS[] = {
		"version",
		"lCountedVisit",
		"showIcon",
		"next_alarm_time",
		"next_alarm_skip"
	};
	
	//--REGION BACKUP--
	
	/**
	 * Backups all user information: Alarms, Barcodes, Preferences.
	 * @return Result of backup
	 */
	public static String backupData(Context context){
		// Status text is built up section by section. Each section adds a heading and then either
		// the ok message, with $1 replaced by the file path, or an error message.
		String infoText = "";
		
		//---Check Storage
		String state = Environment.getExternalStorageState();
		// If storage is not mounted, nothing is written and only the not-mounted message is
		// returned.
		if(!Environment.MEDIA_MOUNTED.equals(state)) {
			//We can't read/write to sdcard
			 infoText = context.getString(R.string.error_external_notmounted);
			 return infoText;
		}
		
		//---App folder
		File directory = Environment.getExternalStorageDirectory();
	    // The folder is not created here. If it is missing, opening each file throws and each
	    // section reports an error.
	    File folder = new File(directory, context.getString(R.string.app_folder));
		
	    
	    //---Save shared preferences
    	infoText += context.getString(R.string.backup_text_prefs) + "\n";

		// This section's exception is caught here, so the alarm and barcode sections still run
		// after a preference failure.
		try{
			//Save to file
			File backupFile = new File(folder,context.getString(R.string.backup_file_prefs));
			saveSharedPreferencesToFile(context,backupFile);
			
			//Create info text
			String infoTextSuccesful = context.getString(R.string.backup_save_ok);
			infoTextSuccesful = infoTextSuccesful.replace("$1", backupFile.toString());
			infoText += infoTextSuccesful;
		}catch(Exception e){
			Logger.logExceptionNoBugsense(e);
			infoText += context.getString(R.string.backup_error);
		}
		
		
		//---Save alarms
		infoText += "\n\n" + context.getString(R.string.backup_text_alarms) + "\n";
		
		try{
			AlarmsDbAdapter adapter = AlarmsDbAdapter.getInstance(context);
		
			//Save to file
			File file = new File(folder,context.getString(R.string.backup_file_alarms));
			saveAlarmsToFile(adapter, file);
			
			//Create info text
			String infoTextSuccesful = context.getString(R.string.backup_save_ok);
			infoTextSuccesful = infoTextSuccesful.replace("$1", file.toString());
			infoText += infoTextSuccesful;
		}catch(Exception e){
			Logger.logExceptionNoBugsense(e);
			infoText += context.getString(R.string.backup_error);
		}
		
		//---Save barcodes
		infoText += "\n\n" + context.getString(R.string.backup_text_barcodes) + "\n";
		
		try{
			BarcodesDbAdapter adapter = BarcodesDbAdapter.getInstance(context);
		
			//Save to file
			File file = new File(folder,context.getString(R.string.backup_file_barcodes));
			saveBarcodesToFile(adapter, file);
			
			//Create info text
			String infoTextSuccesful = context.getString(R.string.backup_save_ok);
			infoTextSuccesful = infoTextSuccesful.replace("$1", file.toString());
			infoText += infoTextSuccesful;
		}catch(Exception e){
			Logger.logExceptionNoBugsense(e);
			infoText += context.getString(R.string.backup_error);
		}
		
		return infoText;
	}
	
	//--REGION RESTORE-- 
	
	/**
	 * Restores all user information: Alarms, Barcodes, Preferences.
	 * @return Result of restore
	 */
	public static String restoreData(Context context, boolean clearOldData){
		// Built the same way as in backupData, with one heading and one result per section, plus a
		// closing restart note.
		String infoText = "";
		
		//---Check Storage
		String state = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(state)) {
			//We can't read/write to the sdcard
			 infoText = context.getString(R.string.error_external_notmounted);
			 return infoText;
		}
		
		//---Get objects
		AlarmsDbAdapter alarmsDB = AlarmsDbAdapter.getInstance(context);
		BarcodesDbAdapter barcodesDB = BarcodesDbAdapter.getInstance(context);
		
		//---Clear old data
		if(clearOldData){
			// Clearing happens before any file is checked. When clearOldData is true, the old
			// alarms and barcodes are removed even if the backup files are missing or fail to
			// load.
			alarmsDB.clearAllAlarms();
			barcodesDB.clearAllBarcodes();
			InfoSender.sendAlarmsOverrided(context);
		}
		
		//---App folder
		File directory = Environment.getExternalStorageDirectory();
	    File folder = new File(directory, context.getString(R.string.app_folder));
	    
	    
	    //---Restore shared preferences
	    infoText += context.getString(R.string.backup_text_prefs) + "\n";
		
	    File prefsFile = new File(folder,context.getString(R.string.backup_file_prefs));
		// A missing file adds the no-file message with its path but does not stop the later
		// sections.
		if(prefsFile.exists()){
			try{
				//load from file
				loadSharedPreferencesFromFile(context,prefsFile);
				
				//Create info text
				String infoTextSuccesful = context.getString(R.string.backup_load_ok);
				infoTextSuccesful = infoTextSuccesful.replace("$1", prefsFile.toString());
				infoText += infoTextSuccesful;
			}catch(Exception e){
				Logger.logExceptionNoBugsense(e);
				infoText += context.getString(R.string.backup_error);
			}
		}else{
			//No file
			String infoTextFailure = context.getString(R.string.backup_error_nofile);
			infoTextFailure = infoTextFailure.replace("$1", prefsFile.toString());
			infoText += infoTextFailure;
			
		}
	    
	    
		//---Restore alarms
		infoText += "\n\n" + context.getString(R.string.backup_text_alarms) + "\n";
		
		File alarmsFile = new File(folder,context.getString(R.string.backup_file_alarms));
		if(alarmsFile.exists()){
			// succ stays false when loading throws. An exception and a load where some rows failed
			// therefore produce the same error message.
			boolean succ = false;
			try{
				//Load file
				succ = loadAlarmsFromFile(alarmsDB, alarmsFile);
			}catch(Exception e){
				Logger.logExceptionNoBugsense(e);
			}
			
			if(succ){
				//Create info text
				String infoTextSuccesful = context.getString(R.string.backup_load_ok);
				infoTextSuccesful = infoTextSuccesful.replace("$1", alarmsFile.toString());
				infoText += infoTextSuccesful;
			}else{
				//Create info text
				infoText += context.getString(R.string.backup_error);
			}
		}else{
			String infoTextFailure = context.getString(R.string.backup_error_nofile);
			infoTextFailure = infoTextFailure.replace("$1", alarmsFile.toString());
			infoText += infoTextFailure;
		}
		
		//--REGION RESTORE BARCODES
		infoText += "\n\n" + context.getString(R.string.backup_text_barcodes) + "\n";
		
		File barcodesFile = new File(folder,context.getString(R.string.backup_file_barcodes));
		if(barcodesFile.exists()){
			try{
				//Load from file
				boolean allAdded = loadBarcodesFromFile(barcodesDB, barcodesFile);
				String infoTextSuccesful;
				// false means some barcodes were skipped or renamed. That case gets its own
				// message rather than the error text.
				if(allAdded){
					infoTextSuccesful = context.getString(R.string.backup_load_ok);
				}else{
					infoTextSuccesful = context.getString(R.string.backup_load_ok_barcodes_changed);
				}
				infoTextSuccesful = infoTextSuccesful.replace("$1", barcodesFile.toString());
				infoText += infoTextSuccesful;
			}catch(Exception e){
				Logger.logExceptionNoBugsense(e);
				infoText += context.getString(R.string.backup_error);
			}
		}else{
			String infoTextFailure = context.getString(R.string.backup_error_nofile);
			infoTextFailure = infoTextFailure.replace("$1", barcodesFile.toString());
			infoText += infoTextFailure;
		}
		
		// The restart note is added after every restore that got past the storage check, whatever
		// the section results.
		infoText += "\n\n" + context.getString(R.string.backup_load_restart);
		
		return infoText;
	}
	
	
	//--REGION ALARMS-- 
	
	private static void saveAlarmsToFile(AlarmsDbAdapter adapter, File file) throws Exception{
		saveObjectsToFile(adapter.fetchAllAlarms(), file, KEYS_ALARMS);
	}
	
	/**
	 * Inserts each line of the file as a new alarm. A bad line is logged and skipped, and the
	 * result is false if any line failed.
	 */
	private static boolean loadAlarmsFromFile(AlarmsDbAdapter adapter, File file) throws Exception{
		FileInputStream fis = new FileInputStream(file);
		Vector<String> objectsInfo = loadObjectsFromStream(fis);
		
		boolean addedAllSuccesfully = true; //If an alarm fails we can't succeed
		
		for(String objectInfo : objectsInfo){
			try{
				//Get values
				ContentValues initialValues = loadInitialValuesFromString(objectInfo, KEYS_ALARMS);
				// skips is not in the backup, so each restored alarm starts at 0. r_wums is not
				// among KEYS_ALARMS either, so the parsed values never contain it and it is set to
				// 0 here.
				initialValues.put("skips", 0);
				if(!initialValues.containsKey("r_wums")){
					initialValues.put("r_wums", 0);
				}
				
				//Add to db
				adapter.createAlarm(initialValues);
			}catch(Exception e){
				addedAllSuccesfully = false;
				Logger.logExceptionNoBugsense(e,"Can't load: " + objectInfo);
			}
		}
		
		return addedAllSuccesfully;
	}
	
	//--REGION BARCODES-- 
	
	private static void saveBarcodesToFile(BarcodesDbAdapter adapter, File file) throws Exception{
		saveObjectsToFile(adapter.fetchAllBarcodes(), file, KEYS_BARCODES);
	}
	
	/**
	 * Duplicate codes are skipped. A duplicate description is replaced by an unused one from
	 * BarcodeManager. Either case makes the result false.
	 */
	private static boolean loadBarcodesFromFile(BarcodesDbAdapter adapter, File file) throws Exception{
		FileInputStream fis = new FileInputStream(file);
		Vector<String> objectsInfo = loadObjectsFromStream(fis);
		
		boolean addedAllSuccesfully = true; //If a barcode code/desc fails to add then return false
		
		for(String objectInfo : objectsInfo){
			try{
				//Check if this code already exists or desc
				String[] vals = objectInfo.split(SEPERATOR_PART);
				for(int i=0; i<vals.length; i++) vals[i] = decodeSpecials(vals[i]);
				
				if(adapter.getNoBarcodesWithCode(vals[0])>0){
					//Code exists
					addedAllSuccesfully = false;
					continue;
				}
				if(adapter.getNoBarcodesWithDescription(vals[1])>0){
					//Decs exists (need to add new one)
					vals[1] = BarcodeManager.getUnusedDescription(adapter,vals[1],"_");
					addedAllSuccesfully = false;
				}
				
				//Get values
				int noKeys = KEYS_BARCODES.length;
				ContentValues initialValues = new ContentValues();
				for(int i=0; i<noKeys; i++){
					initialValues.put(KEYS_BARCODES[i], vals[i]);
				}
				
				//New barcode
				initialValues.put("order_key",0);
				long rowId = adapter.createBarcode(initialValues);
				adapter.setBarcodeOrderValue(rowId, (int)rowId);
			}catch(Exception e){
				addedAllSuccesfully = false;
				Logger.logExceptionNoBugsense(e,"Can't load: " + objectInfo);
			}
		}
		
		return addedAllSuccesfully;
	}
	
	//--REGION PREFERENCES--
	
	private static final List<String> PREFS_FILE_CLASSES = Arrays.asList("java.util.HashMap", "java.util.HashSet",
			"java.lang.Boolean", "java.lang.Number", "java.lang.Float", "java.lang.Integer", "java.lang.Long");
	
	/**
	 * Removes the excluded keys from the getAll map, then writes the map with a single writeObject
	 * call that loadSharedPreferencesFromFile reads back with readObject.
	 */
	public static void saveSharedPreferencesToFile(Context c, File dst) throws Exception{
	    ObjectOutputStream output = null;
	    try {
	        output = new ObjectOutputStream(new FileOutputStream(dst));
	        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
	        
	        Map<String, ?> prefs = pref.getAll();
	        
	        //Remove excluded prefs
	        for(String excludedPrefKey : EXCLUDED_PREFS){
	        	prefs.remove(excludedPrefKey);
	        }
	        
	        output.writeObject(prefs);
	    } finally {
	        if(output != null) output.close();
	    }
	}

	public static void loadSharedPreferencesFromFile(Context c, File src) throws Exception{
	    FileInputStream fis = new FileInputStream(src);
	    try{
	    // The file lies on shared storage, so only the classes of a saved preferences map are read.
	    ObjectInputStream input = new ObjectInputStream(fis){
	    	@Override
	    	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	    		// Number has to be listed because the stream descriptors of Integer, Long and
	    		// Float name it as their superclass. String needs no entry, since serialization
	    		// writes strings without a class descriptor.
	    		if(!PREFS_FILE_CLASSES.contains(desc.getName()))
	    			throw new InvalidClassException(desc.getName(), "not a preference value");
	    		return super.resolveClass(desc);
	    	}
	    };
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
	    SharedPreferences.Editor prefEdit = prefs.edit();
	    
	    @SuppressWarnings("unchecked")
		Map<String, ?> entries = (Map<String, ?>) input.readObject();
	    
        //Remove excluded prefs
        for(String excludedPrefKey : EXCLUDED_PREFS){
        	entries.remove(excludedPrefKey);
        }

	    // Values of any type not matched below, such as a HashSet, are dropped.
	    for(Map.Entry<String, ?> entry : entries.entrySet()){
	        Object v = entry.getValue();
	        String key = entry.getKey();

	        if(v instanceof Boolean){
	        	prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
	        }else if (v instanceof Float){
	        	prefEdit.putFloat(key, ((Float) v).floatValue());
	        }else if (v instanceof Integer){
	        	prefEdit.putInt(key, ((Integer) v).intValue());
	        }else if (v instanceof Long){
	        	prefEdit.putLong(key, ((Long) v).longValue());
	        }else if (v instanceof String){
	        	prefEdit.putString(key, ((String) v));
	        }
	    }
	    
	    // commit writes all restored values together. Existing keys that are not in the file are
	    // kept, because the editor only puts values.
	    prefEdit.commit();	    
	    input.close();
	    }finally{
	    	fis.close();
	    }
	}
	
	
	//--REGION HELPER--
	
	private static void saveObjectsToFile(Cursor objects, File file, String keys[]) throws Exception{
		// The nested finally blocks close the writer and then the cursor, even if writing a row
		// throws.
		try{
		BufferedWriter buf = new BufferedWriter(new FileWriter(file));
		try{
		
		//Each item
		for (objects.moveToFirst(); !objects.isAfterLast(); objects.moveToNext()){
			saveObjectToFile(objects, buf ,keys);
		}
		//Each item
		
		}finally{
		buf.close();
		}
		}finally{
		objects.close();
		}
	}
	
	/**
	 * Every field, the last one included, is followed by the separator. For example, values 7, a;b
	 * and 1 are written as "7;a+Pb;1;" plus a newline.
	 */
	private static void saveObjectToFile(Cursor object, BufferedWriter writer, String keys[]) throws Exception{
		int noKeys = keys.length;
		
		//Each object row
		for(int i=0; i<noKeys; i++){
			String val = object.getString(object.getColumnIndex(keys[i]));
			val = codeSpecials(val);
			
			writer.append(val + SEPERATOR_PART);
		}
		//Each object row
		
		//New line for each object
		writer.append(SEPERATOR_WHOLE);
	}
	
	private static ContentValues loadInitialValuesFromString(String info, String keys[]) throws Exception{
		ContentValues initialValues = new ContentValues();
		int noKeys = keys.length;
		
		//Split by seperator
		String[] vals = info.split(SEPERATOR_PART);
		// split drops trailing empty strings, so the separator after the last field does not add
		// an element: "7;a+Pb;1;" gives 3 values. If the last field is empty, as in "7;x;;", only
		// 2 values remain and the row is rejected.
		if(vals.length!=noKeys) throw new Exception("vals.length=" + vals.length + " != noKeys=" + noKeys + " Info:" + info);
		
		for(int i=0; i<noKeys; i++){
			String val = vals[i];
			val = decodeSpecials(val);
			initialValues.put(keys[i], val);
		}
		
		return initialValues;
	}
	
	//--REGION IO HELPER--
	
	private static Vector<String> loadObjectsFromStream(InputStream inputStream) throws Exception{
		Vector<String> objectsInfo = new Vector<String>();
		
		// Each line is one row. Closing the reader also closes the stream passed in by the load
		// methods.
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,Charset.forName("UTF-8")));
		try{
		String line;

		//Each object
		while ((line = br.readLine()) != null) {
			objectsInfo.add(line);
		}
		//Each object
		}finally{
			br.close();
		}
		
		return objectsInfo;
	}
	
	//--REGION CODE SPECIALS--
	
	private static String codeSpecials(String text){
		// For example, "a;b+" becomes "a;b+S" after the '+' step and "a+Pb+S" after the ';' step.
		// decodeSpecials then turns "+P" back into ';' before "+S" back into '+', which restores
		// "a;b+".
		for(int i=0;i<SPECIAL_ORIGINAL.length;i++){
			text = text.replace(SPECIAL_ORIGINAL[i],SPECIAL_CODED[i]);
		}
		
		return text;
	}
	
	private static String decodeSpecials(String text){
		//We iterate backwards so that the special marker itself is decoded last
		for(int i=SPECIAL_ORIGINAL.length-1;i>=0;i--){
			text = text.replace(SPECIAL_CODED[i],SPECIAL_ORIGINAL[i]);
		}
		
		return text;
	}

}
