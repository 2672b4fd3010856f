/*
 * Migrates alarm settings kept by older app versions, in the alarms database and in shared
 * preferences, to the formats later code reads. checkVersionChanges runs a chain of steps, each
 * gated by verFrom being below a version constant, and most steps skip a fresh install (verFrom
 * 0). After them it calls VersionsManagerUpdatesPost200.checkVersionChanges and ORs in its flags.
 * Music settings are five-field pipe strings: type, uri or path, an extra field, volume and name.
 * The private helpers rewrite these strings by replacing the DEFAULT_RINGTONE_URI placeholder with
 * the device ringtone and by turning content URIs into file paths. Problems are reported as bit
 * flags that every step ORs into one int.
 */
package com.velvatro.alarmclock.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;
import com.velvatro.logger.Logger;
import com.velvatro.musicmodule.MusicUtils;
import com.velvatro.utils.NotificationUtils;
import com.velvatro.utils.Utils;

public class VersionsManagerUpdatesPre200 {

	/**
	 * Version codes compared numerically against verFrom; they are declared out of order, so only
	 * their values matter (VER_140 = 7 < VER_150 = 12). VER_FRESH_INSTALL, 0, means no earlier
	 * version, and VER_CURRENT, 49, is above every other constant.
	 */
	public static final int VER_FRESH_INSTALL = 0;
	public static final int VER_150 = 12;
	public static final int VER_140 = 7;
	public static final int VER_160 = 17;
	public static final int VER_181b = 29;
	public static final int VER_180_rel = 27;
	public static final int VER_172 = 20;
	public static final int VER_1910c = 46;
	public static final int VER_1910b = 45;
	public static final int VER_1910 = 44;
	public static final int VER_199b = 42;
	public static final int VER_199c = 43;
	public static final int VER_199 = 41;
	public static final int VER_198 = 38;
	public static final int VER_200 = 47;
	public static final int VER_198c = 40;
	public static final int VER_198b = 39;
	public static final int VER_197 = 37;
	public static final int VER_196 = 36;
	public static final int VER_195 = 35;
	public static final int VER_190 = 30;
	public static final int VER_CURRENT = 49;
	/**
	 * Placeholder text searched for inside stored sound and snooze strings;
	 * removeRingtoneDefaultUri replaces it with a real ringtone or a loud-noise fallback.
	 */
	private static final String DEFAULT_RINGTONE_URI = "DEFAULT_RINGTONE_URI";
	/**
	 * Preference key that doUpdate199b sets to true only after both of its rewrites return without
	 * throwing.
	 */
	private static final String PREF_MUSICS_199b_FIXED = "199bMusics";

