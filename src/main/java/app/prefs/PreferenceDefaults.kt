/*
 * Fills unset SharedPreferences entries with defaults for each settings screen and exposes typed
 * preference objects for that screen's keys. Each nested subclass binds one preferences XML
 * resource. The base applyDefaults inflates that XML into a PreferenceValues store and copies
 * every collected value whose key is not stored yet. Overriding subclasses call the base first,
 * then store list choices taken from an enum default's ordinal, the device clock setting or the
 * audio service. Every write is guarded by a contains check, so stored values are never replaced
 * and repeated calls only fill keys that are still missing.
 */
package app.prefs

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.text.format.DateFormat
import androidx.preference.PreferenceManager
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.ZaltaTecFullPreventionPrerequisitesState
import app.jsonstorage.ValueStorage
import app.locale2.LocaleNameFunction
import app.locale2.LocaleFromStringFunction
import app.locale2.LocalePreferences
import app.locale2.PreferenceProperty
import org.kodein.di.instance
import prefxml.PreferenceValues
import app.zaltatec.ZaltaTec

/**
 * preferences is both the source of the contains checks and the target of every default written;
 * xmlResId selects the screen whose declared defaults are collected.
 */
abstract class PreferenceDefaults(application: Application, val preferences: SharedPreferences, val xmlResId: Int) {

	val context: Context = application

	open fun applyDefaults() {
		val moduleRefs = PreferenceValues()
		// PreferenceValues is set as the data store before inflating, so defaults written while
		// the XML's preferences are inflated go to its typed maps instead of to preferences.
		PreferenceManager(context).apply {
			preferenceDataStore = moduleRefs
			inflateFromResource(context, xmlResId, null)
		}

		// One editor batches all XML defaults so they are written together by a single apply.
		val edit = preferences.edit()
		// Only values whose keys are not stored yet are written
		moduleRefs.run {
			booleans.filterKeys { !preferences.contains(it) }.forEach { (key, value) -> edit.putBoolean(key, value) }
			// Each map's values are converted to the exact type its put method takes.
			longs.filterKeys { !preferences.contains(it) }.forEach { (key, value) -> edit.putLong(key, value.toLong()) }
			ints.filterKeys { !preferences.contains(it) }.forEach { (key, value) -> edit.putInt(key, value.toInt()) }
			floats.filterKeys { !preferences.contains(it) }.forEach { (key, value) -> edit.putFloat(key, value.toFloat()) }
			strings.filterKeys { !preferences.contains(it) }.forEach { (key, value) -> edit.putString(key, value) }
			stringSets.filterKeys { !preferences.contains(it) }.forEach { (key, value) -> edit.putStringSet(key, value) }
		}
		// apply updates the in-memory preferences at once, so the contains checks in overriding
		// subclasses already see these keys.
		edit.apply()
	}

	/**
	 * No override, so only the XML defaults are applied; the init block runs during construction.
	 */
	class AppearanceDefaults(context: Application, sharedPreferences: SharedPreferences) : PreferenceDefaults(context, sharedPreferences, R.xml.settings_appearance) {
		init {
			// The property object is created but not kept
			val localePreferences = LocalePreferences(context, sharedPreferences)
			PreferenceProperty(sharedPreferences, localePreferences.localeKey, LocaleFromStringFunction(localePreferences), LocaleNameFunction)
		}
	}

	class AppearanceBrightnessDefaults(context: Application, sharedPreferences: SharedPreferences) : PreferenceDefaults(context, sharedPreferences, R.xml.settings_appearance_brightness) {

		/**
		 * applyDefaults stores the entry at ScreenWakeMode's default ordinal, e.g. ordinal 0
		 * stores the first entry, so the array must have at least that many entries.
		 */
		val applyingConditionKeys = context.resources.getStringArray(R.array.settings_appearance_brightness_applying_condition_keys)
		val applyingConditionKey = context.getString(R.string.settings_appearance_brightness_applying_condition_key)
		/**
		 * Property initializers run in declaration order, so both key fields are already set when
		 * this is passed to the parser and lookup.
		 */
		val applyingConditionMode = LazyPreference(sharedPreferences, applyingConditionKey,
				StringScreenWakeParser(this),
				ScreenWakeIndexLookup(this))

		val brightnessValuePref = IntPreferences(sharedPreferences, context.getString(R.string.settings_appearance_brightness_value_key))

		val usedByDefaultInAlarmsKeys = context.resources.getStringArray(R.array.settings_appearance_brightness_used_by_default_in_alarms_keys)
		val usedByDefaultInAlarmsKey = context.getString(R.string.settings_appearance_brightness_used_by_default_in_alarms_key)
		val usedByDefaultInAlarms = StringPreferenceProperty(sharedPreferences, usedByDefaultInAlarmsKey,
				StringEnabledParser(this),
				EnabledIndexLookup(this))

