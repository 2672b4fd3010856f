/*
 * Remembers the last used time picker type; null when none saved.
 */
package app.timepicker.prefs

import com.belmenix.icantwakeup.model.entity.TimePickerType

interface TimePickerStorage {
    fun getLastUsedTimePicker(): TimePickerType?
    fun saveLastUsedTimePicker(timePickerType: TimePickerType)
}