	/**
	 * Updating values in database if version updated.<br>
	 * <p>
	 * Written in order to make work properly on changing versions of databases.<br>
	 * Can change variables in preferences or change losed part of database.<br>
	 * <p>
	 * To define new update steps add int value of previous public static constants VER_X and if verFrom<VER_X the code for
	 * changing values.
	 * 
	 * @return update result as bit flags of problems occured during update values,
	 *         <ol>
	 *         <li>1<<5 flag is set (no music chosen in default values)</li>
	 *         <li>1<<6 flag is set (no music chosen in alarms)</li>
	 *         <li>1<<8 flag is set (music not found)</li>
	 *         <li>1<<9 flag is set (update step failed)</li>
	 *         </ol>
	 *         together with the flags of the later updates.
	 */
	public static int checkVersionChanges(Context context, SharedPreferences prefs, AlarmsDbAdapter db,
			boolean justInstalled, int verFrom) {

		// Accumulates the 1<<5, 1<<6, 1<<8 and 1<<9 problem flags from every step that runs, plus
		// any flags from the post-2.0.0 steps.
		int updated = 0x0;
		// Without a version change, only the 199b music fix can run, and only while its done-flag
		// is still false. The post-2.0.0 steps are not called on this path.
		if (verFrom == VER_CURRENT) {
			if(!prefs.getBoolean(PREF_MUSICS_199b_FIXED, false)){
				updated = doUpdate199b(context,db,prefs);
			}
		} else {
			Logger.log("=== APP UPDATING FROM " + verFrom); 
			// Pre-1.4.0 data stores a plain ringtone uri and a separate volume per alarm; each
			// row's sound and snooze are rebuilt as five-field strings. For example, a resolvable
			// uri with volume 7 and title Beep becomes "1|uri|0|7|Beep".
			if (verFrom < VER_140 && verFrom != VER_FRESH_INSTALL) {

				boolean addSnooze = prefs.getBoolean(context.getString(R.string.snoozemusic_enable_key), false);

				
				Cursor alarms = db.fetchAllAlarms();
				Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				String defUri = defaultUri != null ? defaultUri.toString() : "";
				// On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop body
				// never runs. The same pattern is used for every cursor loop below.
				alarms.moveToFirst();
				while (!alarms.isAfterLast()) {

					int vol = alarms.getInt(alarms.getColumnIndex("volume"));
					String uriString = alarms.getString(alarms.getColumnIndex("sound"));
					Ringtone chosenTone = RingtoneManager.getRingtone(context, Uri.parse(uriString));
					// A stored uri that no longer gives a Ringtone is replaced by the system
					// default ringtone. If that also fails, the name becomes "0" and the uri
					// becomes empty.
					if (chosenTone == null) {
						if (defUri.length() != 0) {
							uriString = defUri;
							chosenTone = RingtoneManager.getRingtone(context, Uri.parse(uriString));
						}
					}

					String name;
					if (chosenTone != null) {
						name = chosenTone.getTitle(context);
					} else {
						name = "0";
						uriString = "";
					}
					String musicText = "1" + "|" + uriString + "|0|" + vol + "|" + name;

					String snoozeText;
					if (!addSnooze) {
						// With snooze music off, snooze becomes type "0" with zero fields.
						// Otherwise it becomes type "4" with the default ringtone uri, which may
						// be empty. Both keep the alarm's volume.
						snoozeText = "0" + "|" + 0 + "|" + 0 + "|" + vol + "|" + 0;
					} else {
						snoozeText = "4" + "|" + defUri + "|" + 0 + "|" + vol + "|" + 0;
					}

					long id = alarms.getLong(alarms.getColumnIndex("_id"));
					db.updateAlarmsValues(id, new String[] { "sound", "snooze" }, new String[] {
							musicText, snoozeText });

					alarms.moveToNext();
				}
				alarms.close();

				// The same rebuild is applied to the global default alarm music, read from
				// music_key and written to musicdialog_key_alarm.
				String alarmUri = prefs.getString(context.getString(R.string.music_key),
						DEFAULT_RINGTONE_URI);
				int vol = prefs.getInt(context.getString(R.string.volume_key),
						Integer.valueOf(context.getString(R.string.volume_def)));

				Ringtone chosenTone = RingtoneManager.getRingtone(context, Uri.parse(alarmUri));
				if (chosenTone == null) {
					if (defUri.length() != 0) {
						alarmUri = defUri;
						chosenTone = RingtoneManager.getRingtone(context, Uri.parse(alarmUri));
					}
				}
				String name;
				if (chosenTone != null) {
					name = chosenTone.getTitle(context);
				} else {
					name = "0";
					alarmUri = "";
				}

				String musicText = "1" + "|" + alarmUri + "|0|" + vol + "|" + name;
				prefs.edit().putString(context.getString(R.string.musicdialog_key_alarm), musicText).commit();
			}

			// Rewrites only the rows whose hour or minute is below 10, using
			// Utils.getSaveableTimeString; the other rows keep their stored text.
			if (verFrom < VER_150 && verFrom != VER_FRESH_INSTALL) {

				Cursor alarms = db.fetchAllAlarms(new String[] { "time", "_id" });
				alarms.moveToFirst();
				while (!alarms.isAfterLast()) {
					String time = alarms.getString(0);
					int h = Utils.getHour(time);
					int m = Utils.getMinute(time);
					if (h < 10 || m < 10) {

						time = Utils.getSaveableTimeString(h, m);
						db.updateAlarmsValue(alarms.getLong(1), "time", time);
					}
					alarms.moveToNext();
				}
				alarms.close();
			}

			// Replaces "No music chosen!" entries. Changes to preferences set 1<<5 (32), and
			// changes to alarm rows set 1<<6 (64).
			if (verFrom < VER_160 && verFrom != VER_FRESH_INSTALL) {

				// get alarm and snooze default values:
				String defAlarmVal = prefs.getString(context.getString(R.string.musicdialog_key_alarm),
						context.getString(R.string.musicdialog_defaultvalue_alarm));
				String defSnoozeVal = prefs.getString(context.getString(R.string.musicdialog_key_snooze),
						context.getString(R.string.musicdialog_defaultvalue_snooze));

				// check if no information about selected music
				if (defAlarmVal.endsWith("No music chosen!")) {

					updated |= 1 << 5;
					// Keeps the volume (field 3). The type becomes "6", fields 1 and 2 become 0,
					// and the name becomes the first loud-noise name.
					String[] methodFields = defAlarmVal.split("\\|");
					defAlarmVal = "6" + "|" + 0 + "|" + 0 + "|" + methodFields[3] + "|"
							+ context.getResources().getStringArray(R.array.musicdialog_loudnoises_names)[0];
					// save changes
					prefs.edit().putString(context.getString(R.string.musicdialog_key_alarm), defAlarmVal).commit();

				}
				if (defSnoozeVal.endsWith("No music chosen!")) {
					updated |= 1 << 5;
					// The snooze default copies the alarm default as it stands now, possibly just
					// rewritten above, so this check must stay after the alarm check.
					defSnoozeVal = defAlarmVal;
					// save changes
					prefs.edit().putString(context.getString(R.string.musicdialog_key_snooze), defSnoozeVal).commit();

				}

				// Rows are counted before the bulk update so that a different number of updated
				// rows can be logged.
				int emptyAlarms = db.getNoRecordsWithTextsLike("sound", "%" + "No music chosen!");
				int updatedNo = 0;
				if (emptyAlarms > 0) {
					updated |= 1 << 6;
					updatedNo = db.updateAlarmsValues("sound like '%" + "No music chosen!" + "'",
							new String[] { "sound" }, new String[] { defAlarmVal });
					if (updatedNo != emptyAlarms) {
						Logger.log("Error: badAlarms=" + emptyAlarms + " updated=" + updatedNo);
					}
				}
				int emptySnooze = db.getNoRecordsWithTextsLike("snooze", "%" + "No music chosen!");
				if (emptySnooze > 0) {
					updated |= 1 << 6;
					updatedNo = db.updateAlarmsValues("snooze like '%" + "No music chosen!" + "'",
							new String[] { "snooze" }, new String[] { defSnoozeVal });
					if (updatedNo != emptySnooze) {
						Logger.log("Error: badSnoozes=" + emptySnooze + " updated=" + updatedNo);
					}
				}
			}

			// Runs for fresh installs too. The column check keeps the ALTER from being applied to
			// a table that already has "awake".
			if (verFrom < VER_172) {
				if (!db.checkIfHasTheColumn("awake"))
					db.alterDatabase("awake" + " boolean not null default " + 0 + ";");
			}
			
			// wake up methods strings length and music paths update:
			if (verFrom < VER_180_rel && verFrom != VER_FRESH_INSTALL) {

				// setting length of methods strings in preferences and alarms:
				updateWakeUpMethodsStringsLength(context, prefs, db);

				// Convert sound from uris to paths:
				ContentResolver contRes = context.getContentResolver();
				// Fallback music string in which $1 is replaced by a volume. For example, volume 5
				// gives "6|0|1|5|" followed by the first noise name.
				String firstMethodString = "6|0|1|$1|"
						+ context.getString(R.string.musicdialog_first_noise_name);

				String alarmVal = prefs.getString(context.getString(R.string.musicdialog_key_alarm), null);
				if (alarmVal != null) {
					try {
						String[] fields = alarmVal.split("\\|");

						Uri musicUri = null;
						// Types 2 and 5 keep a MediaStore row id in field 1, queried on external
						// or internal storage. That id is replaced by the row's DATA column; other
						// types are left as they are.
						if (Integer.valueOf(fields[0]).intValue() == 2) {
							musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						} else if (Integer.valueOf(fields[0]).intValue() == 5) {
							musicUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
						}

						if (musicUri != null) {
							String uri = fields[1];
							Cursor csr = contRes.query(musicUri, new String[] { MediaStore.Audio.Media.DATA },
									MediaStore.Audio.Media._ID + "=" + uri, null, null);
							String musicvalue = null;
							if (csr != null) {
								if (csr.moveToFirst()) {
									uri = csr.getString(0);
									musicvalue = fields[0] + "|" + uri + "|" + fields[2] + "|" + fields[3] + "|" + fields[4];
								}
								csr.close();
							}

							// If no media row is found or the query returns null, the loud-noise
							// fallback is stored with the old volume, and 1<<8 (256) is set.
							if (musicvalue == null) {
								musicvalue = firstMethodString.replace("$1", fields[3]);
								updated |= 1<<8;
							}
							prefs.edit().putString(context.getString(R.string.musicdialog_key_alarm), musicvalue).commit();
						}

					} catch (Exception e) {
						// A value that cannot be parsed, such as a non-numeric type or too few
						// fields, is logged and the preference is left unchanged.
						Logger.logExceptionNoBugsense(e, "Error updating alarm music def");
					}
				}

				String snoozeVal = prefs.getString(context.getString(R.string.musicdialog_key_snooze), null);
				if (snoozeVal != null) {
					try {
						String[] fields = snoozeVal.split("\\|");

						Uri musicUri = null;
						if (Integer.valueOf(fields[0]).intValue() == 2) {
							musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						} else if (Integer.valueOf(fields[0]).intValue() == 5) {
							musicUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
						}
						if (musicUri != null) {
							String uri = fields[1];
							Cursor csr = contRes.query(musicUri, new String[] { MediaStore.Audio.Media.DATA },
									MediaStore.Audio.Media._ID + "=" + uri, null, null);
							String musicvalue = null;
							if (csr != null) {
								if (csr.moveToFirst()) {
									uri = csr.getString(0);
									musicvalue = fields[0] + "|" + uri + "|" + fields[2] + "|" + fields[3] + "|" + fields[4];
								}
								csr.close();
							}

							if (musicvalue == null) {
								musicvalue = firstMethodString.replace("$1", fields[3]);
								updated |= 1<<8;
							}
							prefs.edit().putString(context.getString(R.string.musicdialog_key_snooze), musicvalue).commit();
						}
					} catch (Exception e) {
						Logger.logExceptionBugsense(e, "Error updating snooze music def");
					}
				}

				// Each alarm row goes through the same conversion, but here a null cursor or a
				// missing row throws inside the try. The catch then writes the loud-noise fallback
				// for that column and sets 1<<8.
				Cursor alarms = db.fetchAllAlarms(new String[] { "_id", "sound",
						"snooze" });
				alarms.moveToFirst();
				while (!alarms.isAfterLast()) {
					long id = alarms.getLong(0);
					// Volume used by the fallback when parsing fails before field 3 has been read.
					int vol = 9;

					try {
						String musicvalue = alarms.getString(1);
						String[] fields = musicvalue.split("\\|");
						Uri musicUri = null;
						if (Integer.valueOf(fields[0]).intValue() == 2) {
							musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						} else if (Integer.valueOf(fields[0]).intValue() == 5) {
							musicUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
						}
						if (musicUri != null) {
							vol = Integer.valueOf(fields[3]).intValue();
							String uri = fields[1];
							Cursor csr = contRes.query(musicUri, new String[] { MediaStore.Audio.Media.DATA },
									MediaStore.Audio.Media._ID + "=" + uri, null, null);
							try {
								csr.moveToFirst();
								uri = csr.getString(0);
							} finally {
								csr.close();
							}
							musicvalue = fields[0] + "|" + uri + "|" + fields[2] + "|" + fields[3] + "|" + fields[4];
							db.updateAlarmsValue(id, "sound", musicvalue);
						}
					} catch (Exception e) {
						Logger.logExceptionNoBugsense(e, "Error updating alarm music ");
						updated |= 1<<8;
						db.updateAlarmsValue(id, "sound", firstMethodString.replace("$1", vol + ""));
					}

					// Reset so that a failure on snooze does not reuse the volume parsed from
					// sound.
					vol = 9;
					try {
						String musicvalue = alarms.getString(2);
						String[] fields = musicvalue.split("\\|");
						Uri musicUri = null;
						if (Integer.valueOf(fields[0]).intValue() == 2) {
							musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						} else if (Integer.valueOf(fields[0]).intValue() == 5) {
							musicUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
						}
						if (musicUri != null) {
							vol = Integer.valueOf(fields[3]).intValue();
							String uri = fields[1];
							Cursor csr = contRes.query(musicUri, new String[] { MediaStore.Audio.Media.DATA },
									MediaStore.Audio.Media._ID + "=" + uri, null, null);
							try {
								csr.moveToFirst();
								uri = csr.getString(0);
							} finally {
								csr.close();
							}

							musicvalue = fields[0] + "|" + uri + "|" + fields[2] + "|" + fields[3] + "|" + fields[4];
							db.updateAlarmsValue(id, "snooze", musicvalue);
						}
					} catch (Exception e) {
						Logger.logExceptionNoBugsense(e, "Error updating alarm snooze ");
						updated |= 1<<8;
						db.updateAlarmsValue(id, "snooze", firstMethodString.replace("$1", vol + ""));
					}
					alarms.moveToNext();
				}
				alarms.close();
			}

			// Copies the global free-snooze count into fsnooze_s with a null where clause; a count
			// of 0 skips the update.
			if (verFrom < VER_181b && verFrom != VER_FRESH_INSTALL) {
				int freeSnoozes = prefs.getInt(context.getString(R.string.snooze_free_key),
						Integer.valueOf(context.getString(R.string.snooze_free_def)));
				if (freeSnoozes != 0) {
					db.updateAlarmsValues(null, new String[] { "fsnooze_s" },
							new String[] { String.valueOf(freeSnoozes) });
				}
			}
			
			// The math format preference changes from one index to a string of 0/1 characters, one
			// per expression. For example, a stored "2" with 4 expressions gives "0010", and an
			// index outside the range gives all zeros.
			if (verFrom < VER_190 && verFrom != VER_FRESH_INSTALL) {
				//math method expression format:
				String naturalMethodKey = context.getString(R.string.mathmethod_format_key);
				String naturalMethod = prefs.getString(naturalMethodKey, null);	
				if(naturalMethod == null){
					naturalMethod = context.getString(R.string.mathmethod_format_def);
				}else{
					int methodInt = Integer.valueOf(naturalMethod);
					int noExpressions = Integer.valueOf(context.getString(R.string.mathmethod_format_noexpressions));
					naturalMethod="";			
					for(int i=0;i<noExpressions;i++){
						if(i == methodInt){
							naturalMethod+="1";
						}else{
							naturalMethod+="0";
						}
					}					
				}
				prefs.edit().putString(naturalMethodKey, naturalMethod).commit();

			
				//default alarm week-days format:
				Cursor defaults = db.fetchAllAlarmsWhere(new String[]{"_id"}, 
						"defaults"+"=1");
				// The global week-days preference is copied into every row whose defaults column
				// is 1.
				String defDaysStr = prefs.getString(context.getString(R.string.days_key), context.getString(R.string.days_def));
				defaults.moveToFirst();
				while(!defaults.isAfterLast()){
					
					db.updateAlarmsValue(defaults.getLong(0), "days", defDaysStr);				
					defaults.moveToNext();
				}
				defaults.close();
			}
						
			// Runs for fresh installs too, and records whether the system currently uses the
			// 24-hour clock.
			if(verFrom < VER_195){
				//24h format:
				boolean is24 = DateFormat.is24HourFormat(context);
				prefs.edit().putBoolean(context.getString(R.string.time_format_key), is24).commit();
			}
			
			// Values that hold "playlist.m3u" right after a pipe now point to it inside
			// app_folder. String.replace changes every occurrence in the value, not only the one
			// after the pipe.
			if(verFrom < VER_198c && verFrom != VER_FRESH_INSTALL){
				String oldPlName = "playlist.m3u";
				String newPlName = context.getString(R.string.app_folder) + "/" + oldPlName;
				Cursor oldAlarms = db.fetchAllAlarmsWhere(new String[] { "_id",
						"sound" }, "sound" + " like '%"+"|"+oldPlName +"%'");
				oldAlarms.moveToFirst();
				while(!oldAlarms.isAfterLast()){
					  String val = oldAlarms.getString(1);

					  val = val.replace(oldPlName, newPlName);
					  long id = oldAlarms.getLong(0);
					  db.updateAlarmsValue(id, "sound", val);
					  oldAlarms.moveToNext();
				}
				oldAlarms.close();
				
				oldAlarms = db.fetchAllAlarmsWhere(new String[] { "_id",
						"snooze" }, "snooze" + " like '%"+"|"+oldPlName +"%'");
				oldAlarms.moveToFirst();
				while(!oldAlarms.isAfterLast()){
					String val = oldAlarms.getString(1);
					val = val.replace(oldPlName, newPlName);		
					long id = oldAlarms.getLong(0);
					db.updateAlarmsValue(id, "snooze", val);
					oldAlarms.moveToNext();
				}
				oldAlarms.close();		
			}
			// Also runs on a fresh install. That sets the done-flag, so a later call with
			// VER_CURRENT does not repeat the fix.
			if(verFrom < VER_199b){
				updated |= doUpdate199b(context, db, prefs);
			}
			
			if(verFrom < VER_1910 && verFrom != VER_FRESH_INSTALL){
				
				// Only when the showIcon preference is true, sends an ALARM_CHANGED broadcast with
				// alarmSet false.
				if(prefs.getBoolean("showIcon", false)){
					Intent newAlarmIcon = new Intent("android.intent.action.ALARM_CHANGED");
					newAlarmIcon.putExtra("alarmSet", false);
					context.sendBroadcast(newAlarmIcon);
				}
			}
			
			// Cancels notification id 1, then calls showAlarmIcon with false.
			if(verFrom < VER_1910c && verFrom != VER_FRESH_INSTALL){
				
				NotificationUtils.cancelNotification(context, 1);
				NotificationUtils.showAlarmIcon(context, prefs, false);

			}
			
			// The post-2.0.0 steps get the same arguments and run after every step above.
			updated |= VersionsManagerUpdatesPost200.checkVersionChanges(context, prefs, db, justInstalled, verFrom);
		}
			return updated;
	}
	