		override fun applyDefaults() {
			super.applyDefaults()
			// Runs after super, so a default declared for this key in the XML wins; the enum
			// default is used only when the key is still absent.
			if (!preferences.contains(applyingConditionKey)) preferences.edit().putString(applyingConditionKey, applyingConditionKeys[ScreenWakeMode.getDefault().ordinal]).apply()
			if (!preferences.contains(usedByDefaultInAlarmsKey)) preferences.edit().putString(usedByDefaultInAlarmsKey, usedByDefaultInAlarmsKeys[EnabledState.getDefault().ordinal]).apply()
		}
	}

	class AdvancedDefaults(context: Application, sharedPreferences: SharedPreferences) : PreferenceDefaults(context, sharedPreferences, R.xml.settings_advanced) {

		val timeFormatKeys = context.resources.getStringArray(R.array.settings_advanced_time_format_keys)
		val timeFormatKey = context.getString(R.string.settings_advanced_time_format_key)
		/**
		 * Each list preference is declared after its keys array and key, as with the other groups.
		 */
		val timeFormatPref = PrefStateHolder(sharedPreferences, timeFormatKey, TimeFormatLookup(this), EnumValueLookup(this))

		val vibrationTypeKeys = context.resources.getStringArray(R.array.settings_advanced_vibration_type_keys)
		val vibrationTypeKey = context.getString(R.string.settings_advanced_vibration_type_key)
		val vibrationTypePref = PrefFlowHolder(sharedPreferences, vibrationTypeKey, StringVibrationParser(this), VibrationIndexLookup(this))

		val audioOutputKeys = context.resources.getStringArray(R.array.settings_advanced_audio_output_keys)
		val audioOutputKey = context.getString(R.string.settings_advanced_audio_output_key)
		val audioOutputPref = GenericPreference(sharedPreferences, audioOutputKey, StringToEnumMapper2(this), EnumToValueMapper(this))

		val phoneBlockPref = BooleanPreferenceNullable(sharedPreferences, context.getString(R.string.settings_advanced_phone_block_key))

		val displayExactDatesPref = BooleanFlag(sharedPreferences, context.getString(R.string.settings_advanced_display_exact_dates_key))

		val awakeTestBlockPref = BooleanPreferenceDelegate(sharedPreferences, context.getString(R.string.settings_advanced_awake_test_block_key))

		val snoozeBlockPref = BooleanFlag(sharedPreferences, context.getString(R.string.settings_advanced_snooze_block_key))

		val delayBlockPref = BooleanFlag(sharedPreferences, context.getString(R.string.settings_advanced_delay_block_key))

		val showWhenLockedPref = PreferenceDelegate(sharedPreferences, context.getString(R.string.settings_advanced_show_when_locked_key))

		override fun applyDefaults() {
			super.applyDefaults()
			// The format follows the device 24-hour setting when defaults are first applied, e.g.
			// 24-hour on stores the entry at TimeFormat._24H's ordinal; once stored, later changes
			// to the system setting leave it unchanged.
			if (!preferences.contains(timeFormatKey)) preferences.edit().putString(timeFormatKey, timeFormatKeys[(if (DateFormat.is24HourFormat(context)) TimeFormat._24H else TimeFormat._12H).ordinal]).apply()
			if (!preferences.contains(vibrationTypeKey)) preferences.edit().putString(vibrationTypeKey, vibrationTypeKeys[VibrationPattern.getDefault().ordinal]).apply()
			// Each key gets its own edit and apply, so a missing key is filled even when the
			// others are already present.
			if (!preferences.contains(audioOutputKey)) preferences.edit().putString(audioOutputKey, audioOutputKeys[AudioOutput.getDefault().ordinal]).apply()
		}
	}

	class AdvancedAudioDefaults(context: Application, sharedPreferences: SharedPreferences) : PreferenceDefaults(context, sharedPreferences, R.xml.settings_advanced_audio) {

		val audioStreamKeys: Array<String> = context.resources.getStringArray(R.array.settings_advanced_audio_custom_used_stream_keys)
		val audioStreamKey: String = context.getString(R.string.settings_advanced_audio_custom_used_stream_key)
		val audioStreamPref = PreferenceHolder(sharedPreferences, audioStreamKey, StringToEnumMapper(this), EnumToStringMapper(this))

		val forceSpeakersPref = BooleanFlag(sharedPreferences, context.getString(R.string.settings_advanced_audio_custom_force_speakers_key))

		val alarmStreamVolumeKey: String = context.getString(R.string.settings_advanced_audio_custom_alarm_stream_volume_key)
		val alarmStreamVolumePref = IntPreferences(sharedPreferences, alarmStreamVolumeKey)

		val musicStreamVolumeKey: String = context.getString(R.string.settings_advanced_audio_custom_music_stream_volume_key)
		val musicStreamVolumePref = IntPreferences(sharedPreferences, musicStreamVolumeKey)

