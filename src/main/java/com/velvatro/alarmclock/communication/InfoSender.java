/*
 * Announces alarm lifecycle events to other components as broadcast intents. Each public method
 * logs the event, builds a holder Intent carrying the alarm id and any other extras, and hands it
 * with an action constant to sendBroadcast. sendBroadcast copies those extras into a new Intent
 * for that action. The methods keep no state and can be called in any order.
 */
package com.velvatro.alarmclock.communication;

import static com.velvatro.alarmclock.communication.IntentConstants.*;

import android.content.Context;
import android.content.Intent;

import com.velvatro.logger.Logger;

public class InfoSender {
	
	private static void sendBroadcast(Context context, String action, Intent intentExtras){
		try{
			Intent intent=new Intent(action);
			if(intentExtras!=null){
				intent.putExtras(intentExtras);
			}
			context.sendBroadcast(intent);			
		}catch(Exception e){
			Logger.logExceptionBugsense(e, "Can't send broadcast");
		}
		
	}
	
	public static void sendAlarmStarted(Context context,long alarmID, boolean testAlarm, boolean paid){
		Logger.log("Sending alarm started id:"+alarmID);
        Intent intentExtras=new Intent();
        intentExtras.putExtra(EXTRA_ALARM_ID, alarmID);
        // The test and paid flags are added only when true, so a receiver should read a missing
        // extra as false.
        if(testAlarm){
        	intentExtras.putExtra(EXTRA_ALARM_IS_TEST, true);
        }
        if(paid){
        	intentExtras.putExtra(EXTRA_ALARM_IS_PAID, true);
        }
        sendBroadcast(context, ACTION_ALARM_STARTED, intentExtras);
	}
	public static void sendAlarmSnoozed(Context context,long alarmID){
		Logger.log("Sending alarm snoozed id:"+alarmID);
        Intent intentExtras=new Intent();
        intentExtras.putExtra(EXTRA_ALARM_ID, alarmID);
        sendBroadcast(context, ACTION_ALARM_SNOOZED, intentExtras);
	}
	public static void sendAlarmFinished(Context context,long alarmID, String followedWUMs){
		Logger.log("Sending alarm finished id:"+alarmID);
        Intent intentExtras=new Intent();
        intentExtras.putExtra(EXTRA_ALARM_ID, alarmID);
        // followedWUMs is passed as given, and a null value still adds the key.
        intentExtras.putExtra(EXTRA_ALARM_METHODS, followedWUMs);
        sendBroadcast(context, ACTION_ALARM_FINISHED, intentExtras);
	}
	
	public static void sendAlarmFreeSnoozed(Context context,long alarmID){
		Logger.log("Sending alarm free snoozed id:"+alarmID);
        Intent intentExtras=new Intent();
        intentExtras.putExtra(EXTRA_ALARM_ID, alarmID);
        sendBroadcast(context, ACTION_ALARM_FSNOOZED, intentExtras);
	}
	
	public static void sendAlarmEdited(Context context,long alarmID){
		Logger.log("Sending alarm edited id:"+alarmID);
        Intent intentExtras=new Intent();
        intentExtras.putExtra(EXTRA_ALARM_ID, alarmID);
        sendBroadcast(context, ACTION_ALARM_EDITED, intentExtras);
	}
	public static void sendAlarmDeleted(Context context,long alarmID){
		Logger.log("Sending alarm deleted id:"+alarmID);
        Intent intentExtras=new Intent();
        intentExtras.putExtra(EXTRA_ALARM_ID, alarmID);
        sendBroadcast(context, ACTION_ALARM_DELETED, intentExtras);
	}
	
	public static void sendAlarmsOverrided(Context context){
		Logger.log("Sending alarms overrided");
        // No extras are attached, so the null branch in sendBroadcast leaves the intent with only
        // its action.
        sendBroadcast(context, ACTION_ALARMS_OVERRIDED, null);
	}

}