	/**
	 * Runs the placeholder rewrite first, then the content URI rewrite. An exception that escapes
	 * either one sets 1<<9 (512) and leaves the done-flag false, so the fix is tried again on the
	 * next call with VER_CURRENT.
	 */
	public static int doUpdate199b(Context context, AlarmsDbAdapter db, SharedPreferences prefs){
		Logger.log("Doing 199b music format update");
		int errFlag = 0;
		try {
			errFlag |= removeRingtoneDefaultUri(context, db, prefs);
			errFlag |= removingContentTypeMusics(context, db, prefs);
			prefs.edit().putBoolean(PREF_MUSICS_199b_FIXED, true).commit();
			Logger.log("199b music format update finished succesfully");
		} catch (Exception e) {
			Logger.logExceptionNoBugsense(e,"Error while doing 1.9.9b update");
			errFlag|= 1<<9;
		}
		return errFlag;
	}
	
	/**
	 * Replaces the DEFAULT_RINGTONE_URI placeholder in rows and default preferences with the
	 * device's valid ringtone as type "1" with its title. If that ringtone is missing, the value
	 * becomes type "6", uri "0", the first noise name, and 1<<8 is set. Fields 2 and 3 are kept.
	 */
	private static int removeRingtoneDefaultUri(Context context, AlarmsDbAdapter db, SharedPreferences prefs){
		
		int errFlag = 0;
		Uri defRingUri = RingtoneManager.getValidRingtoneUri(context);
		Ringtone def = null;
		
		String uri=null;
		String name=null;
		String flag=null;
		
		if(defRingUri != null){
			try {
				uri = defRingUri.toString();
				def = RingtoneManager.getRingtone(context, defRingUri );
				name = def.getTitle(context);
				
				flag = "1";
				
			} catch (Exception e) {
				Logger.logExceptionNoBugsense(e);
			}
		}

		
		// If getTitle throws after uri was set, name stays null, so this still chooses the
		// loud-noise fallback for all three values together.
		if(uri==null || name==null || flag==null){
			uri= "0";
			name = context.getString(R.string.musicdialog_first_noise_name);
			flag = "6";
			
			errFlag |= 1<<8;
		}

		// Two passes over the same query: i=0 handles the sound column and i=1 handles the snooze
		// column.
		for (int i=0; i<2;i++){
			Cursor alarms = null;
			String val = null;
			String key = null;

			if(i==0){
				key = "sound";
			}
			if(i==1){
				key = "snooze";					
			}
			
			alarms = db.fetchAllAlarmsWhere(new String[] { "_id",
					key }, key + " like '%"+DEFAULT_RINGTONE_URI +"%'");
			alarms.moveToFirst();
			while (!alarms.isAfterLast()) {
				try {
					val = alarms.getString(1);
					String[] fields = val.split("\\|");
					// For example, "1|DEFAULT_RINGTONE_URI|0|7|Old" becomes "1|<ringtone
					// uri>|0|7|<title>". A row with fewer than four fields throws, is skipped, and
					// sets 1<<9.
					val = flag+"|"+uri + "|" + fields[2] + "|" +fields[3] + "|" + name;					 
					long id = alarms.getLong(0);
					db.updateAlarmsValue(id, key, val);
				} catch (Exception e) {
					Logger.logExceptionNoBugsense(e,"Problems with DEFAULT_RINGTONE_URI alarm updateing");
					errFlag |= 1<<9;
				}
				alarms.moveToNext();
			}
			alarms.close();
		}
		
		//update prefs:
		String alarmKey=null, alarmPrefsVal=null;

		for(int i=0;i<2;i++){
			try {
			if(i==0){
				alarmKey = context.getString(R.string.musicdialog_key_alarm);			
				alarmPrefsVal = context.getString(R.string.musicdialog_defaultvalue_alarm);			
			}else if(i==1){
				alarmKey = context.getString(R.string.musicdialog_key_snooze);			
				alarmPrefsVal = context.getString(R.string.musicdialog_defaultvalue_snooze);
			}
			
			
			String val = prefs.getString(alarmKey, alarmPrefsVal);
				// Preferences are rewritten only when the value starts with
				// "1|DEFAULT_RINGTONE_URI", while the row query above matches the placeholder
				// anywhere in the value.
				if(val.startsWith("1|DEFAULT_RINGTONE_URI")){
					String[] fields = val.split("\\|");
					String newVal = flag+"|"+uri + "|" + fields[2] + "|" +fields[3] + "|" + name;
					
					prefs.edit().putString(alarmKey, newVal).commit();								
					
				}
			} catch (Exception e) {
				Logger.logExceptionNoBugsense(e);
			}
		}
		
		return errFlag;
	}
	
