/*
 * Application-wide logger kept as a single static instance. Every message goes to logcat; when the
 * instance exists and is enabled, it is also posted to the handler of a background logger thread,
 * where Logger$1 trims the table and writes the message through LoggerDbAdapter. Crash reporting
 * is gated by a static flag set from stored consent, and buildLogReport reads the stored entries
 * back into a text report. initialize has to run before anything reaches the database; until then,
 * and after a failed initialize, messages reach logcat only.
 */
package com.velvatro.logger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.a.a.i;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.consent.ConsentType;
import com.velvatro.alarmclock.lib.consent.ConsentStore;

public class Logger
{
	static Logger instance = null;
	boolean enabled;
	private static boolean crashReportingEnabled;

	LoggerDbAdapter dbAdapter;
	SQLiteStatement countStatement;

	Context context;

	private Logger$LoggerThread loggerThread;
	private Handler handler;

	/**
	 * The database is opened before the count statement is compiled, since compiling needs it; the
	 * thread is started before its handler is requested, and that handler may still be null here.
	 */
	private Logger(Context context)
	{
		this.context = context;
		this.dbAdapter = new LoggerDbAdapter(context);
		dbAdapter.open();

		// get enabled settings
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	
			// The default comes from a string resource read as a number, where any non-zero value
			// means enabled.
			this.enabled = sp.getBoolean(context.getString(StringIds.logger_enable_key), Integer.valueOf(context.getString(StringIds.logger_enable_def)) != 0);
		}
		
		crashReportingEnabled = ConsentStore.getInstance(context).isAllowed(ConsentType.CRASH);

		countStatement = this.dbAdapter.compileCountStatement();
		
		this.loggerThread = new Logger$LoggerThread(this);

