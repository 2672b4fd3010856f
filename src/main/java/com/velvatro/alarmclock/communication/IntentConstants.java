/*
 * Holds the action and extra-key strings shared between the broadcast sender and other code. The
 * public ones cover alarm selection, enabling and extras. The seven broadcast actions from
 * ACTION_ALARM_STARTED onward are package-private, so they are reachable by name only within this
 * package.
 */
package com.velvatro.alarmclock.communication;

public class IntentConstants {

	public static final String ALARM_SELECTION_INTENT_FREE = "com.velvatro.alarmclock.action.select_alarm";
	/**
	 * Each selection action has a current string and an OLD string for both the free and paid
	 * builds; the paid ones add a paid segment.
	 */
	public static final String ALARM_SELECTION_INTENT_FREE_OLD = "com.velvatro.alarmclock.select_alarm";
	public static final String ALARM_SELECTION_INTENT_PAID = "com.velvatro.alarmclock.paid.action.select_alarm";
	public static final String ALARM_SELECTION_INTENT_PAID_OLD = "com.velvatro.alarmclock.paid.select_alarm";
	public static final String ACTION_ALARM_ENABLE_INTENT_FREE = "com.velvatro.alarmclock.action.enable_alarm";
	public static final String ACTION_ALARM_ENABLE_INTENT_PAID = "com.velvatro.alarmclock.paid.action.enable_alarm";
	/**
	 * InfoSender does not attach these hour and minute keys; it sends only the id, test, paid and
	 * methods extras below.
	 */
	public static final String EXTRA_ALARM_TIME_HOUR="com.velvatro.alarmclock.alarm_time_hour";
	public static final String EXTRA_ALARM_TIME_MINUTE="com.velvatro.alarmclock.alarm_time_minute";
	
	public static final String EXTRA_ALARM_ID = "com.velvatro.alarmclock.alarm_id";
	public static final String EXTRA_ALARM_IS_TEST = "com.velvatro.alarmclock.alarm_test";
	public static final String EXTRA_ALARM_IS_PAID = "com.velvatro.alarmclock.alarm_paid";
	public static final String EXTRA_ALARM_METHODS = "com.velvatro.alarmclock.alarm_wums";
	static final String ACTION_ALARM_STARTED = "com.velvatro.alarmclock.action.alarm_started";
	static final String ACTION_ALARM_SNOOZED = "com.velvatro.alarmclock.action.alarm_snoozed";
	static final String ACTION_ALARM_FSNOOZED = "com.velvatro.alarmclock.action.alarm_fsnoozed";
	static final String ACTION_ALARM_FINISHED = "com.velvatro.alarmclock.action.alarm_finished";	
	static final String ACTION_ALARM_EDITED = "com.velvatro.alarmclock.action.alarm_edited";
	static final String ACTION_ALARM_DELETED = "com.velvatro.alarmclock.action.alarm_deleted";
	static final String ACTION_ALARMS_OVERRIDED = "com.velvatro.alarmclock.action.alarm_overrided";
	
}