		override fun applyDefaults() {
			super.applyDefaults()
			if (!preferences.contains(audioStreamKey)) preferences.edit().putString(audioStreamKey, audioStreamKeys[AudioStream.getDefault().ordinal]).apply()
			// The audio service is looked up at most once and only when one of the two volume keys
			// is missing.
			var audioManager: AudioManager? = null
			if (!preferences.contains(alarmStreamVolumeKey)) {
				audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
				// The default alarm volume is the stream's maximum as reported on this device.
				preferences.edit().putInt(alarmStreamVolumeKey, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)).apply()
			}
			if (!preferences.contains(musicStreamVolumeKey)) {
				// Reuses the manager from the alarm branch; it is fetched here only when the alarm
				// volume was already stored.
				if (audioManager == null) audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
				preferences.edit().putInt(musicStreamVolumeKey, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).apply()
			}
		}
	}

	/**
	 * No override, so all defaults come from the XML.
	 */
	class ZaltaTecDefaults(context: Application, sharedPreferences: SharedPreferences) : PreferenceDefaults(context, sharedPreferences, R.xml.settings_quit_block) {

		val safetyLockRangePref = IntPreference(sharedPreferences, context.getString(R.string.settings_quit_block_safety_lock_range_key))

		val fullPreventionEnabledPref = BooleanFlag(sharedPreferences, context.getString(R.string.settings_quit_block_full_prevention_enabled_key))
		val fullPreventionAutoDisableTimePref = IntPreferences(sharedPreferences, context.getString(R.string.settings_quit_block_full_prevention_auto_disable_time_key))

		val restartOnBootPref = BooleanFlag(sharedPreferences, context.getString(R.string.settings_quit_block_restart_on_boot_key))

		/**
		 * Computed on every read, so changes to permissions, stored prerequisites or the flag show
		 * up immediately.
		 */
		val isFullPreventionAvailable: Boolean
			get() {
				val context = context
				// The && short-circuits, so overlay permission is not checked when device admin is
				// inactive.
				val canDraw = ZaltaTec.isDeviceAdminActive(context) && ZaltaTec.canDrawOverlays(context)
				val isPrerequisiteReady = if (canDraw) {
					// The storage is resolved only in this branch, and the cast requires the
					// application context to be App.
					val prerequisitesStorage: ValueStorage<ZaltaTecFullPreventionPrerequisitesState?> by (context.applicationContext as App).kodein.instance()
					// A missing stored state yields null, and null == true is false, so either a
					// missing state or one unset flag makes this false.
					prerequisitesStorage.read()?.run { testUndergone && riskWarningRead } == true
				} else {
					false
				}

				// Availability also requires the user-facing enable flag; readiness alone is not
				// enough.
				return isPrerequisiteReady && fullPreventionEnabledPref.value
			}
	}

	/**
	 * No override, so all defaults come from the XML.
	 */
	class TasksDefaults(context: Application, sharedPreferences: SharedPreferences) : PreferenceDefaults(context, sharedPreferences, R.xml.settings_tasks) {

		val memoryShowNumbersPref = BooleanPreferenceStrict(sharedPreferences, context.getString(R.string.settings_tasks_memory_show_numbers_key))

		val barcodeBlockCodesSkippingPref = BooleanPreferenceSingle(sharedPreferences, context.getString(R.string.settings_tasks_barcode_block_codes_skipping_key))
		val barcodeBlockCodesSkippingTimePref = IntPreferences(sharedPreferences, context.getString(R.string.settings_tasks_barcode_block_codes_skipping_time_key))

		val vibrateOnTasksEndPref = BooleanFlag(sharedPreferences, context.getString(R.string.settings_tasks_vibrate_on_tasks_end_key))

		val smoothWhenHoldingPref = BooleanFlag(sharedPreferences, context.getString(R.string.settings_tasks_smooth_when_holding_key))
	}

	class NotificationsDefaults(context: Application, sharedPreferences: SharedPreferences) : PreferenceDefaults(context, sharedPreferences, R.xml.settings_notifications) {

		val alarmEnabledPref = BooleanPreferences(sharedPreferences, context.getString(R.string.settings_notifications_alarm_enabled_key))

		val alarmShowingKeys = context.resources.getStringArray(R.array.settings_notifications_alarm_showing_keys)
		val alarmShowingKey = context.getString(R.string.settings_notifications_alarm_showing_key)
		val alarmShowingPref = StringPreferences(sharedPreferences, alarmShowingKey, EnumByNameLookup(this), EnumToOrdinalMapper(this))

		val showNamePref = BooleanPreference(sharedPreferences, context.getString(R.string.settings_notifications_alarm_show_name_key))

		val delayingPref = BooleanPreferenceStore(sharedPreferences, context.getString(R.string.settings_notifications_alarm_delaying_key))

		override fun applyDefaults() {
			super.applyDefaults()
			// Same pattern as the other list keys: applied after the XML defaults and only when
			// the key is still absent, using the entry at WakeMode's default ordinal.
			if (!preferences.contains(alarmShowingKey)) preferences.edit().putString(alarmShowingKey, alarmShowingKeys[WakeMode.getDefault().ordinal]).apply()
		}
	}
}
