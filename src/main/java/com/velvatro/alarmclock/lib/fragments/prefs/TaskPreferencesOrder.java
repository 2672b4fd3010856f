/*
 * Adds nothing to TaskPreferencesBase; all behaviour is inherited from it.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

public class TaskPreferencesOrder extends TaskPreferencesBase {
}