	//changes the 1|content:// method into an 1|absolutePath method
    private static int removingContentTypeMusics(Context context, AlarmsDbAdapter db, SharedPreferences prefs) {
		
	    
		// Every sound or snooze value, and every default preference, that contains "|content" is
		// passed through updateRingtoneMusicString. A fallback result sets 1<<8. A row whose
		// rewrite throws keeps its old value and sets 1<<9.
		int errFlag = 0;
		Uri defRingUri = RingtoneManager.getValidRingtoneUri(context);
		Ringtone def = null;
		
		String uri=null;
		String name=null;
		String flag=null;
		
		if(defRingUri != null){
			try {
				uri = defRingUri.toString();
				def = RingtoneManager.getRingtone(context, defRingUri );
				name = def.getTitle(context);
				
				flag = "1";
				
			} catch (Exception e) {
				Logger.logExceptionNoBugsense(e);
			}
		}

		
		if(uri==null || name==null || flag==null){
			name = context.getString(R.string.musicdialog_first_noise_name);
		}

		for (int i=0; i<2;i++){
			Cursor alarms = null;
			String val = null;
			String key = null;

			if(i==0){
				key = "sound";
			}
			if(i==1){
				key = "snooze";					
			}
			
			alarms = db.fetchAllAlarmsWhere(new String[] { "_id",
					key }, key + " like '%"+"|content" +"%'");
			alarms.moveToFirst();
			while (!alarms.isAfterLast()) {
				try {
					val = alarms.getString(1);
					// One-element array used as an out-parameter; the helper sets it to true when
					// it had to use a fallback.
					boolean[] errUpdatingVal = new boolean[1];
					val = updateRingtoneMusicString(context, val, errUpdatingVal);
					if(errUpdatingVal[0]){
						errFlag |= 1<<8;
					}
					long id = alarms.getLong(0);
					db.updateAlarmsValue(id, key, val);
				} catch (Exception e) {
					Logger.logExceptionNoBugsense(e,"Problems with alarm updateing");
					errFlag |= 1<<9;
				}
				alarms.moveToNext();
			}
			alarms.close();
		}
		
		//update prefs:
		String alarmKey=null, alarmPrefsVal=null;

		// Unlike the placeholder pass, this loop has no try. An exception here reaches
		// doUpdate199b, which sets 1<<9 and leaves the done-flag false.
		for(int i=0;i<2;i++){
			if(i==0){
				alarmKey = context.getString(R.string.musicdialog_key_alarm);			
				alarmPrefsVal = context.getString(R.string.musicdialog_defaultvalue_alarm);			
			}else if(i==1){
				alarmKey = context.getString(R.string.musicdialog_key_snooze);			
				alarmPrefsVal = context.getString(R.string.musicdialog_defaultvalue_snooze);
			}
			
			
			String val = prefs.getString(alarmKey, alarmPrefsVal);
				if(val.contains("|content")){
					
					boolean[] errUpdatingVal = new boolean[1];
					val = updateRingtoneMusicString(context, val, errUpdatingVal);
					if(errUpdatingVal[0]){
						errFlag |= 1<<8;
					}
					prefs.edit().putString(alarmKey, val).commit();								
					
				}
		}
		
		return errFlag;
    }