		this.loggerThread.start();
		this.handler = this.loggerThread.getHandler();
	}

	public static synchronized void initialize(Application application)
	{
		try
		{
			// A repeated call keeps the first instance and only logs a message.
			if(Logger.instance == null)
			{
				// initialize crash reporting
				i.a(application);
				Logger.instance = new Logger(application.getApplicationContext());
				Logger.logMessage("== Logger initialized ==");
			}
			else
			{
				Logger.logMessage("logger initialized again");
			}
		}
		catch(Exception e)
		{
			try
			{
				reportException(e);
			}
			catch(Exception ef)
			{}

			try
			{
				dumpException(e);
			}
			catch(Exception ef)
			{}
			// Leaves the logger uninitialized so later calls fall back to logcat only; each
			// cleanup step has its own try, so one failing doesn't skip the other.
			Logger.instance = null;
		}
	}

	public static synchronized void logError(String error)
	{
		Logger.logMessage("ERROR: " + error);
	}

	public static synchronized void logMessage(String message)
	{
		Log.d("ICantWakeUp", message == null ? "null" : message);
		if(Logger.instance != null && Logger.instance.enabled)
		{
			//Wait at most 1 second for the logger thread's handler to become available.
			int tries = 10;
			// Once found, the handler is cached in the instance so later calls skip the wait; if
			// it never appears, or the sleep is interrupted, the message is dropped.
			while(Logger.instance.handler == null && (Logger.instance.handler = Logger.instance.loggerThread.getHandler()) == null)
			{
				try
				{
					Thread.sleep(100);
					tries--;

					if(tries == 0)
					{
						return;
					}
				}
				catch(InterruptedException e)
				{
					Logger.reportException(e);
					return;
				}
			}

			Logger.instance.handler.post(new Logger$1(message));
		}
	}

	/**
	 * Dumps to the log even for null, but reports only actual exceptions.
	 */
	public static void logException(Exception e)
	{
		dumpException(e);
		if(e != null)
		{
			reportException(e);
		}
	}

	public static void logExceptionWithDetails(Exception e, String details)
	{
		dumpException(e);
		if(e != null)
		{
			reportExceptionWithDetails(e, details);
		}
	}

	static void reportException(Exception exception)
	{
		if(Logger.crashReportingEnabled)
		{
			i.a(exception);
		}
	}

	private static void reportExceptionWithDetails(Exception exception, String details)
	{
		if(Logger.crashReportingEnabled)
		{
			i.a(exception, new Logger$2(details));
		}
	}
	
	/**
	 * Clears the flag so that reportException and reportExceptionWithDetails do nothing for the
	 * rest of the process.
	 */
	public static void stopCrashReporting()
	{
		Logger.crashReportingEnabled = false;
		try
		{
			i.a();
		}
		catch(Exception e)
		{}
	}

	public static void dumpException(Exception e)
	{
		if(e == null)
		{
			logMessage("exception: null");
		}
		else
		{
			logMessage("exception: " + e.getMessage());
			logMessage("printing stack trace:");
			for(StackTraceElement el : e.getStackTrace())
			{
				logMessage("     " + el.getMethodName() + " (" + el.getFileName() + ":" + el.getLineNumber() + ")");
			}
		}
	}

	public static void dumpExceptionDetails(Exception e, String details)
	{
		if(e == null)
		{
			dumpException(e);
			logMessage("details: " + details);
		}
		else
		{
			// A new exception carries the message plus the details and the original stack trace,
			// so one dump prints both.
			Exception clone = new Exception(e.getMessage() + "\ndetails: " + details, null);
			clone.setStackTrace(e.getStackTrace());
	
			dumpException(clone);
		}
	}

	public static void dumpArray(Object[] arr, String title)
	{
		// A null title gives 'size: N', otherwise 'title size:N'.
		logMessage((title == null ? "size: " : (title + " size:")) + arr.length);
		for(Object ob : arr)
		{
			logMessage(" " + ob.toString());
		}
	}

	/**
	 * Requires an initialized instance; Logger$1 calls it on the logger thread before each insert.
	 */
	public static synchronized long getLogCount()
	{
		return Logger.instance.countStatement.simpleQueryForLong();
	}

	public static void enableLogging(Context context)
	{
		// Only changes the running instance; the stored preference isn't written, so the next
		// initialize reads it again.
		if(Logger.instance != null)
		{
			Logger.instance.enabled = true;
		}
	}

	public static void disableLogging(Context context)
	{
		if(Logger.instance != null)
		{
			Logger.instance.enabled = false;
		}
	}

	public static synchronized void clearLog(Context ct)
	{
		if(Logger.instance != null)
		{
			Logger.instance.dbAdapter.clearEntries();
		}
	}

	/**
	 * Returns null before initialization; otherwise a header with app name, version name, build,
	 * Android release and device, followed by each stored entry numbered from 1, with its time
	 * formatted as day/month hour:minute:second.
	 */
	public static synchronized String buildLogReport(Context ct)
	{
		if(Logger.instance != null)
		{
			StringBuffer sb = new StringBuffer();
			// add information about versions
			sb.append(ct.getString(StringIds.app_name));
			try
			{
				String ver = ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0).versionName;
				sb.append(" " + ver + "\n");
			}
			catch(PackageManager.NameNotFoundException e)
			{}
	
			sb.append("Build  82\n");
			sb.append("Android " + Build.VERSION.RELEASE + "\n");
			sb.append("Device " + Build.MANUFACTURER + " " + Build.MODEL + "\n");
	
			// Add log entries
			sb.append("Log:\n");
			{
				int i = 1;
				// Columns 0 and 1 are time and desc, matching the projection in queryEntries.
				Cursor c = Logger.instance.dbAdapter.queryEntries();
				c.moveToFirst();
				while(!c.isAfterLast())
				{
					long time = c.getLong(0);
					String descr = c.getString(1);
	
					String row = i + ". " + DateFormat.format("dd/MM kk:mm:ss", time) + " " + descr;
					i++;
	
					sb.append(row + "\n");
					c.moveToNext();
				}
				c.close();
			}
	
			return sb.toString();
		}
		else
			return null;
	}
}
