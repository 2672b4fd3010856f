/*
 * Static helpers for the alarm code, with no state of their own. They parse and format "H:MM" time
 * strings, expand day or option masks into labels, and compute the next alarm Calendar from a time
 * string and a seven-character weekday mask. Others handle brightness, keyguard flags, Bluetooth,
 * ringtones, media files and installed packages. getHour and getMinute return -1 on bad input, and
 * the formatters check for that and return an error string instead. getAlarmTime relies on
 * getDaysRoll to decide how many days ahead the alarm falls.
 */
package com.velvatro.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvatro.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Utils
	{
	/**
	 * matches() must cover the whole string, so "7:05" and "23:59" pass but "7.05" or "7:05 " do
	 * not. The leading parts are repeatable, so longer digit runs also pass.
	 */
	private static final String TIME_VALIDATION_EXPRESSION = "[0-2]*[0-9]:[0-5]*[0-9]";

	/**
	 * Returns -1 for null or non-matching input; for example, "07:30" gives 7.
	 */
	public static int getHour(String value)
		{
		int result = -1;
		if (value == null)
			return result;
		else if (value.matches(TIME_VALIDATION_EXPRESSION))
			{
			String[] elements = value.split(":");
			result = Integer.valueOf(elements[0]);
			}
		return result;
		}

	public static int getMinute(String value)
		{
		int result = -1;
		if (value == null)
			return result;
		else if (value.matches(TIME_VALIDATION_EXPRESSION))
			{
			String[] elements = value.split(":");
			result = Integer.valueOf(elements[1]);
			}
		return result;
		}

	/**
	 * In 12-hour mode the hour is folded to 1..12 with no AM/PM suffix, so "13:05" gives "01:05"
	 * and "00:10" gives "12:10". Bad input yields the error string, never null.
	 */
	public static String getFormatedTimeString(String timeString, boolean is24HourMode)
		{
		String result;
		int h = getHour(timeString);
		int m = getMinute(timeString);
		if ((h != -1) && (m != -1))
			{
			if (is24HourMode)
				{
				// Pads each part to two digits. The ternary mixes String and int, and string
				// concatenation turns both into text.
				result = ((h < 10) ? "0" + h : h) + ":" + ((m < 10) ? "0" + m : m);
				}
			else
				{
				h = h % 12;
				if (h == 0)
					h = 12;
				result = ((h < 10) ? "0" + h : h) + ":" + ((m < 10) ? "0" + m : m);
				}
			}
		else
			result = "Error on (h != -1 && m!= -1)";
		return result;
		}

	public static String getFormatedTimeStringWithAMPM(String timeString, boolean is24HourMode)
		{
		int h = getHour(timeString);
		int m = getMinute(timeString);
		return getFormatedTimeStringWithAMPM(h, m, is24HourMode);
		}

	/**
	 * Calendar's HOUR_OF_DAY is always 0..23, so this overload never hits the error branch.
	 */
	public static String getFormatedTimeStringWithAMPM(Calendar cal, boolean is24HourMode)
		{
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		return getFormatedTimeStringWithAMPM(h, m, is24HourMode);
		}

	/**
	 * For example, h=0, m=7 in 12-hour mode gives isAm true, h folded to 12, and the result "12:07
	 * AM". h=12 gives "12:.. PM".
	 */
	public static String getFormatedTimeStringWithAMPM(int h, int m, boolean is24HourMode)
		{
		String result;
		if ((h != -1) && (m != -1))
			{
			if (is24HourMode)
				{
				result = ((h < 10) ? "0" + h : h) + ":" + ((m < 10) ? "0" + m : m);
				}
			else
				{
				// isAm must be taken before h is reduced modulo 12, because the reduction loses
				// the afternoon information.
				boolean isAm = (h < 12);
				h = h % 12;
				if (h == 0)
					h = 12;
				result = ((h < 10) ? "0" + h : h) + ":" + ((m < 10) ? "0" + m : m) + (isAm ? " AM" : " PM");
				}
			}
		else
			result = "Error on (h != -1 && m!= -1)";
		return result;
		}

	/**
	 * Returns "" in 24-hour mode. Otherwise hours 12 and above give pm and all others give am, so
	 * an unparsable time (hour -1) yields am.
	 */
	public static String getAMPMString(String timeString, boolean is24HourMode, String am, String pm)
		{
		String result;
		if (is24HourMode)
			{
			result = "";
			}
		else
			{
			int h = getHour(timeString);
			if (h >= 12)
				result = pm;
			else
				result = am;
			}
		return result;
		}

	/**
	 * Produces the zero-padded "HH:MM" form that getHour and getMinute parse back; for example,
	 * (7, 5) gives "07:05".
	 */
	public static String getSaveableTimeString(int h, int m)
		{
		String result = null;
		result = ((h < 10) ? "0" + h : h) + ":" + ((m < 10) ? "0" + m : m);
		return result;
		}

	/**
	 * Each '1' at position i appends chars[i] to a comma-separated list; for example, "0110" with
	 * {A,B,C,D} gives "B,C". chars needs an entry at every position holding '1'. Null data or
	 * chars returns "".
	 */
	public static String expandStringFromData(String data, CharSequence[] chars, String noneSelected, String allSelected)
		{
		String result = "";
		if (data != null && chars != null)
			{
			int dist = 0;
			String temp = result;
			int l = data.length();
			for (int i = 0; i < l; i++)
				{
				if (data.charAt(i) == '1')
					{
					dist++;
					if (temp.length() > 0)
						temp += ",";
					temp += chars[i];
					}
				}
			// An empty mask counts as none selected, because this check comes before the
			// all-selected test.
			if (dist == 0)
				result = noneSelected;
			else if (dist == l)
				result = allSelected;
			else
				result = temp;
			}
		return result;
		}

	/**
	 * Same rules as the string variant, with true entries taking the place of '1' characters.
	 */
	public static String expandStringFromData(boolean[] data, CharSequence[] chars, String noneSelected, String allSelected)
		{
		String result = "";
		if (data != null && chars != null)
			{
			int dist = 0;
			String temp = result;
			int l = data.length;
			for (int i = 0; i < l; i++)
				{
				if (data[i])
					{
					dist++;
					if (temp.length() > 0)
						temp += ",";
					temp += chars[i];
					}
				}
			if (dist == 0)
				result = noneSelected;
			else if (dist == l)
				result = allSelected;
			else
				result = temp;
			}
		return result;
		}

	/**
	 * Returns null when RingtoneManager finds no ringtone for the parsed URI.
	 */
	public static String getRingtoneTitle(String ringtoneString, Context context)
		{
		String ringtoneTitle = null;
		Uri uri = Uri.parse(ringtoneString);
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		if (ringtone != null)
			ringtoneTitle = ringtone.getTitle(context);
		return ringtoneTitle;
		}

	public static String createString(int length, char value)
		{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(value);
		return sb.toString();
		}

	/**
	 * Maps Calendar's Sunday-based DAY_OF_WEEK (1 = Sunday to 7 = Saturday) to two-letter labels
	 * that carry a leading space.
	 */
	public static String getTheDayOfWeek(Calendar cal)
		{
		int day = cal.get(Calendar.DAY_OF_WEEK);
		String dayName;
		switch (day)
			{
			case 2:
				dayName = " MO";
				break;
			case 3:
				dayName = " TU";
				break;
			case 4:
				dayName = " WE";
				break;
			case 5:
				dayName = " TH";
				break;
			case 6:
				dayName = " FR";
				break;
			case 7:
				dayName = " SA";
				break;
			case 1:
				dayName = " SU";
				break;
			default:
				dayName = "";
				break;
			}
		return dayName;
		}

	public static String calendarToString(Calendar cal)
		{
		// Calendar months are zero-based, hence the +1. The day label's own leading space doubles
		// the separator before it.
		return calendarToStringTimeOnly(cal) + " " + getTheDayOfWeek(cal) + " " + cal.get(Calendar.DAY_OF_MONTH) + "." + (cal.get(Calendar.MONTH) + 1) + "."
				+ cal.get(Calendar.YEAR);
		}

	public static String calendarToStringTimeOnly(Calendar cal)
		{
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		return (h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
		}

	/**
	 * Re-shows a short toast on a background thread, counting two seconds per round; for example,
	 * seconds=5 shows it three times (count 5, 3, 1).
	 */
	public static void showLongtimeToast(final Context context, final String text, final int seconds)
		{
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		Thread t = new Thread()
			{
			@Override
			public void run()
				{
				int count = seconds;
				while (count > 0)
					{
					try
						{
						toast.show();
						count -= 2;
						sleep(1800); // 3500 is the long period
						}
					catch (Exception e)
						{
						// Any failure, such as an interrupt during sleep, is logged and ends the
						// loop.
						Logger.log("ERROR showLongtimeToast");
						Logger.logExceptionBugsense(e);
						break;
						}
					}
				}
			};
		t.start();
		}

	/**
	 * Takes the date from the current clock rather than from now, sets the parsed time with zero
	 * seconds, then moves forward by the days getDaysRoll returns. now is used only for the
	 * comparison.
	 */
	public static Calendar getAlarmTime(Calendar now, String timeString, String days)
		{
		int hour = Utils.getHour(timeString);
		int minute = Utils.getMinute(timeString);
		Calendar alarmTime = Calendar.getInstance();
		alarmTime.set(Calendar.HOUR_OF_DAY, hour);
		alarmTime.set(Calendar.MINUTE, minute);
		alarmTime.set(Calendar.SECOND, 0);
		alarmTime.set(Calendar.MILLISECOND, 0);

		int daysDiff = getDaysRoll(days, now, alarmTime);
		alarmTime.add(Calendar.DAY_OF_MONTH, daysDiff);
		return alarmTime;
		}

	/**
	 * alarmDays is indexed Monday-first, seven characters long, with '1' marking an enabled day.
	 * If the time is still ahead today the search starts today at roll 0; otherwise it starts
	 * tomorrow at roll 1. Each disabled day scanned adds one.
	 */
	public static int getDaysRoll(String alarmDays, Calendar current, Calendar alarmTime)
		{
		int todayCode;
		int roll = 0;
		boolean afterCurrentTime = alarmTime.after(current);
		if (afterCurrentTime)
			{
			todayCode = current.get(Calendar.DAY_OF_WEEK);
			}
		else
			{
			// Moves to tomorrow, with % 7 wrapping Saturday (7) around to Sunday (1).
			todayCode = (current.get(Calendar.DAY_OF_WEEK) % 7) + 1;
			roll++;
			}

		// Converts Sunday=1..Saturday=7 into Monday=0..Sunday=6; for example, Monday 2 gives 0 and
		// Sunday 1 gives 6.
		int todayMondayBasedCode = (todayCode + 5) % 7; // day code in java is sunday based
		// Example: today is Friday and the time has passed, so todayCode is 7, the start index is
		// 5 and roll is 1. With mask "1000000", indexes 5 and 6 fail and index 0 (Monday) matches
		// at roll 3.
		for (int i = todayMondayBasedCode; i < todayMondayBasedCode + 7; i++)
			{
			if (alarmDays.charAt(i % 7) == '1')
				{
				return roll;
				}
			roll++;
			}
		// An all-'0' mask lands here and schedules the next occurrence of the time: today if it is
		// still ahead, otherwise tomorrow.
		roll = (afterCurrentTime) ? 0 : 1; // we have turned full circle. startingTime which after CurrentTime doesnt have a next alarm, and startingTime which before CurrentTime does
		return roll;
		}

	/**
	 * Text longer than length is cut to length-3 characters plus "...", so the result is exactly
	 * length long; for example, ("alarmclock", 8) gives "alarm...". length must be at least 3 for
	 * the substring end to be valid.
	 */
	public static String limitStringWithThreeDots(String text, int length)
		{
		if (text != null && text.length() > length)
			return text.substring(0, length - 3).concat("...");
		else
			return text;
		}

	/**
	 * Halves 1.0 once for each step below max; for example, number 3 with max 5 gives 0.25. number
	 * at or above max gives 1.0, and 0 gives 0.0.
	 */
	public static float getVolumeFloatValueFromInt(int number, int max)
		{
		float result;
		if (number == 0)
			result = 0.0f;
		else
			{
			result = 1.0f;
			for (int i = number; i < max; i++)
				result /= 2;
			}
		return result;
		}

	/**
	 * Reads the content URI's file-path column and checks that the file exists. A null cursor or
	 * an empty result gives false, and a non-null cursor is closed in finally.
	 */
	public static boolean isFileAvailable(String path, Context c)
		{
		ContentResolver cr = c.getContentResolver();
		String[] query = { MediaStore.Audio.Media.DATA };
		Cursor q = cr.query(Uri.parse(path), query, null, null, null);
		if (q != null)
			{
			try
				{
				if (!q.moveToFirst())
					{
					return false;
					}
				String d = q.getString(0);
				File f = new File(d);
				return f.exists();
				}
			finally
				{
				q.close();
				}
			}
		return false;
		}

	/**
	 * Fisher–Yates shuffle in place: each position, from the end, swaps with a random position at
	 * or before it. Because of the time seed, calls in the same millisecond produce the same
	 * order.
	 */
	public static void shuffleIntArray(int[] ar)
		{
		Random rnd = new Random(System.currentTimeMillis());
		int t, k;
		for (int i = ar.length - 1; i >= 0; i--)
			{
			k = rnd.nextInt(i + 1);
			t = ar[k];
			ar[k] = ar[i];
			ar[i] = t;
			}
		}

	/**
	 * rotate right - positive value means rotate to the right. negative value means rotate to left
	 */
	public static int[] getRotatedArray(int[] array, int width, int noRightRotations)
		{
		// A multiple of four, zero included, returns the input array itself rather than a copy.
		if ((noRightRotations % 4) == 0)
			return array;
		// Maps negative counts into the 1..3 range; for example, -1 becomes 3, since three right
		// turns equal one left turn.
		if (noRightRotations < 0)
			noRightRotations = noRightRotations % 4 + 4;
		int rArray[] = new int[array.length];
		int height = array.length / width;
		int index;
		int x, y;
		for (int i = 0; i < array.length; i++)
			{
			x = i % width;
			y = i / width;
			index = 0;
			switch (noRightRotations % 4)
				{
				case (1):
					{
					// Quarter turn right: source (x, y) lands at row x, column height-1-y of a
					// grid height wide. For example, with width 3 and height 2, element (0,0) goes
					// to index 1.
					index = x * height + height - y - 1;
					break;
					}
				case (2):
					{
					index = (height - y - 1) * width + width - x - 1;
					break;
					}
				case (3):
					{
					index = (width - x - 1) * height + y;
					break;
					}
				default:
					{
					break;
					}
				}
			rArray[index] = array[i];
			}
		return rArray;
		}

	/**
	 * Returns the previous value so the caller can restore it later.
	 */
	public static float setWindowBrightness(Window window, float newBrightness)
		{
		WindowManager.LayoutParams lp = window.getAttributes();
		float orgBrightness = lp.screenBrightness;
		lp.screenBrightness = newBrightness;
		window.setAttributes(lp);
		return orgBrightness;
		}

	/**
	 * Only ever darkens the window. With the default override value of -1, lowering never applies,
	 * while riseWindowBrightness always does.
	 */
	public static float lowerWindowBrightness(Window window, float newBrightness)
		{
		WindowManager.LayoutParams lp = window.getAttributes();
		float orgBrightness = lp.screenBrightness;
		if (orgBrightness > newBrightness)
			{
			lp.screenBrightness = newBrightness;
			window.setAttributes(lp);
			}
		return orgBrightness;
		}

	public static float riseWindowBrightness(Window window, float newBrightness)
		{
		WindowManager.LayoutParams lp = window.getAttributes();
		float orgBrightness = lp.screenBrightness;
		if (orgBrightness < newBrightness)
			{
			lp.screenBrightness = newBrightness;
			window.setAttributes(lp);
			}
		return orgBrightness;
		}

	/**
	 * Unlike the no-argument overload, adds no keyguard flags itself; callers pass any they need
	 * through extraFlags.
	 */
	public static void hideScreenLock(Window window, int extraFlags)
		{
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				extraFlags
				);
		}

	public static void hideScreenLock(Window window)
		{
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				);
		}

	/**
	 * Copies in 1 KB chunks; both streams are closed in finally, including when opening the output
	 * fails.
	 */
	public static void copyResourceToDisk(Resources resources, int resId, File file) throws Exception
		{
		InputStream iIn = resources.openRawResource(resId);
		FileOutputStream iOut = null;

		byte[] buff = new byte[1024];
		int read = 0;
		try
			{
			iOut = new FileOutputStream(file);
			// read returns -1 at end of stream, which ends the loop.
			while ((read = iIn.read(buff)) > 0)
				{
				iOut.write(buff, 0, read);
				}
			}
		finally
			{
			iIn.close();
			if (iOut != null)
				iOut.close();
			}
		}

	/**
	 * Returns true only if Bluetooth was on and a disable was requested; no adapter, or Bluetooth
	 * already off, gives false.
	 */
	public static boolean disableBluetooth()
		{
		boolean rc = false;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null)
			{
			if (mBluetoothAdapter.isEnabled())
				{
				rc = true;
				Logger.log("Disabled bluetooth");
				mBluetoothAdapter.disable();
				}
			}
		return rc;
		}

	/**
	 * Mirror of disableBluetooth: true only when Bluetooth was off and an enable was requested.
	 */
	public static boolean enableBluetooth()
		{
		boolean rc = false;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null)
			{
			if (!mBluetoothAdapter.isEnabled())
				{
				rc = true;
				Logger.log("Enabled bluetooth");
				mBluetoothAdapter.enable();
				}
			}
		return rc;
		}

	/**
	 * Linear scan over the installed applications, comparing package names exactly.
	 */
	public static boolean isPackageExists(PackageManager manager, String targetPackage)
		{
		boolean result = false;
		List<ApplicationInfo> packages = manager.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages)
			{
			if (packageInfo.packageName.equals(targetPackage))
				{
				result = true;
				break;
				}
			}
		return result;
		}

	public static boolean isPackageExists(Context context, String targetPackage)
		{
		return isPackageExists(context.getPackageManager(), targetPackage);
		}
	}