	/**
	 * Expects at least five pipe fields. It trims a repeated tail from the uri, then resolves the
	 * uri to a file path. If that fails, it uses the default ringtone's path and title, or type
	 * "6" with the first loud noise when the device has no ringtone. Fields 2 and 3 are always
	 * kept.
	 */
	public static String updateRingtoneMusicString(Context context, String inVal, boolean[] errUpdatingVal) {
		
		String[] fields=inVal.split("\\|");
		
		String type = fields[0];
		String uri = fields[1];
		String name = fields[4];
	
		// strips a suffix of 2 to 5 chars that is repeated at the end of the uri
		try {
			// Tries tail lengths 2 to 5, shortest first, and stops at the first tail that also
			// ends the rest. For example, ".../media/1212" has "12" as its last 2 characters, and
			// ".../media/12" also ends with "12", so it becomes ".../media/12".
			if(uri.length()>5){
				int len = uri.length();
				for (int i = 2;i<6;i++){
					String s1 = uri.substring(len-i);
					String s2 = uri.substring(0, len-i);
					
					if(s2.endsWith(s1)){
						uri = s2;
						break;
					}
				}
			}
		
			// The path lookup throws when the query returns no cursor or no row, which sends
			// control to the fallback below.
			uri = getRingtonePathFromContentUri(context,Uri.parse(uri));
		} catch (Exception e) {
			errUpdatingVal[0] = true;
			Logger.logExceptionNoBugsense(e,"Can't update ringtone music: "+inVal);
			// Calls made inside this catch are not guarded, so a failure here goes on to the
			// caller.
			Uri defRingUri = RingtoneManager.getValidRingtoneUri(context);
			if(defRingUri != null){
				uri = getRingtonePathFromContentUri(context, defRingUri);			
				Ringtone def = RingtoneManager.getRingtone(context, defRingUri);
				name = def.getTitle(context);
			}else{			
				type = "6";
				uri= MusicUtils.LOUDNOISE_FIRST_ID+"";
				name = context.getString(R.string.musicdialog_first_noise_name);
			}
		}
		
		// The result keeps the type unless the loud-noise fallback replaced it.
		return type+"|"+uri+"|"+fields[2]+"|"+fields[3]+"|"+name;
	}
    
	/**
	 * Returns the DATA column of the first row. A null cursor throws a NullPointerException, and
	 * an empty cursor makes getString throw. Callers depend on these exceptions to detect a failed
	 * lookup.
	 */
	private static String getRingtonePathFromContentUri(Context context, Uri contentUri) {
	      String[] proj = { MediaStore.Audio.Media.DATA };
	      Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
	      try {
	          cursor.moveToFirst();
	          return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
	      } finally {
	          cursor.close();
	      }
	}

	/**
	 * Pads the wake-up methods strings, both the default preference and each row's methods column,
	 * with '0' up to wake_up_methods_no_methods characters; longer strings are left as they are.
	 * It then extends the order preference with the missing indexes.
	 */
	private static void updateWakeUpMethodsStringsLength(Context context, SharedPreferences prefs, AlarmsDbAdapter db) {
		// first for preferences:
		int WUMcount = Integer.valueOf(context.getString(R.string.wake_up_methods_no_methods));

		// getting current settings:
		String methodsDefValue = prefs.getString(context.getString(R.string.wake_up_methods_key),
				context.getString(R.string.wake_up_methods_def));

		// setting:

		if (methodsDefValue.length() < WUMcount) {
			// For example, "101" with a count of 5 becomes "10100".
			int toAdd = WUMcount - methodsDefValue.length();
			for (int i = 0; i < toAdd; i++) {
				methodsDefValue = methodsDefValue + '0';
			}
			prefs.edit().putString(context.getString(R.string.wake_up_methods_key), methodsDefValue).commit();
		}

		// now for alarms in db
		Cursor alarms = db.fetchAllAlarms(new String[] { "_id", "methods", });

		alarms.moveToFirst();
		while (!alarms.isAfterLast()) {

			long id = alarms.getLong(alarms.getColumnIndex("_id"));
			String methodsVall = alarms.getString(alarms.getColumnIndex("methods"));

			int valLength = methodsVall.length();
			if (valLength < WUMcount) {
				int toAdd = WUMcount - valLength;
				for (int i = 0; i < toAdd; i++) {
					methodsVall = methodsVall + '0';
				}
				db.updateAlarmsValue(id, "methods", methodsVall);
			}

			alarms.moveToNext();
		}
		alarms.close();
		alarms = null;
		
		//order setting fix:
		String orderValue = prefs.getString(context.getString(R.string.methods_order_order_key),
				       		context.getString(R.string.methods_order_order_def));
		String[] values = orderValue.split("\\|");
		// Appends the indexes from the current entry count up to the count. For example, "2|0|1"
		// with a count of 6 becomes "2|0|1|3|4|5". The preference is written even when nothing was
		// added.
		for(int i=values.length;i<WUMcount;i++){
			orderValue+="|"+i;
		}
		prefs.edit().putString(context.getString(R.string.methods_order_order_key), orderValue).commit();
	}
}
